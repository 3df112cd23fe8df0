package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's legend: the text size of the labels LineChart draws.
 */
public class Legend {
    private float textSize = 24f;

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
