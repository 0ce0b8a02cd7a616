package com.utils;

import java.util.Locale;

public class StringUtil {
	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp" };

	public static boolean equals(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	public static boolean isEmpty(String str) {
		// Whitespace only counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * @return true when str is empty or equals emptyValue (e.g. "null" as the server sends it)
	 */
	public static boolean isEmpty(String str, String emptyValue) {
		// The match is exact: "NULL" is not equal to "null".
		return isEmpty(str) || str.equals(emptyValue);
	}

	/**
	 * @param name a file extension ("jpg") or a file name ("a.jpg")
	 */
	public static boolean isImageFile(String name) {
		if (isEmpty(name)) {
			return false;
		}
		// Without a dot, lastIndexOf gives -1 and the whole name is the extension, so "JPG" and
		// "a.JPG" both match.
		String ext = name.substring(name.lastIndexOf('.') + 1).trim().toLowerCase(Locale.ENGLISH);
		for (String imageExt : IMAGE_EXTENSIONS) {
			if (imageExt.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumber(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits count; a sign or decimal point gives false.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the digits of str ("EDU002" -> "002"), or null when it has none
	 */
	public static String getNumber(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
