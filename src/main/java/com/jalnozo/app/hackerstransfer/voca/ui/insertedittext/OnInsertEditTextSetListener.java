/*
 * Callbacks around setting an edit text: one before it, returning a boolean, and one after.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.insertedittext;

import android.widget.EditText;

public interface OnInsertEditTextSetListener {
    public boolean onInsertEditTextWillSet(EditText editText);
    public void onInsertEditTextDoneSet(EditText editText);
}
