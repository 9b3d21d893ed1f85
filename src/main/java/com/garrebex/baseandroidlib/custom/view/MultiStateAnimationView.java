package com.garrebex.baseandroidlib.custom.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.garrebex.baseandroidlib.R;

/**
 * Connect button animation with two states, drawn as a ring and an arc. The ready state (primary
 * colour) spins the arc until the animation is cancelled; the loading state (orange) sweeps the
 * arc once round the ring and then ends, telling the listeners added with
 * addLoadingAnimatorListener.
 */
public class MultiStateAnimationView extends View {
    private static final int STATE_READY = 0;
    private static final int STATE_LOADING = 1;
    private static final long READY_DURATION = 1500;
    private static final long LOADING_DURATION = 1000;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private int mState;
    /**
     * Replaced on every state change, so listeners of an earlier run are not kept.
     */
    private ValueAnimator mAnimator;
    /**
     * From 0 to 1: the arc's turn in the ready state, its sweep in the loading state.
     */
    private float mProgress;

    public MultiStateAnimationView(Context context) {
        super(context);
        init();
    }

    public MultiStateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiStateAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        moveReadyState();
    }

    /**
     * Sets up the connecting animation, which repeats until cancelled; startAnimation runs it.
     */
    public void moveReadyState() {
        setState(STATE_READY, R.color.colorPrimary);
        mAnimator.setDuration(READY_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Sets up the connected animation, which runs once; startAnimation runs it.
     */
    public void moveLoadingState() {
        setState(STATE_LOADING, R.color.orange);
        mAnimator.setDuration(LOADING_DURATION);
    }

    private void setState(int state, int colorId) {
        if (mAnimator != null) {
            // Listeners are removed first so dropping the old animator tells nobody it ended.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mState = state;
        mProgress = 0;
        int color = ContextCompat.getColor(getContext(), colorId);
        mArcPaint.setColor(color);
        mCirclePaint.setColor(color);
        // A quarter of the alpha, so the ring shows faintly under the arc.
        mCirclePaint.setAlpha(64);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        invalidate();
    }

    /**
     * Listens to the current animator only; a later moveReadyState or moveLoadingState drops it.
     */
    public void addLoadingAnimatorListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
    }

    public void startAnimation() {
        mAnimator.start();
    }

    public void cancelAnimtion() {
        mAnimator.cancel();
    }

    public void pauseAnimation() {
        mAnimator.pause();
    }

    public void resumeAnimation() {
        mAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless ready animation from outliving the screen, without telling listeners.
        mAnimator.removeAllListeners();
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mArcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(mArcBounds, mCirclePaint);
        if (mState == STATE_READY) {
            // A quarter arc turning once per run, starting at the top.
            canvas.drawArc(mArcBounds, -90 + 360 * mProgress, 90, false, mArcPaint);
        } else {
            // The arc grows from the top until it closes the ring.
            canvas.drawArc(mArcBounds, -90, 360 * mProgress, false, mArcPaint);
        }
    }
}
