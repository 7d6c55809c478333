/*
 * Image button whose picture comes from a per-theme drawable table. The row is chosen by
 * CustomTheme.themeIndex and the column by the first styled attribute, offset by
 * CustomTheme.themeMain.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.customtheme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.jalnozo.app.hackerstransfer.R;

public class CustomThemeButton extends ImageButton {
    /**
     * Rows are themes and columns are image choices; each row holds two drawables.
     */
    private final int[][] themeBackground = {
        {R.drawable.study_wordbook, R.drawable.study_wordbook_off},
        {R.drawable.study_wordbook_press, R.drawable.study_wordbook_press},
        {R.drawable.study_wordbook_press, R.drawable.study_wordbook_press},
    };

    public CustomThemeButton(Context context) {
        super(context, null);
    }

    public CustomThemeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomThemeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the same styleable that CustomThemeTextView uses, taking its first attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTextView, defStyle, 0);
        TypedValue typedValue = new TypedValue();

        typedArray.getValue(0, typedValue);
        // Attribute values start at themeMain (11), so a value of 12 picks column 1.
        int index = typedValue.data - CustomTheme.themeMain;
        // The layout editor and any out-of-range value fall back to column 0.
        if(isInEditMode() || index < 0 || index >= themeBackground[CustomTheme.themeIndex].length) {
            index = 0;
        }

        setBackgroundResource(0);   // clear the default button background
        setImageResource(themeBackground[CustomTheme.themeIndex][index]);

        typedArray.recycle();
    }
}
