/*
 * Inserts hyphens based on the digits alone. The "02" rule comes first because "0212345678" would
 * also fit the three-digit rule and become "021-234-5678".
 */
package com.utils;

public class ConvertUtil {

	/**
	 * "01012345678" -> "010-1234-5678", "0212345678" -> "02-1234-5678", "15881234" -> "1588-1234".
	 * A number of another form is returned as it is.
	 */
	public static String convertTelNumber(String tel) {
		if (tel == null) {
			return "";
		}
		String number = tel.replaceAll("[^0-9]", "");
		if (number.matches("02[0-9]{7,8}")) {
			return number.replaceFirst("(02)([0-9]{3,4})([0-9]{4})", "$1-$2-$3");
		}
		if (number.matches("0[0-9]{2}[0-9]{7,8}")) {
			return number.replaceFirst("(0[0-9]{2})([0-9]{3,4})([0-9]{4})", "$1-$2-$3");
		}
		if (number.matches("1[0-9]{7}")) {
			return number.replaceFirst("([0-9]{4})([0-9]{4})", "$1-$2");
		}
		// Returns the input as given, separators included, not the stripped digits.
		return tel;
	}
}
