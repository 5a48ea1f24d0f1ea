package pdfgenerator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

public class Utilities {
	public static String getOrdinalDayOfMonth(int day) {
		// 11, 12 and 13 take "th" even though they end in 1, 2 and 3; 21 gives "st" and 22 gives
		// "nd".
		if (day >= 11 && day <= 13)
			return "th";
		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

	public static String formatDateWithOrdinal(LocalDateTime dateTime) {
		// The English locale keeps AM/PM the same whatever the default locale; 'h' is a 12-hour
		// clock without a leading zero.
		DateTimeFormatter timePartFormatter = DateTimeFormatter.ofPattern("h:mm:ss.SSS a", Locale.ENGLISH);
		// The time part comes after the date part in the resulting string
		String timePart = dateTime.format(timePartFormatter);

		// Get the day of the month and its ordinal suffix
		int day = dateTime.getDayOfMonth();
		// The result is the full month name, the day with its suffix (3 gives "3rd"), the year,
		// then the time.
		String ordinalSuffix = getOrdinalDayOfMonth(day);

		// Construct the full date string manually
		return String.format(Locale.ENGLISH, "%s %d%s, %d %s", dateTime.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), day,
				ordinalSuffix, dateTime.getYear(), timePart);
	}
}
