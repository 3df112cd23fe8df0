/*
 * Imports a saved game from a JSON file whose path arrives in the "FName" argument. It reads the
 * game target and type, the players (UsersData) and their per-round scores (PointsData), then
 * matches each file player to a stored one with GetNearestNameID. The user can change a match
 * through a chooser dialog. Pressing the button rejects two file players mapped to the same stored
 * player. Otherwise it adds the missing players, maps the scores to database IDs, writes a new
 * game with its rounds and opens the games screen. If reading or parsing fails, the bare layout is
 * returned.
 */
package com.dorlenix.expert.unocounter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDataFromFile extends Fragment {
    /**
     * One player from the file: UID is its ID in the file, and newUID is the matched database
     * player, or -1 while there is none.
     */
    private class userData{
        public long UID;
        public long newUID;
        public String sname;
        public String fname;
    }
    /**
     * One score entry: the file player's UID, its database ID (-1 until the import runs), the
     * round number, the points, and whether that player dealt.
     */
    private class pointsData{
        public long UID;
        public long newUID;
        public int round_num;
        public int _points;
        public boolean dealer;
    }
    int target;
    int typ;
    /**
     * Set when the file cannot be read or parsed; the view is then returned with no list and no
     * button handler.
     */
    boolean error = false;
    DBRoutines db;
    userData[] userDatas;
    pointsData[] pointsDatas;
    LinearLayout linearLayout;

    public AddDataFromFile() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v =
                inflater.inflate(R.layout.fragment_add_data_from_file, container, false);
        Bundle bundle = getArguments();
        JSONObject json;
        try{
            // A missing argument bundle, or a file that ReadFromFile returns as an empty string,
            // also ends up in the catch below.
            File file = new File(bundle.getString("FName"));
            json = new JSONObject(ReadFromFile(file));
        }
        catch (Exception err){
            error = true;
            return v;
        }

        try {
            target = json.getInt("target");
            typ = json.getInt("type");
            JSONArray JSONusersData = json.getJSONArray("UsersData");
            userDatas = new userData[JSONusersData.length()];
            for (int i = 0; i < JSONusersData.length(); i++){
                JSONObject cur_data = (JSONObject) JSONusersData.get(i);
                userDatas[i] = new userData();
                userDatas[i].UID = cur_data.getLong("UID");
                userDatas[i].newUID = -1;
                userDatas[i].sname = cur_data.getString("sname");
                userDatas[i].fname = cur_data.getString("fname");
            }
            JSONArray JSONpointsData = json.getJSONArray("PointsData");
            pointsDatas = new pointsData[JSONpointsData.length()];
            for(int i = 0; i < JSONpointsData.length(); i++){
                JSONObject cur_data = (JSONObject) JSONpointsData.get(i);
                pointsDatas[i] = new pointsData();
                pointsDatas[i].UID = cur_data.getLong("UID");
                pointsDatas[i].newUID = -1;
                pointsDatas[i].round_num = cur_data.getInt("round_num");
                pointsDatas[i]._points = cur_data.getInt("points");
                // Only the presence of the "dealer" key counts, not its value.
                if(cur_data.has("dealer")) pointsDatas[i].dealer=true;
                else pointsDatas[i].dealer=false;
            }
        }
        catch (JSONException err){
            error = true;
            return v;
        }
        db = new DBRoutines(getContext());
        linearLayout = (LinearLayout)v.findViewById(R.id.added_users);
        // A negative result is treated below as no match and shown as absent from the database.
        for(int i = 0; i < userDatas.length; i++) userDatas[i].newUID = db.GetNearestNameID(userDatas[i].sname,userDatas[i].fname);

        UpdateList(inflater, new int[]{-1, -1});

        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.add_loaded_game);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the first pair of file players mapped to the same database ID; unmatched
                // players (-1) are skipped, so several new players never clash. For newUIDs {4,
                // -1, 4} the pair becomes {0, 2}.
                int [] bad_pair = {-1,-1};
                //Checks for selected same names
                for(int i = 0; i < userDatas.length - 1; i++)
                    if(userDatas[i].newUID >= 0){
                        bad_pair[0] = i;
                        for(int a = i + 1; a < userDatas.length; a++)
                            if (userDatas[a].newUID == userDatas[bad_pair[0]].newUID){
                                bad_pair[1] = a;
                                break;
                            }
                        if(bad_pair[0] >=0 && bad_pair[1] >=0) break;
                    }

                // With both entries set, nothing is saved and the list is redrawn with both rows
                // in the alert colour.
                if(bad_pair[0] >=0 && bad_pair[1] >=0) {
                    UpdateList(inflater, bad_pair);
                    Toast.makeText(getContext(),getString(R.string.toast_same_player),Toast.LENGTH_SHORT).show();
                }
                else{
                    //If all is good
                    //Adds absent players
                    for(int i = 0; i < userDatas.length; i++)
                        if(userDatas[i].newUID < 0) userDatas[i].newUID = db.AddUser(userDatas[i].sname,userDatas[i].fname);
                    //Corrects pointsDatas
                    for(int i = 0; i < pointsDatas.length; i++)
                        for(int a = 0; a < userDatas.length; a++)
                            if(pointsDatas[i].UID==userDatas[a].UID) pointsDatas[i].newUID = userDatas[a].newUID;
                    // At this point every file player has a database ID, and each score entry
                    // whose UID appears in UsersData carries that ID.
                    long GID = db.StartEmptyGame(typ,target);
                    // Walks PointsData backwards in blocks of one entry per player, so each
                    // round's entries must be consecutive and the total a multiple of the player
                    // count. With 3 players and 9 entries, blocks start at 6, 3 and 0, so the last
                    // round in the file is created first.
                    for(int i = pointsDatas.length - userDatas.length; i >= 0; i-= userDatas.length){
                        int round_num = pointsDatas[i].round_num;
                        long[] UIDs = new long[userDatas.length];
                        int[] PTs = new int[userDatas.length];
                        // Stays 0 when no entry in the block is marked as dealer.
                        long dealer = 0L;
                        for(int a = 0; a < userDatas.length; a++){
                            UIDs[a] = pointsDatas[i+a].newUID;
                            PTs[a] = pointsDatas[i+a]._points;
                            if(pointsDatas[i+a].dealer)dealer = pointsDatas[i+a].newUID;
                        }
                        db.CreatePredifinedRound(GID,PTs,UIDs,round_num,dealer);
                    }
                    ((MainActivity)getActivity()).NavigateToGames();
                }
            }
        });
        return v;
    }

    /**
     * Opens a chooser over all stored players with oldID preselected; on OK the dialog's newID
     * replaces this player's match and the list is rebuilt without highlights.
     */
    private void showRadioButtonDialog(final int userPosition, long oldID, String title, final LayoutInflater inflater) {
        Cursor cursor = db.GetUsers();
        final FromFileToDatabaseDialog d = new FromFileToDatabaseDialog(getContext(), R.style.Dialog,cursor,oldID,title);
        d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userDatas[userPosition].newUID = d.newID;
                UpdateList(inflater, new int[] {-1,-1});
            }
        });
        d.show();
    }

    /**
     * Rebuilds one row per file player: the name from the file, the matched database name or a
     * no-match text, and a status button that opens the chooser. highlite holds two row indexes to
     * colour as duplicates; {-1, -1} colours none.
     */
    private void UpdateList(final LayoutInflater inflater, int [] highlite){
        linearLayout.removeAllViews();
        for(int i = 0; i < userDatas.length; i++) {
            View cur_user = inflater.inflate(R.layout.add_data_from_file_item, linearLayout, false);
            TextView te = (TextView) cur_user.findViewById(R.id.te_from_file);
            te.setText(userDatas[i].sname + " " + userDatas[i].fname);
            TextView te1 = (TextView) cur_user.findViewById(R.id.te_from_db);
            ImageButton ib = (ImageButton) cur_user.findViewById(R.id.database_status);
            if (userDatas[i].newUID >= 0){
                ib.setImageResource(R.drawable.good_db);
                te1.setText(db.GetUserFullName(userDatas[i].newUID));
                if(highlite[0]==i || highlite[1]==i) te1.setTextColor(ContextCompat.getColor(getContext(),R.color.alertColor));
            }
            else {
                ib.setImageResource(R.drawable.bad_db);
                te1.setText(getString(R.string.no_similar_in_db));
            }
            // The row index travels in the button's tag so the shared click code knows which
            // player to edit.
            ib.setTag(i);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    showRadioButtonDialog((int)button.getTag(),userDatas[(int)button.getTag()].newUID,userDatas[(int)button.getTag()].sname+" "+userDatas[(int)button.getTag()].fname, inflater);
                }
            });
            linearLayout.addView(cur_user);
        }
    }

    /**
     * Returns the whole file with each line ended by a newline, or an empty string if any read
     * fails, since s is filled only after the reader closes.
     */
    private String ReadFromFile(File file){
        StringBuilder text = new StringBuilder();
        String s = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            s = text.toString();
        }
        catch (Exception e) {
            return s;
        }
        return s;
    }
}
