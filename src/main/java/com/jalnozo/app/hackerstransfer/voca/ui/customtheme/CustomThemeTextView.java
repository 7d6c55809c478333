/*
 * Text view that sets its color from a per-theme table of RGB values. The row is chosen by
 * CustomTheme.themeIndex and the column by the first styled attribute.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.customtheme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;

public class CustomThemeTextView extends TextView {
    /**
     * Each row holds 11 colors written as 0xRRGGBB with no alpha byte.
     */
    private final int[][] themeTextColor = {
        /** theme 1 **/
            {0xc45b0d, 0x333333, 0x333333, 0x333333, 0x394044, 0x333333, 0x333333, 0x8b8b8b, 0xd53200, 0x333333, 0xd53200},

        /** theme 2 **/
            {0xffda00, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffda00, 0xffffff, 0xffda00, 0xffda00, 0x1a232b, 0xffda00},

        /** theme 3 **/
            {0xffda00, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffda00, 0xffffff, 0xffda00, 0xffda00, 0x1a232b, 0xffda00},
    };

    public CustomThemeTextView(Context context) {
        this(context, null);
    }

    public CustomThemeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomThemeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomThemeTextView, defStyle, 0);
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(0, typedValue);
        int index = 0;
        // In the layout editor column 0 is always used.
        if(!isInEditMode()) {
            // Attribute values are 1-based: a value of 1 picks column 0, and values below 1 or
            // above 11 fall back to column 0.
            index = typedValue.data - 1;
            if(index < 0 || index >= themeTextColor[CustomTheme.themeIndex].length) {
                index = 0;
            }
        }

        // Splits the 24-bit value into red, green and blue bytes, and Color.rgb adds full opacity;
        // for example, 0xc45b0d gives 196, 91 and 13.
        setTextColor(Color.rgb(
                (themeTextColor[CustomTheme.themeIndex][index] >> 16) & 0x000000ff,
                (themeTextColor[CustomTheme.themeIndex][index] >> 8) & 0x000000ff,
                (themeTextColor[CustomTheme.themeIndex][index] >> 0) & 0x000000ff ));

        typedArray.recycle();
    }
}
