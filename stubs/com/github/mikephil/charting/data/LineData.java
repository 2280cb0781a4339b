// Stand-in for MPAndroidChart's LineData (not served here): the x labels and the data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
    private final ArrayList<String> mXVals;
    private final ArrayList<LineDataSet> mDataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return mDataSets;
    }
}
