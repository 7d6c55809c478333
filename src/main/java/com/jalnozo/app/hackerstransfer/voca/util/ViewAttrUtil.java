/*
 * Darkens a view's background while it is pressed and restores it on release. The static form
 * attaches the touch listener to btn and tints the view with the given id found inside
 * contentView. The instance form first looks for that view in the activity and then in the given
 * view.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ViewAttrUtil {

	private Activity activity;

	public static void applyDarkPressedState(final View btn, final int id,
											 final View contentView) {
		final View background = contentView.findViewById(id);

		// Without a background there is nothing to tint, so no listener is set.
		if(background.getBackground() == null) return;
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Drawable drawable = background.getBackground();
					// Mutating gives this view its own drawable state, so other views that share
					// the same drawable resource stay untinted.
					Drawable mutated = drawable.mutate();
					if (mutated != null) {
						drawable = mutated;
					}
					drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					background.getBackground().clearColorFilter();
				}
				background.invalidate();
				// Returning false leaves the event unconsumed, so the button's own click handling
				// still runs.
				return false;
			}
		});
	}




	public ViewAttrUtil(Activity activity) {
		this.activity = activity;
	}

	public void applyDarkPressedState(View view, int id) {
		View background = activity.findViewById(id);
		if(background == null){
			background = view.findViewById(id);
		}
		// The found view is passed as contentView; findViewById on a view also matches the view
		// itself, so the lookup there finds it again.
		applyDarkPressedState(view, id, background);
	}

}
