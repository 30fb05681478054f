/*
 * Custom View that draws a gray full ring, a progress arc starting at the top and a centered
 * number, or a cross mark once the max-attempt flag is set. setProgress animates the sweep angle:
 * each frame stores the angle and calls invalidate, and onDraw reads the view size on every pass.
 * The centered number is set separately through setDrawTextValue and is not derived from the
 * progress. Setting the flag also attaches a touch handler that reports the ad as closed and
 * finishes the construction context, cast to Activity.
 */
package com.garlalin.watchandengagesdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

/**
 * Shows progress circle with optional text + progress.
 */
public class CircularProgressBar extends View {

    /**
     * In Canvas angles, -90 degrees is twelve o'clock and positive sweeps run clockwise, so
     * progress grows from the top.
     */
    private final float mStartAngle = -90;
    private float mSweepAngle = 0;
    private float mMaxSweepAngle = 360;
    private int mStrokeWidth = 20;
    private int mAnimationDuration = 400;   //length of the progressing animation
    /**
     * With 360 and 100, each progress unit is 3.6 degrees of arc.
     */
    private int mMaxProgress = 100;
    private boolean mDrawText = true;       //whether progress digits will be drawn
    private boolean mRoundedCorners = false;
    private int mProgressColor = Color.RED;
    private int mTextColor = Color.RED;
    private int mViewWidth;
    private int mViewHeight;

    private final Paint mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shown at the center; nothing here ties it to the sweep angle.
     */
    private int drawTextValue;

    private int textStrokeSize = 3;


    /**
     * Used only by the close handler, which casts it to Activity.
     */
    private Context wneContext;

    private boolean maxAttempCounterReached = false;

    public CircularProgressBar(Context context) {
        this(context, null);
        this.wneContext = context;
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.wneContext = context;
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.wneContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is re-read on every draw, so layout changes are picked up without an onSizeChanged
        // override.
        initMeasurements();
        drawBackgroundOutlineArc(canvas);
        drawOutlineArc(canvas);
        if (mDrawText) drawText(canvas);
    }

    private void initMeasurements() {
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }

    /**
     * draw the actual background
     *
     * @param canvas used for painting
     */
    private void drawBackgroundOutlineArc(Canvas canvas) {
        int min = Math.min(mViewWidth, mViewHeight);
        // The bounds are inset by half the stroke so the stroke stays inside the view. For a
        // 200x300 view with stroke 20 this gives RectF(10,10,190,190), a circle in the top-left
        // square. The division is by 2.0, so an odd width such as 21 keeps its half pixel (10.5).
        float diameter = min - ((float) (mStrokeWidth / 2.0));
        RectF outerOval = new RectF(((float) (mStrokeWidth / 2.0)), ((float) (mStrokeWidth / 2.0)), diameter, diameter);

        mPaintBackground.setColor(Color.GRAY);
        mPaintBackground.setStrokeWidth(mStrokeWidth);
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaintBackground.setStyle(Paint.Style.STROKE);

        // A start of 360 equals 0, and a 360 sweep draws the complete oval, so the background ring
        // is always whole.
        canvas.drawArc(outerOval, 360, 360, false, mPaintBackground);
    }

    /**
     * draw the actual progressing arc depending on the progress value
     *
     * @param canvas used for painting
     */
    private void drawOutlineArc(Canvas canvas) {

        int min = Math.min(mViewWidth, mViewHeight);
        float diameter = min - ((float) (mStrokeWidth / 2.0));
        RectF outerOval = new RectF(((float) (mStrokeWidth / 2.0)), ((float) (mStrokeWidth / 2.0)), diameter, diameter);

        // mPaint is shared with drawText, so every stroke property used here is reset on each pass
        // rather than kept from the last text draw.
        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(outerOval, mStartAngle, mSweepAngle, false, mPaint);
    }


    /**
     * draws the text  in the view if chosen
     */
    private void drawText(Canvas canvas) {
        // One third of the smaller side: a 200-pixel view gives about 66.7-pixel digits.
        mPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 3.0f);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mPaint.setStrokeWidth(getTextStrokeSize());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mTextColor);

        int xPos = canvas.getWidth() / 2;
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // to center the glyphs. For example, ascent -60 and descent 15 put the baseline at
        // height/2 + 22.5.
        int yPos = (int) ((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2));

        if (isMaxAttempCounterReached()) {
            // The cross uses a larger size, so its baseline is recomputed from the new metrics
            // instead of reusing yPos.
            mPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 1.7f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("\u2716", canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2)), mPaint);
        } else {
            canvas.drawText("" + getDrawTextValue(), xPos, yPos, mPaint);
        }
    }

    /**
     * @param progress the actual progress, which will be converted to angle
     * @return the resulting angle which will be used for the progress arc
     */
    private float calcSweepAngleFromProgress(int progress) {
        // Float division: a progress of 25 gives 3.6 * 25 = 90 degrees, a quarter circle.
        return (mMaxSweepAngle / mMaxProgress) * progress;
    }

    /**
     * @param sweepAngle resulting angle from the view
     * @return the progress calculated from the angle
     */
    private int calcProgressFromSweepAngle(float sweepAngle) {
        // Inverse of the above, truncated: 91 degrees gives 25.27, which becomes 25.
        return (int) (sweepAngle * mMaxProgress / mMaxSweepAngle);
    }

    /**
     * Animate the view from the current progress to the new progress
     *
     * @param progress new progress that will be drawn
     */
    public void setProgress(int progress) {
        // The animation starts from the current, possibly mid-animation, angle. Progress is not
        // clamped, so 150 yields 540 degrees, which drawArc renders as a full circle.
        ValueAnimator animator = ValueAnimator.ofFloat(mSweepAngle, calcSweepAngleFromProgress(progress));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(mAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        mStrokeWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void showProgressText(boolean show) {
        mDrawText = show;
        invalidate();
    }

    public void useRoundedCorners(boolean useRoundedCorners) {
        mRoundedCorners = useRoundedCorners;
        invalidate();
    }

    public int getDrawTextValue() {
        return drawTextValue;
    }

    /**
     * Does not invalidate, so the new number appears on the next redraw, for example the next
     * progress animation frame.
     */
    public void setDrawTextValue(int drawTextValue) {
        this.drawTextValue = drawTextValue;
    }


    public int getTextStrokeSize() {
        return textStrokeSize;
    }

    public void setTextStrokeSize(int textStrokeSize) {
        this.textStrokeSize = textStrokeSize;
    }


    public boolean isMaxAttempCounterReached() {
        return maxAttempCounterReached;
    }

    /**
     * True attaches the closing touch handler and false clears any touch listener. Neither path
     * invalidates, so the cross shows or hides on the next draw.
     */
    public void setMaxAttempCounterReached(boolean maxAttempCounterReached) {
        this.maxAttempCounterReached = maxAttempCounterReached;

        if (this.maxAttempCounterReached) {
            addCloseListener();
        } else {
            setOnTouchListener(null);
        }
    }


    private void addCloseListener() {

        try {
            // The try only covers registering the listener. Exceptions thrown later inside onTouch
            // are not caught here.
            if (isMaxAttempCounterReached()) {
                this.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Runs on whatever touch event arrives first, such as the initial press,
                        // not only on release. The SDK is notified before the Activity finishes,
                        // and returning false leaves the event to the view's own handling.
                        ZedoWatchAndEngage.onAdClosed();

                        Activity activity = (Activity) wneContext;
                        activity.finish();
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
