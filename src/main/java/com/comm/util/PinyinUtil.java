/*
 * Gives the group letter for a string from its first non-blank character, converted with ICU from
 * Han to Latin and then to ASCII.
 */
package com.comm.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音首字母
 */
public class PinyinUtil {
	/**
	 * Created on first use and reused for later calls.
	 */
	private static Transliterator transliterator;

	/** 第一个字的拼音首字母(大写)，不是字母时为 '#' */
	public static char toFirstPinyin(String str) {
		if (str == null || str.trim().length() == 0) {
			return '#';
		}
		String first = str.trim().substring(0, 1);
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			first = transliterator.transliterate(first);
		} catch (Throwable e) {
		}
		// If ICU fails, the unconverted character is used, so Latin input still gives its letter.
		// For example, "abc" gives 'A' and "1ab" gives '#'.
		char c = first.length() == 0 ? '#' : Character.toUpperCase(first.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}
