/*
 * Builds pressed-state selectors in code: background drawables from two colors or from two
 * drawables, and a text ColorStateList. Each selector lists its specific states first and the
 * empty state set last, because the first matching entry wins and an empty set matches every
 * state.
 */
package com.jalnozo.app.hackerstransfer.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class Util {
	public static StateListDrawable selectorBackgroundColor(int normal, int pressed){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(pressed));
		drawable.addState(new int[]{},new ColorDrawable(normal));
		
		return drawable;		
	}
	
	/**
	 * Pressed, selected and checked all map to the focused color; any other state falls through to
	 * the final empty entry and gets normal.
	 */
	public static ColorStateList selectorText(int normal, int focused){
		return new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_pressed},
						new int[]{android.R.attr.state_selected},
						new int[]{android.R.attr.state_checked},
						new int[]{}
				},
				new int[]{focused, focused, focused, normal}
				);
	}
	public static StateListDrawable selectorBackgroundDrawable(Drawable normal, Drawable pressed){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed},
                pressed);
		drawable.addState(new int[]{},normal);
		
		return drawable;		
	}
}
