/*
 * Turns cursor rows into a line chart of running score totals, with one line per distinct user id.
 * The constructor only stores the cursor, chart, styling and column indexes. InitChart first
 * gathers the ids with CalcUsers, then rescans the cursor once per user to build cumulative
 * entries, and finally pads the X axis and hands the data sets to the chart. Both methods move the
 * shared cursor, which ends up on its last row.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

class LineChartAdapter {
    private Cursor cursor;
    private LineChart lineChart;
    private float lineWidth;
    private float textSize;
    private int userIdIndex, XdataIndex, YdataIndex;
    private int[] nameIndexes;

    public LineChartAdapter(Cursor _cursor, LineChart _lineChart, float _lineWidth, float _textSize, int _userIdIndex, int _XdataIndex, int _YdataIndex, int[] _nameIndexes) {
        cursor = _cursor;
        lineChart = _lineChart;
        lineWidth = _lineWidth;
        textSize = _textSize;
        userIdIndex = _userIdIndex;    // Индекс Id игрока
        XdataIndex = _XdataIndex;    // Индекс Оси X
        YdataIndex = _YdataIndex;    // Индекс Оси Y
        nameIndexes = _nameIndexes;     // Индексы Имени
    }

    // Расчет пользователей
    private ArrayList<Long> CalcUsers() {
        // Collects distinct user ids in order of first appearance, using a linear search per row;
        // an empty cursor gives an empty list.
        ArrayList<Long> IDs = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            boolean isIn = false;
            for (int x = 0; x < IDs.size(); x++) {
                if (cursor.getLong(userIdIndex) == IDs.get(x)) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                IDs.add(cursor.getLong(userIdIndex));
            }
        }
        return IDs;
    }

    // Отображение графика
    public void InitChart() {
        ArrayList<ILineDataSet> chartData = new ArrayList<>();
        // перебираем всех пользователей
        ArrayList<Long> IDs = CalcUsers();
        for (int user = 0; user < IDs.size(); user++) {
            ArrayList<Entry> entrys = new ArrayList<>();
            // Spreads the line hues evenly round the colour wheel using integer division: with 4
            // users the hues are 0, 90, 180 and 270.
            float hue = user * 360 / IDs.size();
            int points = 0;
            String userName = "";
            boolean nameDone = false;
            // Перебираем данные
            for (int i = cursor.getCount() - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                if (cursor.getLong(userIdIndex) == IDs.get(user)) {
                    // Each entry's Y is the running total, not the row's own value: rows worth 5
                    // and then 3 plot as 5 and 8.
                    points += cursor.getInt(YdataIndex);
                    entrys.add(new Entry(cursor.getInt(XdataIndex), points));
                    if (!nameDone) {
                        for (int x = 0; x < nameIndexes.length; x++) {
                            userName = userName + " " + cursor.getString(nameIndexes[x]);
                        }
                        nameDone = true;
                    }
                }
            }
            userName = userName.trim(); // trim игрока
            LineDataSet lineDataSet = new LineDataSet(entrys, userName);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(Color.HSVToColor(new float[]{hue, 255, 255}));
            lineDataSet.setCircleColor(Color.HSVToColor(new float[]{hue, 255, 255}));
            lineDataSet.setLineWidth(lineWidth);
            lineDataSet.setValueTextColor(Color.HSVToColor(new float[]{hue, 255, 255}));
            lineDataSet.setValueTextSize(textSize);
            chartData.add(lineDataSet);
        }
        lineChart.setPinchZoom(true);
        lineChart.setDrawBorders(false);
        // X bounds come from the first and last rows, so the cursor must be ordered by X
        // descending and hold at least one row.
        cursor.moveToFirst();
        int Xmax = cursor.getInt(XdataIndex);
        cursor.moveToLast();
        int Xmin = cursor.getInt(XdataIndex);
        // Pads both ends by a tenth of the span using integer division: X from 0 to 20 gives an
        // axis from -2 to 22, while a span under 10 gives no padding.
        lineChart.getXAxis().setAxisMaximum(Xmax + (Xmax - Xmin) / 10);
        lineChart.getXAxis().setAxisMinimum(Xmin - (Xmax - Xmin) / 10);
        lineChart.getXAxis().setGranularity(1f);

        lineChart.getLegend().setWordWrapEnabled(true);
        lineChart.getLegend().setTextSize(textSize);

        Description desc = new Description();
        desc.setText("");
        lineChart.setDescription(desc);

        lineChart.setData(new LineData(chartData));
        lineChart.invalidate();
    }
}
