package brock;

/**
 * Class to represent a single sample amplitude.
 */
public class Sample {
	/**
	 * Creates a sample with the given amplitude.
	 */
	public Sample(double amp) {
		// No range check is applied; any double, including NaN, is stored as given.
		this.amp = amp;
	}
	
	private double amp;
	
	public double getAmp() {
		return amp;
	}
	
	public void setAmp(double amplitude) {
		amp = amplitude;
	}
	
}
