package com.dorlenix.expert.unocounter;

import android.content.Context;

import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A new game's settings: target, type bits (as NewGameOne's typ) and the chosen players. Every
 * field must stay Serializable for the object to be written.
 */
class GameData implements Serializable {
    public int target;
    public int typ;
    public UserData[] usersData;

    /**
     * Writes this object to the named file among the app's private files, replacing it.
     */
    public void SaveToFile(String name, Context context) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(this);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
