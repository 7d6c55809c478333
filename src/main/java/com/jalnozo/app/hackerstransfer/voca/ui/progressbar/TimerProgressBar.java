/*
 * Progress bar that works as a countdown or count-up timer. The first styled attribute picks the
 * direction: a value of 1 counts up to the maximum, and anything else counts down to zero. fire
 * resets the bar to its start and calls resume. resume schedules a task on a new background Timer
 * that moves progress by one every 10 ms and posts a change callback. At the end value it cancels
 * itself and posts a completion callback. pause and cancel both drop the running task.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerProgressBar extends ProgressBar {
    private OnCompleteTimerListener completeTimerListener;
    private TimerTask completeTimerTask;
    private OnChangeTimerListener changeTimerListener;
    /**
     * Posted from the timer thread, so the listener runs on the view's UI thread.
     */
    private Runnable changeTimerListenerRunnable = new Runnable() {
        public void run() {
            if (changeTimerListener != null) {
                changeTimerListener.onChangeTimer(TimerProgressBar.this);
            }
        }
    };
    private Runnable completeTimerListenerRunnable = new Runnable() {
        public void run() {
            if (completeTimerListener != null) {
                completeTimerListener.onCompleteTimer(TimerProgressBar.this);
            }
        }
    };
    private enum TIMER_TYPE { INCREASE, DECREASE };
    private TIMER_TYPE timerType = TIMER_TYPE.DECREASE;

    public TimerProgressBar(Context context) {
        this(context, null);
    }

    public TimerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public TimerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerProgressBar, defStyle, 0);
        TypedValue typedValue = new TypedValue();

        typedArray.getValue(0, typedValue);
        if(typedValue.data == 1) {
            timerType = TIMER_TYPE.INCREASE;
        }
        else {
            timerType = TIMER_TYPE.DECREASE;
        }
    }

    /**
     * Starts from 0 when counting up or from the maximum when counting down; if a task is already
     * running, that task keeps going.
     */
    public void fire() {
        if(timerType == TIMER_TYPE.INCREASE) {
            setProgress(0);
        }
        else {
            setProgress(getMax());
        }
        resume();
    }

    /**
     * Moves progress toward the end by the given amount; ProgressBar clamps the result to 0
     * through max.
     */
    public void addProgress(int progress) {
        if(timerType == TIMER_TYPE.INCREASE) {
            setProgress(getProgress() + progress);
        }
        else {
            setProgress(getProgress() - progress);
        }
    }

    public void resume() {
        // Only one task runs at a time, so a repeated call is ignored.
        if(completeTimerTask != null) return;

        completeTimerTask = new TimerTask() {
            public void run() {
                int nowProgress = getProgress();
                // The target is 0 when counting down and the maximum when counting up.
                int compareProgress = 0;
                if (timerType == TIMER_TYPE.INCREASE) {
                    compareProgress = getMax();
                    ++nowProgress;
                }
                else {
                    --nowProgress;
                }
                setProgress(nowProgress);
                post(changeTimerListenerRunnable);

                // For example, counting down from a maximum of 500 reaches 0 after 500 ticks,
                // about five seconds.
                if ((timerType == TIMER_TYPE.INCREASE && nowProgress >= compareProgress) || (timerType == TIMER_TYPE.DECREASE && nowProgress <= compareProgress)) {
                    TimerProgressBar.this.cancel();
                    post(completeTimerListenerRunnable);
                }
            }
        };
        (new Timer()).schedule(completeTimerTask, 10, 10);
    }

    public void pause() {
        cancel();
    }

    public void cancel() {
        // Clearing the field lets a later resume schedule a fresh task.
        if (completeTimerTask != null) {
            completeTimerTask.cancel();
            completeTimerTask = null;
        }
    }

    public void setOnCompleteTimerListener(OnCompleteTimerListener completeTimerListener) {
        this.completeTimerListener = completeTimerListener;
    }

    public void setOnChangeTimerListener(OnChangeTimerListener changeTimerListener) {
        this.changeTimerListener = changeTimerListener;
    }
}
