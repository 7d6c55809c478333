/*
 * Callback that TimerProgressBar posts to the view's thread after every tick.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.timer;

import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;

public interface OnChangeTimerListener {
    public void onChangeTimer(TimerProgressBar progressbar);
}
