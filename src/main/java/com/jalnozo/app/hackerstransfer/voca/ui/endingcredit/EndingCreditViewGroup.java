/*
 * Shows floating credit lines. Each pushed string becomes a text view that rises from below the
 * layout to above it, at a random horizontal position, over five seconds, and is then removed. A
 * single runnable carries each line through both steps: posted as a push, it starts the animation
 * and adds the view. When the animation ends it switches to pull and reposts itself to detach the
 * view.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.endingcredit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.Random;

public class EndingCreditViewGroup extends AbsoluteLayout {
    /**
     * Seeded from the current time, so positions differ between runs.
     */
    private Random random = new Random(System.currentTimeMillis());

    public EndingCreditViewGroup(Context context) {
        this(context, null);
    }

    public EndingCreditViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndingCreditViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void push(final String stringText) {
        final TextView textView = new TextView(getContext());
        textView.setText(stringText);

        // Adding and animating run later on the layout's message queue, not inside push.
        post(new PushRunnable(textView, TYPE.PUSH));
    }

    enum TYPE { PUSH, PULL };
    class PushRunnable implements Runnable, Animation.AnimationListener
    {
        private TextView text;
        private TYPE type;

        public PushRunnable(TextView text, TYPE type)
        {
            this.text = text;
            this.type = type;
        }

        @Override
        public void run() {
            if(type == TYPE.PUSH) {
                // startX is a fraction of the parent width in [0, 1); start and end match, so the
                // text moves only vertically.
                float startX = EndingCreditViewGroup.this.random.nextFloat();
                float endX = startX;
                // Y runs from 1.1 to -0.1 of the parent height, so the text enters just below the
                // visible area and leaves just above it.
                TranslateAnimation translationAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, startX, TranslateAnimation.RELATIVE_TO_PARENT, endX, TranslateAnimation.RELATIVE_TO_PARENT, 1.1f, TranslateAnimation.RELATIVE_TO_PARENT, -0.1f );
                translationAnim.setAnimationListener(this);
                translationAnim.setDuration(5000);

                text.startAnimation(translationAnim);
                EndingCreditViewGroup.this.addView(text);
            }
            else {
                ViewGroup viewGroup = (ViewGroup) text.getParent();
                viewGroup.removeView(text);
            }
        }

        @Override
        public void onAnimationEnd(Animation ani) {
            type = TYPE.PULL;
            // Removal runs on a later pass of the message queue rather than inside this animation
            // callback.
            EndingCreditViewGroup.this.post(this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
