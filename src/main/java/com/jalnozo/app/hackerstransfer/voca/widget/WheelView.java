/*
 * A plain View subclass that adds nothing beyond what View builds from its layout attributes.
 */
package com.jalnozo.app.hackerstransfer.voca.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// 휠 리스너가 넘겨받는 휠 뷰
public class WheelView extends View {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
