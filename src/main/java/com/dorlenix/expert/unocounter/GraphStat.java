/*
 * Charts the rounds of one game. It reads gameID from the arguments, queries that game's rounds
 * and passes the cursor, the chart, two pixel dimensions and fixed integer settings to
 * LineChartAdapter, and InitChart then sets the chart up. The two floating buttons send clicks to
 * the host activity and are hidden while the chart is touched. findCursorMax and findCursorMin
 * scan one integer column and put the cursor back where they found it.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

public class GraphStat extends Fragment {
    Cursor cursor;
    DBRoutines db;
    long GameID;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_graph_stat, container, false);
        final FloatingActionButton fab_back = (FloatingActionButton)v.findViewById(R.id.return_from_stat);
        fab_back.setOnClickListener((View.OnClickListener) getActivity());
        final FloatingActionButton fab_table = (FloatingActionButton)v.findViewById(R.id.show_table);
        fab_table.setOnClickListener((View.OnClickListener) getActivity());
        // The fragment must be created with an arguments bundle holding gameID.
        GameID = this.getArguments().getLong("gameID");
        db = new DBRoutines(getContext());
        cursor = db.GetRounds(GameID);
        LineChart lc = (LineChart) v.findViewById(R.id.stat_players_chart);
        // getDimension returns the line width and text size already converted to pixels.
        LineChartAdapter init = new LineChartAdapter(cursor,lc, getResources().getDimension(R.dimen.line_thin),
                getResources().getDimension(R.dimen.midText),0,4,3,new int[]{1,2});
        init.InitChart();
        lc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lifting the finger shows both buttons again, and any other action hides them.
                if(motionEvent.getAction()== MotionEvent.ACTION_UP) {
                    fab_back.show();
                    fab_table.show();
                } else {
                    fab_back.hide();
                    fab_table.hide();
                }
                // Returning true consumes every touch here, so the chart's own onTouchEvent is not
                // reached.
                return true;
            }
        });

        return v;
    }
    /**
     * Returns 0 for an empty cursor, otherwise the largest int in field_name. For values 3, 9 and
     * 5 it returns 9.
     */
    private int findCursorMax(Cursor cursor,String field_name){
        int ret=0;
        if(cursor.getCount()==0) return 0;
        // The caller's position, which may be -1 before the first row, is saved and restored so a
        // scan in progress is not disturbed.
        int pos = cursor.getPosition();
        cursor.moveToFirst();
        ret = cursor.getInt(cursor.getColumnIndexOrThrow(field_name));
        for(int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            if(cursor.getInt(cursor.getColumnIndexOrThrow(field_name))>ret){
                ret = cursor.getInt(cursor.getColumnIndexOrThrow(field_name));
            }
        }
        cursor.moveToPosition(pos);
        return ret;
    }
    /**
     * Returns 0 for an empty cursor, otherwise the smallest int in field_name. For values 3, 9 and
     * 5 it returns 3. The caller's position is restored the same way as in findCursorMax.
     */
    private int findCursorMin(Cursor cursor,String field_name){
        int ret=0;
        if(cursor.getCount()==0) return 0;
        int pos = cursor.getPosition();
        cursor.moveToFirst();
        ret = cursor.getInt(cursor.getColumnIndexOrThrow(field_name));
        for(int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i);
            if(cursor.getInt(cursor.getColumnIndexOrThrow(field_name))<ret){
                ret = cursor.getInt(cursor.getColumnIndexOrThrow(field_name));
            }
        }
        cursor.moveToPosition(pos);
        return ret;
    }
}
