package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's description (no reachable registry serves the library).
 */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
