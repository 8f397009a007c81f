/*
 * ImageView that keeps a width-to-height ratio. When exactly one side's spec is EXACTLY, the other
 * side is computed from the ratio and forced to EXACTLY before normal measuring.
 */
package com.bralerix.plugin.sms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import panda.mms.emoji.sms.emoji.coolemoji.R;

public class RatioImageView extends ImageView {

    /**
     * Width divided by height; 0 turns the ratio logic off.
     */
    private float ratio = 0f;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // It defaults to 0, so an unset attribute leaves measuring unchanged.
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is subtracted from both sizes, so the ratio applies to the content area only.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // Derive the unconstrained side from the fixed one and the width/height ratio
        if (widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode != MeasureSpec.EXACTLY
                && ratio != 0) {
            // Example: an exact width of 300 with 10 px left and right padding gives 280. With
            // ratio 2, 280 / 2 + 0.5 = 140.5, which truncates to 140, and the padding is added
            // back into the spec.
            int newHeight = (int) (width / ratio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        } else if (widthSpecMode != MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.EXACTLY
                && ratio != 0) {
            // Height-fixed case: an exact content height of 100 with ratio 1.5 gives 150.5, which
            // truncates to a content width of 150.
            int newWidth = (int) (height * ratio + 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth + getPaddingLeft() + getPaddingRight(),
                    MeasureSpec.EXACTLY);
        }

        // If both sides or neither side is EXACTLY, the specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout re-runs onMeasure with the new ratio, and invalidate redraws the view.
        requestLayout();
        invalidate();
    }
}
