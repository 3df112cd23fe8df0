/*
 * Lists the stored players from DBRoutines.GetUsers in a ListView through UsersViewAdapter, and
 * adds new ones through a floating button that opens AddPlayerDialog. The fragment registers
 * itself as that dialog's dismiss listener. The adapter's cursor is swapped for a fresh query in
 * onStart and on every dismissal, so players written by the dialog appear without reloading the
 * screen.
 */
package com.dorlenix.expert.unocounter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ActivityPlayersFragment extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener{
    UsersViewAdapter Players_adapter;
    DBRoutines db;
    Cursor Players_cursor;
    ListView players_list;

    public ActivityPlayersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_players, container, false);
        players_list = (ListView)v.findViewById(R.id.players_list);
        players_list.setEmptyView(v.findViewById(R.id.emptyList));
        db = new DBRoutines(getContext());
        Players_cursor = db.GetUsers();
        Players_adapter = new UsersViewAdapter(getContext(),Players_cursor);
        Players_adapter.fm = getFragmentManager();
        players_list.setAdapter(Players_adapter);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab_add_player);
        fab.setOnClickListener(this);
        // Hides the add button while a touch on the list is in progress (down or move) and shows
        // it again when the finger lifts. Returning false leaves scrolling and item clicks to the
        // ListView.
        players_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP) fab.show();
                else fab.hide();
                return false;
            }
        });
        return v;
    }

    @Override
    public void onStart(){
        super.onStart();
        Players_cursor = db.GetUsers();
        Players_adapter.changeCursor(Players_cursor);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fab_add_player){
            AddPlayerDialog pl_diag = new AddPlayerDialog();
            Bundle args = new Bundle();
            // An id of -1 makes AddPlayerDialog insert a new player instead of updating an
            // existing one.
            args.putLong("id",-1);
            args.putString("title",getResources().getString(R.string.add_player));
            pl_diag.setArguments(args);
            pl_diag.onDismissListener = this;
            pl_diag.show(getFragmentManager(),getResources().getString(R.string.add_player_dialog));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Re-queries after any dismissal, including Cancel, because the dialog gives no sign of
        // whether it saved.
        Players_cursor = db.GetUsers();
        Players_adapter.changeCursor(Players_cursor);
    }
}
