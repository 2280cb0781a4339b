// Stand-in for MPAndroidChart's LineDataSet (not served here): one labelled line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {
    private final ArrayList<Entry> mValues;
    private final String mLabel;
    private int mColor = Color.WHITE;
    private int mCircleColor = Color.WHITE;
    private int mFillColor = Color.WHITE;
    private int mFillAlpha = 85;
    private float mLineWidth = 1f;
    private float mCircleSize = 3f;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled = false;

    public LineDataSet(ArrayList<Entry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public ArrayList<Entry> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /**
     * Stores the width exactly as passed, while the library's LineDataSet clamps it to 0.2–10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Keeps the raw size, where the library converts it from dp to pixels.
     */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }
}
