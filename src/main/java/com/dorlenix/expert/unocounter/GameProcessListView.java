/*
 * A vertical list of player rows, one inflated row per cursor record, each showing the player's
 * names and point total, an input for new points and an assistant button. setCursor rebuilds every
 * row, and UpdateLimits first finds the lowest and highest sum_pts so each row's background can be
 * tinted against that range. Text typed into the inputs is kept in InputPoints by row index, so it
 * survives a rebuild, and pos records which row's input last had focus. typ is only read while
 * rows are built, so setType takes effect on the next setCursor.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameProcessListView extends LinearLayout {
    public GameProcessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }
    public void setType(int _typ){
        typ = _typ;
    }

    /**
     * InputPoints is sized from the first cursor only and kept across later calls, so later
     * cursors are expected to have no more rows than the first.
     */
    public void setCursor(Cursor cursor) {
        if (InputPoints == null) {
            InputPoints = new String[cursor.getCount()];
            for (int i = 0; i < InputPoints.length; i++) InputPoints[i] = "";
        }
        // suppress saving input while the old rows lose focus on removal
        fix_changes = false;
        removeAllViews();
        fix_changes = true;
        // With an empty cursor no rows are added and UpdateLimits is skipped, since it reads the
        // first row.
        if (cursor.getCount() > 0) {
            UpdateLimits(cursor);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AddView(cursor.getString(cursor.getColumnIndexOrThrow("s_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("f_name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts")), InputPoints[i],i);
            }
        }
    }

    private void AddView(String s_name, String f_name, int points, String point, final int position) {
        View v1 = LayoutInflater.from(getContext()).inflate(R.layout.game_process_item, this, false);
        TextView tv1 = (TextView) v1.findViewById(R.id.snameText);
        tv1.setText(s_name);
        TextView tv2 = (TextView) v1.findViewById(R.id.fnameText);
        tv2.setText(f_name);
        TextView tv3 = (TextView) v1.findViewById(R.id.user_points);
        tv3.setText(Integer.toString(points));
        LinearLayout linearLayout = (LinearLayout) v1.findViewById(R.id.textsLayout);
        // Equal limits, for example a single player or all totals tied, get the plain background
        // and also avoid a division by zero below.
        if (high != low) {
            // hue from red (0) to green (120) depending on the player's points
            float hue = (points - low) * 120 / (high - low);
            // When bit 0 of typ is clear, the scale is flipped so the highest total is red instead
            // of green.
            if ((typ & 1) <= 0) hue = 120 - hue;
            int st_color = Color.HSVToColor(0x11, new float[]{hue, 1, 1});
            // setBackground needs API 16, so older devices get a flat tint instead of a gradient
            // from the tint to the background colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{st_color, ContextCompat.getColor(v1.getContext(), R.color.background)});
                linearLayout.setBackground(gd);
            } else {
                linearLayout.setBackgroundColor(st_color);
            }
        } else {
            linearLayout.setBackgroundColor(ContextCompat.getColor(v1.getContext(), R.color.background));
        }
       final TextInputEditText te = (TextInputEditText) v1.findViewById(R.id.Input_points);
        te.setText(point);
        // The child count before addView equals the row index i from setCursor, because rows are
        // added in order after removeAllViews. The focus listener uses it to index InputPoints.
        te.setTag(getChildCount());
        te.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // fix_changes is false only while setCursor removes the old rows, so focus lost
                // during removal stores nothing.
                if ((hasFocus == false)&&(fix_changes == true)) {
                    InputPoints[(int) (v.getTag())] = ((TextInputEditText) v).getText().toString();
                }
                if (hasFocus == true) {
                    pos = (int) v.getTag();
                }
            }
        });
        ImageButton assist = (ImageButton) v1.findViewById(R.id.assistant_btn);
        assist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AssistantDialog as = new AssistantDialog(ctx, R.style.AppTheme,getContext().getString(R.string.assistant),position);
                as.setPositiveButton(getContext().getString(R.string.accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Accepting writes both the stored value and the field, so no focus change
                        // is needed to keep the value.
                        InputPoints[as.position]=String.valueOf(as.points);
                        te.setText(String.valueOf(as.points));
                    }
                });
                as.show();
            }
        });
        addView(v1);
    }

    /**
     * The cursor must not be empty. It is left on its last row, which does not matter because
     * setCursor moves to each position explicitly.
     */
    private void UpdateLimits(Cursor cursor) {
        cursor.moveToFirst();
        low = cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
        high = cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
        int cur;
        while (cursor.isLast() == false) {
            cursor.moveToNext();
            cur = cursor.getInt(cursor.getColumnIndexOrThrow("sum_pts"));
            if (cur < low) low = cur;
            if (cur > high) high = cur;
        }
    }
    /**
     * Row index of the input that most recently gained focus. It stays 0 until any field is
     * focused.
     */
    public int pos;
    private boolean fix_changes = true;
    private Context ctx;
    public String[] InputPoints;
    private int low, high,typ;
}
