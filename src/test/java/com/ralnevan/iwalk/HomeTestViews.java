/*
 * Searches a view tree depth-first, in child order, for the first TextView whose whole text equals
 * the given string, returning null when none does.
 */
package com.ralnevan.iwalk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a page shows. */
class HomeTestViews {
	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
