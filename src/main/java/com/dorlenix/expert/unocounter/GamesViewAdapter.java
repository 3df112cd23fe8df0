package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows for the saved-games list. onClickListener must be assigned before rows are bound. Row and
 * share clicks reach it with the game id as the view tag.
 */
class GamesViewAdapter extends CursorAdapter {
    public GamesViewAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    public View.OnClickListener onClickListener;

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.game_view_item, parent, false);

    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tv = (TextView) view.findViewById(R.id.DateTimeTextView);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("l_date")));
        tv = (TextView) view.findViewById(R.id.TargetTextView);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("target")));
        tv = (TextView) view.findViewById(R.id.RoundsTextView);
        tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("round_num")));

        // Bit 0 picks the arrow, up when set. The same bit flips the colour scale in
        // GameProcessListView.
        int typ = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        ImageView im = (ImageView) view.findViewById(R.id.game_type_arrow);
        if((typ&1)>0){
            im.setImageResource(R.drawable.up);
        } else im.setImageResource(R.drawable.down);
        im = (ImageView) view.findViewById(R.id.game_type_target);
        // Flags 1, 2 and 3 are tested in order and the first set one wins. None set shows
        // type_first, and only flag 3 set shows round.
        if((BitRoutines.IsBitSet(1,typ)==false)&&(BitRoutines.IsBitSet(2,typ)==false)&&(BitRoutines.IsBitSet(3,typ)==false)){
            im.setImageResource(R.drawable.type_first);
        } else if(BitRoutines.IsBitSet(1,typ)==true){
            im.setImageResource(R.drawable.type_chase);
        } else if(BitRoutines.IsBitSet(2,typ)==true){
            im.setImageResource(R.drawable.type_total);
        }
        else im.setImageResource(R.drawable.round);
        LinearLayout item = (LinearLayout) view.findViewById(R.id.game_item_btn);
        item.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        item.setOnClickListener(onClickListener);

        ImageButton btn = (ImageButton) view.findViewById(R.id.delete_game_btn);
        // Id and date go in the button's tag and are read back in onClick. A recycled view then
        // acts on the row it was last bound to.
        final Bundle args = new Bundle();
        args.putLong("ID", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        args.putString("date", cursor.getString(cursor.getColumnIndexOrThrow("l_date")));
        btn.setTag(args);
        // The dialog callback needs the adapter, since the listener's own this is the anonymous
        // class.
        final GamesViewAdapter adapter = this;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle args = (Bundle) v.getTag();
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.alert)
                        .setTitle(context.getString(R.string.delete_game))
                        .setMessage(context.getString(R.string.sure_delete_game) + args.getString("date") + "?")
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DBRoutines db = new DBRoutines(context);
                                db.DeleteGame(args.getLong("ID"));
                                // Reloads the whole list so the deleted game's row goes away.
                                adapter.changeCursor(db.GetGames());
                                dialog.dismiss();
                            }

                        }).setNegativeButton(context.getString(R.string.no), null)
                        .show();
            }
        });
        ImageButton shareButton = (ImageButton) view.findViewById(R.id.share_game_btn);
        // Share shares onClickListener with the row click. The listener tells them apart by the
        // view, as both carry the game id.
        shareButton.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        shareButton.setOnClickListener(onClickListener);
    }
}
