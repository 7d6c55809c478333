/*
 * Callbacks that ask whether a view group accepts a drop, then hand over the dropped view.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.dragdrop;

import android.view.View;
import android.view.ViewGroup;

public interface OnDropListener {
    public boolean onDropable(ViewGroup viewGroup);
    public boolean onDropView(ViewGroup viewGroup, View dropView, int index);
}
