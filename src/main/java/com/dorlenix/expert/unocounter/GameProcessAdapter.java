/*
 * Binds one list row per player: names, running total sum_pts, and an input field whose text lives
 * in points, indexed by cursor position. UpdateLimits finds the lowest and highest totals so that
 * bindView can tint each row by its place in that range, from red to green, or the reverse when
 * typ is false. Focus loss writes a field's text into points and each bind reloads it, so typed
 * text survives view recycling.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class GameProcessAdapter extends CursorAdapter {
    int high;
    int low;
    boolean typ;
    String[] points;
    /**
     * Null entries become empty strings; _points needs at least one entry per cursor row, since
     * bindView indexes it by position.
     */
    public GameProcessAdapter(Context context, Cursor cursor, boolean _typ, Integer[] _points) {
        super(context, cursor, 0);
        typ=_typ;
        points=new String[_points.length];
        for(int i=0;i<_points.length;i++)
        {
            if(_points[i] != null)
                points[i] = Integer.toString(_points[i]);
            else
                points[i]="";
        }

        UpdateLimits(cursor);
    }

    /**
     * The cursor must have a row, or the first getInt throws; it is left on the last row.
     */
    public void UpdateLimits(final Cursor cursor)
    {
        cursor.moveToFirst();
        low=cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
        high=cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
        while(!cursor.isLast())
        {
            cursor.moveToNext();
            int cur=cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
            if(cur < low)
                low=cur;
            if(cur > high)
                high=cur;
        }
    }

    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.game_process_item, parent, false);
        TextInputEditText te = (TextInputEditText) v.findViewById(R.id.Input_points);
        // bindView sets the tag to the shown row's position, which indexes points.
        te.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    points[(Integer) v.getTag()] = ((TextInputEditText)v).getText().toString();
                }
            }
        });
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tv=(TextView)view.findViewById(R.id.snameText);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("s_name")));
        tv=(TextView)view.findViewById(R.id.fnameText);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("f_name")));
        tv=(TextView)view.findViewById(R.id.user_points);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("sum_pts")));
        TextInputEditText te = (TextInputEditText) view.findViewById(R.id.Input_points);
        te.setTag(cursor.getPosition());
        te.setText(points[cursor.getPosition()]);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.textsLayout);
        // Equal totals get the plain background, which also avoids dividing by zero below.
        if(high != low) {
            int cur = cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
            // Integer arithmetic runs before the float store, e.g. low 10, high 50 and cur 30 give
            // 20*120/40=60, while cur 11 gives 120/40=3; hue 0 is red and 120 green.
            float hue = (cur - low) * 120 / (high - low);
            if(!typ)
                hue = 120-hue;
            // An alpha of 0x11 keeps the tint faint behind the text.
            int st_color = Color.HSVToColor(0x11, new float[]{hue, 1, 1});
            // setBackground needs API 16, so older devices get a flat tint instead of a gradient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{st_color, ContextCompat.getColor(view.getContext(), R.color.background)});
                linearLayout.setBackground(gd);
            } else {
                linearLayout.setBackgroundColor(st_color);
            }
        }
        else
            linearLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background));
    }

}
