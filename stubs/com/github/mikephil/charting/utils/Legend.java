// Stand-in for MPAndroidChart's Legend (not served here): where the chart writes the data sets' labels.
package com.github.mikephil.charting.utils;

public class Legend {
    public enum LegendPosition { ON_THE_DATA }

    private LegendPosition mPosition;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }
}
