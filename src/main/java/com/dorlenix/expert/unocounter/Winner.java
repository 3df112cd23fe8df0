/*
 * Shows the standings for one game in a list with a floating button, read from
 * DBRoutines.GetWinnersData using the "gameID" argument. The fragment's arguments must carry that
 * id. Clicks on the button go to the host activity, which must implement View.OnClickListener or
 * the cast fails.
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
import android.widget.ListView;

public class Winner extends Fragment {

    DBRoutines db;
    WinnersViewAdapter adapter;
    Cursor cursor;
    long GameID;
    ListView list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_winner, container, false);
        db=new DBRoutines(getContext());
        GameID = getArguments().getLong("gameID");
        cursor = db.GetWinnersData(GameID);
        adapter = new WinnersViewAdapter(getContext(),cursor);
        list=(ListView)v.findViewById(R.id.players_standings); //ищем список который будет у нас отображать юзеров
        list.setAdapter(adapter);
        final FloatingActionButton fab = (FloatingActionButton)v.findViewById(R.id.game_stat_winner);
        fab.setOnClickListener((View.OnClickListener)getActivity());
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The button hides while a finger is on the list and reappears on ACTION_UP.
                // Returning false passes the touch on to the list, so scrolling still works.
                if(event.getAction()==MotionEvent.ACTION_UP) fab.show();
                else fab.hide();
                return false;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // The list read this cursor while it was shown; onCreateView queries a new one.
        cursor.close();
        super.onDestroyView();
    }
}
