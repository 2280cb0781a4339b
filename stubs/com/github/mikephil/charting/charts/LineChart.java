// Stand-in for MPAndroidChart's LineChart (not served here): draws each data set as a line over
// the numeric x labels, y from the data's minimum up to its maximum (to 0 with startAtZero), and
// hands a tap to the listener as the entry drawn nearest to it.
// It has no grid, description, highlight, drag or zoom, so their setters do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;

public class LineChart extends View {
    private static final float OFFSET = 40f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private LineData mData;
    private OnChartValueSelectedListener mListener;
    private boolean mStartAtZero;
    private boolean mDrawYValues = true;
    private boolean mTouchEnabled = true;
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(24f);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(LineData data) {
        mData = data;
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        // Each x label must parse as a number, and an entry is placed at its x index read as a
        // value on the labels' numeric range; MPAndroidChart instead treats x labels as text and
        // places entry i at the i-th label's position.
        for (String x : data.getXVals()) {
            mXMin = Math.min(mXMin, Float.parseFloat(x));
            mXMax = Math.max(mXMax, Float.parseFloat(x));
        }
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                mYMin = Math.min(mYMin, e.getVal());
                mYMax = Math.max(mYMax, e.getVal());
            }
        }
        if (mStartAtZero) {
            mYMin = Math.min(mYMin, 0f);
            mYMax = Math.max(mYMax, 0f);
        }
    }

    public LineData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    private float px(float x) {
        return OFFSET + (x - mXMin) / (mXMax - mXMin) * (getWidth() - 2 * OFFSET);
    }

    private float py(float val) {
        return getHeight() - OFFSET - (val - mYMin) / (mYMax - mYMin) * (getHeight() - 2 * OFFSET);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float labelEnd = -Float.MAX_VALUE;
        for (String x : mData.getXVals()) {
            // A label that would overlap the one before it is left out.
            float centre = px(Float.parseFloat(x));
            float half = mPaint.measureText(x) / 2;
            if (centre - half > labelEnd) {
                canvas.drawText(x, centre, getHeight() - OFFSET / 4, mPaint);
                labelEnd = centre + half + 4;
            }
        }
        for (LineDataSet set : mData.getDataSets()) {
            Path line = new Path();
            Entry top = null;
            for (Entry e : set.getValues()) {
                if (top == null) {
                    line.moveTo(px(e.getXIndex()), py(e.getVal()));
                } else {
                    line.lineTo(px(e.getXIndex()), py(e.getVal()));
                }
                if (top == null || e.getVal() > top.getVal()) {
                    top = e;
                }
            }
            if (top == null) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getValues().get(set.getValues().size() - 1).getXIndex()), py(mYMin));
                fill.lineTo(px(set.getValues().get(0).getXIndex()), py(mYMin));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px(e.getXIndex()), py(e.getVal()), set.getCircleSize(), mPaint);
                }
                if (mDrawYValues) {
                    mPaint.setColor(set.getColor());
                    canvas.drawText(String.valueOf(e.getVal()), px(e.getXIndex()), py(e.getVal()) - 8, mPaint);
                }
            }
            // For any other position this stub draws no legend at all, whereas MPAndroidChart
            // draws its legend beside the chart.
            if (mLegend.getPosition() == Legend.LegendPosition.ON_THE_DATA) {
                mPaint.setColor(set.getColor());
                canvas.drawText(set.getLabel(), px(top.getXIndex()), py(top.getVal()) - 8, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mListener == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // The entry nearest the tap in screen distance across all sets is reported; MPAndroidChart
        // first takes the x index under the tap and then the set whose value there is nearest.
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; mData != null && i < mData.getDataSets().size(); i++) {
            for (Entry e : mData.getDataSets().get(i).getValues()) {
                float d = (float) Math.hypot(px(e.getXIndex()) - event.getX(), py(e.getVal()) - event.getY());
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            mListener.onNothingSelected();
        } else {
            mListener.onValueSelected(nearest, nearestSet);
        }
        return true;
    }
}
