/*
 * Builds a single-choice dialog that links an entry to a stored user or to none. Item 0 means not
 * in the database; the other items are the cursor's users as last and first name, with cursor row
 * i at item i+1. A pick writes that user's _id (or -1 for item 0) into newID, and Cancel writes
 * oldID back. Until a click fires, newID keeps its default of 0. The item whose _id equals oldID
 * starts selected, otherwise item 0.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;

class FromFileToDatabaseDialog extends AlertDialog.Builder {
    public long newID;

    protected FromFileToDatabaseDialog(@NonNull Context context, @StyleRes int themeResId, final Cursor cursor, final long oldID, String title) {
        super(context, themeResId);
        setIcon(R.drawable.neutral_db);
        setTitle(title);
        setCancelable(true);
        setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                newID = oldID;
            }
        });
        CharSequence[] data = new CharSequence[cursor.getCount() + 1];
        data[0] = context.getString(R.string.not_in_db);
        int selection = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            data[i + 1] = cursor.getString(cursor.getColumnIndexOrThrow("s_name")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("f_name"));
            if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == oldID)
                selection = i + 1;
        }
        setSingleChoiceItems(data, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which > 0) {
                    // Undo the one-item shift from the list built above.
                    cursor.moveToPosition(which - 1);
                    newID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                } else
                    newID = -1;
            }
        });
        // Only builds the dialog; nothing here shows it.
        create();
    }
}
