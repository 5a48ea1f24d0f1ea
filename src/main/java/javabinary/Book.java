/*
 * Holds a book's title, author and year as final fields, writable with Java object serialization.
 */
package javabinary;

import java.io.Serializable;

public class Book implements Serializable {
    private final String title;
    private final String author;
    private final int year;

    public Book(String title, String author, int year) {
        this.title = title;
        this.author = author;
        this.year = year;
    }
}
