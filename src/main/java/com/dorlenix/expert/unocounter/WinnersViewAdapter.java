/*
 * Binds each standings row to the player's name parts and total points, and takes the place from
 * the cursor position, so the ranking follows the order of the query's rows.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class WinnersViewAdapter extends CursorAdapter {

    public WinnersViewAdapter(Context _context, Cursor _cursor){
        super(_context,_cursor,0);
    }
    @Override
    public View newView(Context context,Cursor c, ViewGroup p) {
        return LayoutInflater.from(context).inflate(R.layout.winners_list_item, p, false);
    }

    @Override
    public void bindView(View v,Context context, Cursor c){
        TextView player_sname = (TextView) v.findViewById(R.id.s_name);
        player_sname.setText(c.getString(c.getColumnIndexOrThrow("s_name")));
        TextView player_fname = (TextView) v.findViewById(R.id.f_name);
        player_fname.setText(c.getString(c.getColumnIndexOrThrow("f_name")));
        TextView points = (TextView) v.findViewById(R.id.result_points);
        points.setText(Integer.toString(c.getInt(c.getColumnIndexOrThrow("sum_pts"))));
        TextView place_text = (TextView) v.findViewById(R.id.place_text);
        // The place is the position plus one, so position 4 shows "5".
        place_text.setText(Integer.toString(c.getPosition()+1));
        ImageView place = (ImageView) v.findViewById(R.id.winner_list_pic);
        // Positions 0 to 2 get the medal images with the number hidden, and the rest get the venok
        // image with the number shown. Every branch sets visibility because rows are reused.
        if(c.getPosition()==0) {
            place.setImageResource(R.drawable.first_place);
            place_text.setVisibility(View.GONE);
        }
        else if(c.getPosition()==1) {
            place.setImageResource(R.drawable.second_place);
            place_text.setVisibility(View.GONE);
        }
        else if(c.getPosition()==2) {
            place.setImageResource(R.drawable.third_place);
            place_text.setVisibility(View.GONE);
        }
        else {
            place.setImageResource(R.drawable.venok);
            place_text.setVisibility(View.VISIBLE);
        }
    }
}
