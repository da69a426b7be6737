/*
 * Converts Chinese text to plain ASCII pinyin with the ICU transliterator. Both the shared
 * instance and the transliterator are created on first use.
 */
package com.comm.androidutil;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 转成不带声调的拼音，转换不了时原样返回 */
	public String convert(String chs) {
		if (chs == null) {
			return null;
		}
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			// Removes the spaces between syllables, so they run together. Any Throwable along the
			// way returns the input unchanged.
			return transliterator.transliterate(chs).replace(" ", "");
		} catch (Throwable e) {
			return chs;
		}
	}
}
