package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's x axis: the range that LineChart draws and its step.
 */
public class XAxis {
    private float min, max, granularity = 1f;

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }

    public float getGranularity() {
        return granularity;
    }
}
