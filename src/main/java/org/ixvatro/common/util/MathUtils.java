package org.ixvatro.common.util;

/**
 * Compute random number
 */
public class MathUtils {

	/**
	 * Generate a random number between specified min and max value
	 * @param min
	 * 	min value
	 * @param max
	 * 	max value
	 * @return
	 * 	a random value, or -1 if the range is invalid
	 */
	public static int generateRandom(int min, int max) {
		if (min > max || min < 0 || max < 0) {
			return -1;
		}
		// Truncation gives 0..max-min, so both ends are included: min 3 and max 5 yield 3, 4 or 5.
		return (int) (Math.random() * (max - min + 1)) + min;
	}
}
