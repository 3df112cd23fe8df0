package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for the chart library's line chart (no reachable registry serves the library). It keeps
 * the LineData it is given and draws each set's entries as a line in the set's colour, x within
 * the x axis range and y from the lowest to the highest value, with the sets' labels below.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pinch zoom, borders and description are ignored in this stub, while the library's chart
     * applies them.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDescription(Description description) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, this stub draws nothing, unlike the library, which draws its no-data text.
        if (data == null) return;
        float minY = 0, maxY = 0;
        for (ILineDataSet set : data.getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++) {
                minY = Math.min(minY, set.getEntryForIndex(i).getY());
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
        float rangeX = Math.max(xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), 1f);
        float rangeY = Math.max(maxY - minY, 1f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(legend.getTextSize());
        float legendHeight = (data.getDataSets().size() + 1) * legend.getTextSize();
        float pad = legend.getTextSize();
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad - legendHeight;
        paint.setColor(Color.GRAY);
        canvas.drawLine(pad, pad + h, pad + w, pad + h, paint);
        canvas.drawLine(pad, pad, pad, pad + h, paint);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(pad + (a.getX() - xAxis.getAxisMinimum()) / rangeX * w, pad + h - (a.getY() - minY) / rangeY * h,
                        pad + (b.getX() - xAxis.getAxisMinimum()) / rangeX * w, pad + h - (b.getY() - minY) / rangeY * h, paint);
            }
            canvas.drawText(set.getLabel(), pad, getHeight() - legendHeight + (s + 1) * legend.getTextSize(), paint);
        }
    }
}
