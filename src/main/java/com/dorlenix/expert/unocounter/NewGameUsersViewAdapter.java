/*
 * Shows every player with a selection switch that is set from the cursor's in_new_game column. The
 * switch is tagged with the row _id, and a shared listener passed in by the owning fragment
 * receives the changes. selectedIDs starts empty and is set from outside.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

class NewGameUsersViewAdapter extends CursorAdapter {
    public long[] selectedIDs;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public NewGameUsersViewAdapter(Context context, Cursor cursor, CompoundButton.OnCheckedChangeListener listener) {
        super(context, cursor, 0);
        selectedIDs=new long[0];
		onCheckedChangeListener=listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.new_game_player_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvsName = (TextView) view.findViewById(R.id.snameText);
        TextView tvfName = (TextView) view.findViewById(R.id.fnameText);
        String sName = cursor.getString(cursor.getColumnIndexOrThrow("s_name"));
        String fName = cursor.getString(cursor.getColumnIndexOrThrow("f_name"));
        tvsName.setText(sName);
        tvfName.setText(fName);

		final  SwitchCompat newGameSwitch= (SwitchCompat) view.findViewById(R.id.player_selection_switch);
		// detach the listener so that restoring the checked state does not fire it
		newGameSwitch.setOnCheckedChangeListener(null);

		// Any value above zero counts as selected, so a row with 0 shows the switch off.
		if(cursor.getInt(cursor.getColumnIndexOrThrow("in_new_game"))>0)
			newGameSwitch.setChecked(true);
		else
			newGameSwitch.setChecked(false);

		// Stored as a Long, which the listener reads back with a cast to find the player to add or
		// remove.
		newGameSwitch.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

		// Reattached only after the checked state and tag are set, so only a user's tap reaches
		// the listener.
		newGameSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

    }
}
