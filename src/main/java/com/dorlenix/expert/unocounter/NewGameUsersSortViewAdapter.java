/*
 * Shows the players chosen for the new game in the drag-sort list, one row per cursor row, with
 * the s_name and f_name columns.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class NewGameUsersSortViewAdapter extends CursorAdapter {

	public NewGameUsersSortViewAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.players_sort_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvsName = (TextView) view.findViewById(R.id.snameText);
		TextView tvfName = (TextView) view.findViewById(R.id.fnameText);
		// The cursor must have both name columns, or getColumnIndexOrThrow throws
		// IllegalArgumentException.
		String sName = cursor.getString(cursor.getColumnIndexOrThrow("s_name"));
		String fName = cursor.getString(cursor.getColumnIndexOrThrow("f_name"));
		tvsName.setText(sName);
		tvfName.setText(fName);
	}
}
