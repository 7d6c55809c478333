/*
 * Contract for views whose scrolling can be switched on or off, plus a scroll-change callback.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.dragdrop;

public interface Lockable {
    public static interface OnScrollChangedListener {
        public void onScrollChanged(int scrollX, int scrollY, int scrollYRange);
    }

    public boolean isScrollable();
    public void setScrollable(boolean scrollable);
}
