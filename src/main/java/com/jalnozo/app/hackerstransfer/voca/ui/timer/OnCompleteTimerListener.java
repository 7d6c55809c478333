/*
 * Callback that TimerProgressBar posts once progress reaches its end value.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.timer;

import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;

public interface OnCompleteTimerListener {
    public void onCompleteTimer(TimerProgressBar progressbar);
}
