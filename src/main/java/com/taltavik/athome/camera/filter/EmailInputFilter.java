package com.taltavik.athome.camera.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** Keeps a field on one line: a typed line break is dropped and, when a listener is given, tells it Enter was pressed. */
public class EmailInputFilter implements InputFilter {
	private final KeyboardListener listener;

	public EmailInputFilter(Context context) {
		this(context, null);
	}

	public EmailInputFilter(Context context, KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = source.subSequence(start, end).toString();
		if (text.indexOf('\n') < 0) {
			// Null tells the framework to keep the input unchanged.
			return null;
		}
		if (listener != null) {
			// Told once per insertion, even when it holds several line breaks.
			listener.onEnterKey();
		}
		// A pasted "a\nb" becomes "ab".
		return text.replace("\n", "");
	}
}
