package com.jalnozo.app.hackerstransfer.voca.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {

    private int limitLength;

    public LengthFilter(int limitLength) {
        this.limitLength = limitLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left before the limit, the replaced selection counted as free. For example, a limit
        // of 10 with 7 characters already present, none selected, gives 3.
        int keep = limitLength - (dest.length() - (dend - dstart));

        if (keep > 0) {
            return source.subSequence(start, Math.min(end, start + keep));
        } else {
            // At or over the limit, all new input is rejected.
            return "";
        }
    }
}
