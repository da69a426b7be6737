/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass overrides only the
 * one it needs, such as afterTextChanged.
 */
package com.comm.help;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，只需重写用到的方法
 */
public class TextWatcherHelp implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
