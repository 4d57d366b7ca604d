package com.oppo.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {

	public static StateListDrawable getButtonDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	public static StateListDrawable getRadioButtonDrawable(Drawable unselected, Drawable selected) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, selected);
		drawable.addState(new int[] {}, unselected);
		return drawable;
	}
}
