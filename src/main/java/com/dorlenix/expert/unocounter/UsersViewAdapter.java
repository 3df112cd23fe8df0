/*
 * Lists players from a cursor, one row per player with an edit and a delete button. newView
 * inflates a row and attaches listeners that, at click time, read the player Bundle which bindView
 * stores in the button tags. Editing opens AddPlayerDialog, and deleting asks for confirmation and
 * removes the player through DBRoutines. Both then reload the list by passing a fresh GetUsers
 * cursor to changeCursor.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

class UsersViewAdapter extends CursorAdapter {
    /**
     * Each newView call overwrites these, so they point at the most recently inflated row; the
     * click handlers work from the clicked view instead.
     */
    ImageButton editBtn;
    ImageButton deleteBtn;
    /**
     * Must be set before any edit button is clicked, since the edit dialog is shown through it.
     */
    public FragmentManager fm;
    long curId;
    public UsersViewAdapter(Context _context, Cursor _cursor){
        super(_context,_cursor,0);
    }
    @Override
    public View newView(final Context context,Cursor c, ViewGroup p) {
        final View v = LayoutInflater.from(context).inflate(R.layout.player_select_item, p, false);
        editBtn=(ImageButton)v.findViewById(R.id.edit_player_button);
        final UsersViewAdapter adapter1=this;
        // On dismiss this requeries all players whether or not anything changed; changeCursor also
        // closes the cursor it replaces.
        final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DBRoutines db= new DBRoutines(context);
                adapter1.changeCursor(db.GetUsers());
            }
        };
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPlayerDialog pl_diag = new AddPlayerDialog();
                // The tag Bundle is copied so that adding "title" leaves unchanged the bundle both
                // buttons of the row share.
                Bundle args = new Bundle((Bundle) v.getTag());
                args.putString("title",context.getString(R.string.edit_player));
                pl_diag.setArguments(args);
                pl_diag.onDismissListener=dismissListener;
                pl_diag.show(fm,context.getString(R.string.add_player_dialog));
            }
        });
        deleteBtn = (ImageButton)v.findViewById(R.id.delete_player_button);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            UsersViewAdapter adapter = adapter1;
            @Override
            public void onClick(View v) {
                final Bundle player = (Bundle) v.getTag();
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.alert)
                        .setTitle(context.getString(R.string.delete_player))
                        .setMessage(context.getString(R.string.sure_delete_player)+player.getString("sName")+" "+player.getString("fName")+"?")
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DBRoutines db= new DBRoutines(context);
                                // Deletes by the id taken from the tag, then reloads the cursor so
                                // the removed row disappears.
                                db.DeleteUser(player.getLong("id"));
                                adapter.changeCursor(db.GetUsers());
                                dialog.dismiss();
                            }
                        }).setNegativeButton(context.getString(R.string.no), null).show();
            }
        });
        curId = c.getLong(0);
        return v;
    }

    @Override
    public void bindView(View v,Context context, Cursor c){
        TextView tvsName = (TextView) v.findViewById(R.id.snameText);
        TextView tvfName = (TextView) v.findViewById(R.id.fnameText);
        String sName = c.getString(c.getColumnIndexOrThrow("s_name"));
        String fName = c.getString(c.getColumnIndexOrThrow("f_name"));
        tvsName.setText(sName);
        tvfName.setText(fName);
        // Column 0 is taken as the player id. The id and names go in both buttons' tags here and
        // are read back in onClick, so a reused row acts on the player it shows.
        Bundle player = new Bundle();
        player.putLong("id", c.getLong(0));
        player.putString("sName", sName);
        player.putString("fName", fName);
        v.findViewById(R.id.edit_player_button).setTag(player);
        v.findViewById(R.id.delete_player_button).setTag(player);
    }
}
