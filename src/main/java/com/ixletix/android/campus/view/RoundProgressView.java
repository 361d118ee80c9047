/*
 * Draws a small circular progress badge with a label underneath. A filled coloured circle is drawn
 * first, then a white wedge covers the unfinished share, leaving a coloured sector that starts at
 * twelve o'clock plus a thin coloured ring. The label shows either "value %" in percent mode or
 * "value/total" otherwise, where the share is computed from the two numbers. Only the value and
 * the mode survive a save and restore cycle, wrapped in a Bundle around the superclass state.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

public class RoundProgressView extends View {

    private static final String INSTANCE_STATE = "saved_instance";

    private static final String INSTANCE_PROGRESS = "progress";

    private static final String INSTANCE_IS_PERCENT = "is_percent";

    /**
     * Circle radius in pixels, converted from 10 dp in init.
     */
    private int mRadius = 0;

    private RectF mRect;

    private Paint mSpinner, mPaint, mText;

    /**
     * Spacing unit in pixels, converted from 2 dp; it sets the margins, the inset and the ring
     * width.
     */
    private int mOffset;

    /**
     * The progress value: a percentage in percent mode, otherwise the count shown before the
     * slash.
     */
    private int mPercent = 0;

    private int mNumber = 0;

    /**
     * Switches the label format and the share computation in onDraw; once set it is never cleared.
     */
    private boolean isInPercentMode = false;

    public RoundProgressView(Context context) {
        super(context);
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void setNumber(int number) {
        mNumber = number;
        invalidate();
    }

    public void setPercentMode() {
        isInPercentMode = true;
        // Text and circle take the same colour in percent mode.
        mText.setColor(ContextCompat.getColor(this.getContext(), R.color.percentage_view_color));
        mPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.percentage_view_color));
    }

    private void init() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        mOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        mSpinner = new Paint();
        mSpinner.setStyle(Style.FILL);
        mSpinner.setColor(Color.WHITE);
        mSpinner.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.parseColor("#006900"));
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        mText = new Paint();
        mText.setTextSize(getResources().getDimension(R.dimen.main_text_size_small));
        FontHelper.setCustomFont(mText, "proxima_nova_light.ttf", getContext());
        mText.setColor(ContextCompat.getColor(this.getContext(), R.color.course_name_text));
        mText.setAntiAlias(true);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xPos = this.getPaddingLeft();
        // The label baseline lies one radius plus one offset below the circle's bottom edge, whose
        // top is at mOffset.
        int yPos = 3 * mRadius + (3 * mOffset);
        int circleStart = xPos + (3 * mOffset);
        // The white fill clears the whole canvas before the circle is drawn.
        canvas.drawPaint(mSpinner);

        mRect.set(circleStart, mOffset, circleStart + (mRadius * 2), mOffset + (mRadius * 2));
        canvas.drawOval(mRect, mPaint);

        // The inner rectangle is inset by one offset on every side, so a coloured ring of that
        // width stays around the white wedge.
        mRect.set(circleStart + mOffset, 2 * mOffset, (circleStart) + (mRadius * 2) - mOffset, (mRadius * 2));
        String text;
        int percent;
        if (isInPercentMode) {
            text = Integer.toString(mPercent) + " %";
            percent = mPercent;
        } else {
            text = Integer.toString(mPercent) + "/" + Integer.toString(mNumber);
            // Non-percent mode converts the pair to a share, e.g. 3 of 4 gives round(300 / 4) =
            // 75.
            percent = Math.round(mPercent * 100.0F / mNumber);
        }
        // Angle 0 is three o'clock, so -90 is twelve o'clock: the white wedge starts after the
        // finished share and sweeps the rest, e.g. 75 starts at 180 and sweeps 90 degrees.
        canvas.drawArc(mRect, (percent * 3.6F) - 90.0F, 360.0F - (percent * 3.6F), true, mSpinner);
        // 2 * mRadius / 2 is just mRadius; the text is centred on this X.
        canvas.drawText(text, (2 * mRadius / 2) + (3 * mOffset), yPos, mText);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // mNumber is not written here, so after a restore it keeps whatever value the new instance
        // holds.
        bundle.putInt(INSTANCE_PROGRESS, mPercent);
        bundle.putBoolean(INSTANCE_IS_PERCENT, isInPercentMode);
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unpacked; any other state goes to the
        // superclass untouched.
        if (state instanceof Bundle) {
            setPercent(((Bundle) state).getInt(INSTANCE_PROGRESS));
            if (((Bundle) state).getBoolean(INSTANCE_IS_PERCENT)) {
                setPercentMode();
            }
            // The superclass receives its own saved state, not the wrapping Bundle.
            state = ((Bundle) state).getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }
}
