/*
 * Builds a dialog that edits a player's two name fields and saves them through DBRoutines when OK
 * is pressed. The "id" argument picks the mode: a non-negative id updates that player and shows
 * the edit icon, and a negative one inserts a new player with the add icon. The optional "sName",
 * "fName" and "title" arguments fill the fields and title, and a missing one shows as empty.
 * However the dialog closes, onDismiss passes the event to the listener set by the caller.
 */
package com.dorlenix.expert.unocounter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public class AddPlayerDialog extends  DialogFragment {
    private View v;
    private long id;
    public DialogInterface.OnDismissListener onDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        id = args.getLong("id");
        v = getActivity().getLayoutInflater().inflate(R.layout.add_player_dialog, null);
        ((TextView)v.findViewById(R.id.add_player_firstname)).setText(args.getString("sName")==null?"":args.getString("sName"));
        ((TextView)v.findViewById(R.id.add_player_lastname)).setText(args.getString("fName")==null?"":args.getString("fName"));
        AlertDialog d = new AlertDialog.Builder(getActivity(), R.style.Dialog)
                .setIcon(id >= 0 ? R.drawable.edit_user : R.drawable.add_user)
                .setTitle(args.getString("title")==null?"":args.getString("title"))
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // fname is read from the last-name field and sname from the
                                // first-name field; UpdateUser takes fname first while AddUser
                                // takes sname first.
                                String fname = ((TextView)v.findViewById(R.id.add_player_lastname)).getText().toString();
                                String sname = ((TextView)v.findViewById(R.id.add_player_firstname)).getText().toString();
                                DBRoutines db = new DBRoutines(getContext());
                                if(id>=0) db.UpdateUser(id,fname,sname);
                                else db.AddUser(sname,fname);
                                dismiss();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setView(v)
                .create();
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so a dialog shown without one just closes.
        if(onDismissListener!=null) onDismissListener.onDismiss(dialog);
    }
}
