/*
 * Shows one game's rounds in a table with fixed headers. The game id comes from the fragment
 * arguments, and its rounds cursor, player count and screen size in pixels go to
 * FixedRowAndColAdapter. The two floating buttons send clicks to the host activity, which must
 * implement View.OnClickListener. They are hidden while the table is touched and shown again on
 * release. The cursor is opened in onCreateView and closed in onDestroyView.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.TableFixHeaders;

public class GameStatistic extends Fragment {
    FixedRowAndColAdapter adapter;
    TableFixHeaders table;
    Cursor cursor;
    DBRoutines db;
    public long GameID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_game_statistic, container, false);
        table = (TableFixHeaders) v.findViewById(R.id.game_table);
        // The fragment must be created with an arguments bundle holding gameID.
        GameID = this.getArguments().getLong("gameID");
        db = new DBRoutines(getContext());
        cursor = db.GetRounds(GameID);
        int users_count = db.GetGameUsersCount(GameID);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point size = new Point(metrics.widthPixels, metrics.heightPixels);
        adapter = new FixedRowAndColAdapter(cursor, getContext(), users_count,0,db,size);
        table.setAdapter(adapter);
        final FloatingActionButton fab_return = (FloatingActionButton) v.findViewById(R.id.return_from_stat);
        // The cast throws ClassCastException if the host activity does not implement
        // View.OnClickListener.
        fab_return.setOnClickListener((View.OnClickListener) getActivity());
        final FloatingActionButton fab_graph = (FloatingActionButton) v.findViewById(R.id.show_graphs);
        fab_graph.setOnClickListener((View.OnClickListener) getActivity());
        table.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any action other than lifting the finger hides both buttons.
                if(motionEvent.getAction()== MotionEvent.ACTION_UP) {
                    fab_return.show();
                    fab_graph.show();
                } else {
                    fab_return.hide();
                    fab_graph.hide();
                }
                // Returning false leaves the touch to the table, so it still scrolls while only
                // the buttons react.
                return false;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // The table read this cursor while it was shown; onCreateView queries a new one.
        cursor.close();
        super.onDestroyView();
    }
}
