/*
 * Shows a line chart of every round stored in the database. onCreateView queries all rounds and
 * passes the cursor, the chart view, the thin line width, the mid text size, three column indexes
 * and the columns to hide (1 and 2) to LineChartAdapter. InitChart then draws the chart.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

/**
 * A simple {@link Fragment} subclass.
 */
public class Players_Stat_Graphs extends Fragment {

	DBRoutines db; //var for db operations

	public Players_Stat_Graphs() {
		// Required empty public constructor
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v= inflater.inflate(R.layout.fragment_players__stat__graphs, container, false);


		db = new DBRoutines(getContext());
		Cursor cursor=db.GetAllRounds();
		LineChart lc=(LineChart)v.findViewById(R.id.stat_all_players_chart);
		// Column indexes 1 and 2 of the rounds cursor are given to the adapter as the columns to
		// hide.
		int [] columnsToHide={1,2};
		LineChartAdapter init = new LineChartAdapter(cursor,lc, getResources().getDimension(R.dimen.line_thin), getResources().getDimension(R.dimen.midText), 0,4,3, columnsToHide);
		init.InitChart();
		return v;
	}

}
