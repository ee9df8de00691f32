package org.ixvatro.common.util;

public class NumberUtils {

	private NumberUtils () {

	}

	/**
	 * Tries to get a double value out of the given Object. This method will
	 * throw a ClassCastException if it can't get a valid double value out of
	 * the Object.
	 * The input may be a java.lang.Number or a java.lang.String that can be
	 * converted to a double using Double.parseDouble(String).
	 * 
	 * @param _o
	 *            The object to be converted to a double.
	 * @throws ClassCastException
	 *             if the Object can't be converted to a double value.
	 */
	public static Double parseDouble (Object _o) throws ClassCastException {
		Double d;
		// A null or unsupported input throws ClassCastException, and so does an unparseable
		// string, so callers catch only one exception type.
		if (_o instanceof Number) {
			d = Double.valueOf((Double) ((Number) _o).doubleValue());
		} else if (_o instanceof String) {
			try {
				// Accepts forms such as "1e3", which gives 1000.0.
				d = Double.valueOf(Double.parseDouble((String) _o));
			} catch (NumberFormatException ex) {
				throw new ClassCastException("Unable to parse " + _o + " as double.");
			}
		} else {
			throw new ClassCastException("Unable to parse " + _o + " as double.");
		}
		return d;
	}
}
