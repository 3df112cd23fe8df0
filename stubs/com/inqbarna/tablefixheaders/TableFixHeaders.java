package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the table library's view (no reachable registry serves the library). It lays out
 * every cell at the adapter's widths and heights: the corner (-1,-1), the header row (-1,c), the
 * header column (r,-1) and the body (r,c). The headers stay in place while a drag scrolls the body.
 */
public class TableFixHeaders extends ViewGroup {
    private TableAdapter adapter;
    private int scrollX, scrollY;
    private float lastX, lastY;
    private final ArrayList<int[]> cells = new ArrayList<>();

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Makes every cell view once; body cells are added first so the headers are drawn over them.
     */
    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        scrollX = scrollY = 0;
        removeAllViews();
        cells.clear();
        for (int r = 0; r < adapter.getRowCount(); r++)
            for (int c = 0; c < adapter.getColumnCount(); c++) add(r, c);
        for (int c = 0; c < adapter.getColumnCount(); c++) add(-1, c);
        for (int r = 0; r < adapter.getRowCount(); r++) add(r, -1);
        add(-1, -1);
        requestLayout();
    }

    private void add(int row, int column) {
        cells.add(new int[]{row, column});
        addView(adapter.getView(row, column, this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(cells.get(i)[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getHeight(cells.get(i)[0]), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Left edge of a column (or top edge of a row) before scrolling: the header, then the cells
     * before it.
     */
    private int start(int index, boolean column) {
        int pos = 0;
        for (int i = -1; i < index; i++) pos += column ? adapter.getWidth(i) : adapter.getHeight(i);
        return pos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int row = cells.get(i)[0], column = cells.get(i)[1];
            int x = start(column, true) - (column < 0 ? 0 : scrollX);
            int y = start(row, false) - (row < 0 ? 0 : scrollY);
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int maxX = Math.max(0, start(adapter.getColumnCount(), true) - getWidth());
            int maxY = Math.max(0, start(adapter.getRowCount(), false) - getHeight());
            scrollX = Math.min(maxX, Math.max(0, scrollX + (int) (lastX - event.getX())));
            scrollY = Math.min(maxY, Math.max(0, scrollY + (int) (lastY - event.getY())));
            requestLayout();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
