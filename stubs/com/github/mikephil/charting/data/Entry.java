// Stand-in for MPAndroidChart's Entry (not served here): one point, its value and its x position.
package com.github.mikephil.charting.data;

public class Entry {
    private final float mVal;
    private final float mXIndex;

    public Entry(float val, float xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public float getXIndex() {
        return mXIndex;
    }
}
