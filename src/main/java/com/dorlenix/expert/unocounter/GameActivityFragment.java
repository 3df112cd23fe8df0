/*
 * Lists the saved games with an empty-state view and a floating add button. The button and the
 * adapter's clicks go to the hosting activity, so the activity must implement View.OnClickListener
 * or the casts throw ClassCastException. onStart queries the games again every time the fragment
 * becomes visible and swaps the new cursor into the adapter; changeCursor closes the old one.
 * Touching the list hides the button until the finger lifts.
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

public class GameActivityFragment extends Fragment {
    ListView games_list;
    GamesViewAdapter Games_adapter;
    Cursor Games_cursor;
    DBRoutines db;
    public GameActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_game_activity, container, false);
        games_list = (ListView) v.findViewById(R.id.games_list);
        games_list.setEmptyView(v.findViewById(R.id.emptyList));
        db = new DBRoutines(getContext());
        // onStart runs after this and queries again, so on first display the games are loaded
        // twice.
        Games_cursor = db.GetGames();
        Games_adapter = new GamesViewAdapter(getContext(),Games_cursor);
        Games_adapter.onClickListener = (View.OnClickListener) getActivity();
        games_list.setAdapter(Games_adapter);
        final FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab_add_game);
        fab.setOnClickListener((View.OnClickListener) getActivity());
        games_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    fab.show();
                else
                    fab.hide();
                // Returning false leaves scrolling and item clicks to the list itself.
                return false;
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Games_cursor = db.GetGames();
        Games_adapter.changeCursor(Games_cursor);
    }
}
