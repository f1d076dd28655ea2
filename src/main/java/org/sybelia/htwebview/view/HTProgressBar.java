/*
 * Draws a bar whose filled width is the progress percentage of the view's width, in a fixed blue.
 * Progress can be set directly or animated, and a listener is told when the animation ends.
 */
package org.sybelia.htwebview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条
 */
public class HTProgressBar extends View {

    public interface OnProgressListener {
        void onFinish();
    }

    private Paint paint = new Paint();
    /**
     * Percentage from 0 to 100, as onDraw reads it.
     */
    private int progress = 0;

    public HTProgressBar(Context context) {
        this(context, null);
    }

    public HTProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1e88e5"));
    }

    public int getCurProgress() {
        return progress;
    }

    public void setInitNormalProgress(int progress) {
        setNormalProgress(progress);
    }

    public void setNormalProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    //从当前进度动画到目标进度，结束时回调
    public void animateProgress(int target, long duration, final OnProgressListener listener) {
        // Starts from the current progress, so each call continues from where the last one
        // reached.
        ValueAnimator animator = ValueAnimator.ofInt(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNormalProgress((Integer) animation.getAnimatedValue());
            }
        });
        // listener must not be null. onAnimationEnd also runs when the animator is cancelled.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish();
            }
        });
        animator.start();
    }

    //隐藏后 HTWebView 会在 INVISIBLE 时重新显示
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 1080 at progress 40 fills 432 pixels. Dividing by the float 100f
        // keeps fractions.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
