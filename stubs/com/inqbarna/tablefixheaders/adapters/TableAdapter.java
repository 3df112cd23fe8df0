package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the table library's adapter (no reachable registry serves the library). Row -1 is
 * the header row, column -1 the header column, and (-1, -1) the corner.
 */
public interface TableAdapter {
    int getRowCount();

    int getColumnCount();

    View getView(int row, int column, ViewGroup parent);

    int getWidth(int column);

    int getHeight(int row);
}
