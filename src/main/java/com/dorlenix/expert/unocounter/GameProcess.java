/*
 * Runs round entry for one game, whose id comes from the "gameID" argument. onCreateView reads the
 * target and type, shows one input field per player in a GameProcessListView, and wires the button
 * that stores a round. Entered text lives in playersList.InputPoints; it is saved with the focus
 * position in onSaveInstanceState, restored in onCreateView, and written back into the visible
 * fields by onResume. After a round is stored, UpdateFrame reloads the data, clears the inputs and
 * asks the hosting MainActivity to check for a winner and show an ad.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class GameProcess extends Fragment {
    GameProcessListView playersList;
    long GameID;
    DBRoutines db;
    Cursor cursor;
    int target;
    int typ;
    int resumedPos;
    View v;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read back in onCreateView.
        savedInstanceState.putLong("gameID", GameID);
        savedInstanceState.putStringArray("points", playersList.InputPoints);
        savedInstanceState.putInt("pos", playersList.pos);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        // Child i gets InputPoints[i], which matches players only while visible child i shows
        // cursor row i.
        for (int i = 0; i < playersList.getChildCount(); i++) {
            TextInputEditText te = (TextInputEditText) playersList.getChildAt(i).findViewById(R.id.Input_points);
            te.setText((playersList.InputPoints[i]));
            // The field whose tag equals the saved focus position gets focus back.
            if ((Integer) te.getTag() == resumedPos)
                te.requestFocus();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_game_process, container, false);
        playersList = (GameProcessListView) v.findViewById(R.id.players_list_game);
        db = new DBRoutines(getContext());
        // Without a "gameID" argument getLong returns 0.
        GameID = getArguments().getLong("gameID");
        Cursor game = db.GetGame(GameID);
        // The game row is read without checking that it exists.
        game.moveToFirst();
        target = game.getInt(game.getColumnIndexOrThrow("target"));
        typ = game.getInt(game.getColumnIndexOrThrow("type"));
        game.close();
        TextView tv = (TextView) v.findViewById(R.id.target_text);
        tv.setText("Target: " + Integer.toString(target));
        playersList.setType(typ);
        cursor = db.GetGameData(GameID);
        if (savedInstanceState != null) {
            playersList.InputPoints = savedInstanceState.getStringArray("points");
            resumedPos = savedInstanceState.getInt("pos");
        } else {
            // A fresh start clears inputs and the focus position before the cursor is attached.
            playersList.InputPoints = null;
            playersList.pos = 0;
        }
        playersList.setCursor(cursor);
        // false only updates the dealer label; the data was just loaded above.
        UpdateFrame(false);
        final FloatingActionButton add_round_results = (FloatingActionButton) v.findViewById(R.id.add_round_results_btn);
        add_round_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] points = new int[playersList.InputPoints.length];
                long[] uids = new long[playersList.InputPoints.length];
                boolean badExists = false;
                for (int i = 0; i < playersList.InputPoints.length; i++) {
                    TextInputEditText te = (TextInputEditText) playersList.getChildAt(i).findViewById(R.id.Input_points);
                    // The focused field's latest text may not be in InputPoints yet, so it is
                    // copied in here by its tag.
                    if (te.hasFocus())
                        playersList.InputPoints[(Integer) te.getTag()] = te.getText().toString();
                    // Empty or non-numeric text such as "12a" makes parseInt throw, so the field
                    // is marked bad; only the first bad field takes focus and shows the toast, and
                    // all bad fields get the alert color.
                    try {
                        points[i] = Integer.parseInt(playersList.InputPoints[i]);
                        cursor.moveToPosition(i);
                        // Cursor row i gives the user id that pairs with points[i].
                        uids[i] = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        te.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.background));
                    } catch (Exception e) {
                        if (!badExists) {
                            te.requestFocus();
                            Toast.makeText(v.getContext(), getString(R.string.enter_number), Toast.LENGTH_SHORT).show();
                        }
                        badExists = true;
                        te.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.alertColorBackground));
                    }
                }
                if (!badExists) {
                    // A round is stored only when every field parsed.
                    db.CreateNewRound(GameID, points, uids);
                    UpdateFrame(true);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        playersList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    add_round_results.show();
                else
                    add_round_results.hide();
                // Returning true consumes the event, so the list's own touch handling does not
                // run.
                return true;
            }
        });
        ImageButton stat = (ImageButton) v.findViewById(R.id.game_stat);
        // The hosting activity must implement View.OnClickListener.
        stat.setOnClickListener((View.OnClickListener) getActivity());
        return v;
    }

    /**
     * Always refreshes the next-dealer label; with newFr true it also reloads the players, clears
     * all inputs and runs the end-of-round checks.
     */
    private void UpdateFrame(boolean newFr) {
        long dealer = db.GetNextRoundDealerID(GameID);
        Cursor dealerUser = db.GetUsersById(new long[]{dealer});
        dealerUser.moveToFirst();
        TextView tv = (TextView) v.findViewById(R.id.next_dealer_text);
        tv.setText(getString(R.string.dealer) + dealerUser.getString(dealerUser.getColumnIndexOrThrow("s_name")) + " " +
                dealerUser.getString(dealerUser.getColumnIndexOrThrow("f_name")));
        dealerUser.close();
        if (newFr) {
            cursor = db.GetGameData(GameID);
            playersList.InputPoints = null;
            playersList.pos = 0;
            playersList.setCursor(cursor);
            ((MainActivity) getActivity()).CheckForWinner(GameID);
            ((MainActivity) getActivity()).ShowRoundAd();
        }
    }

}
