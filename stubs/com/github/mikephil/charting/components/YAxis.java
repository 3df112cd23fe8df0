package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's y axis; LineChart has one, on the left.
 */
public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }
}
