/*
 * Fills a vertical list with statistics across all saved games, one TextView per line, each built
 * from a format string resource and a DBRoutines query. It then adds one card per game showing its
 * start date and last-round date. Each card carries the game's _id as its tag and sends clicks to
 * the host activity, which must implement View.OnClickListener.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GamesStatistic extends Fragment {
DBRoutines db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_games_statistic, container, false);
        db = new DBRoutines(getContext());
        LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.games_stat_linear_layout);
        // Clears anything the layout already holds so only the lines added below appear.
        linearLayout.removeAllViews();

        addTextView(linearLayout,String.format(getString(R.string.Total_games),db.GetTotalGamesCount()));
        // With no games only the total is shown. The check also keeps the per-game average below
        // from dividing by zero.
        if(db.GetTotalGamesCount()>0) {
            addTextView(linearLayout,getString(R.string.Most_points_collected));
            addTextView(linearLayout,String.format(getString(R.string.a_player_in_a_round),db.GetMaxPoints()));
            addTextView(linearLayout,String.format(getString(R.string.all_players_in_a_round),db.GetMaxPointsInRound()));
            addTextView(linearLayout,String.format(getString(R.string.a_player_in_all_game_rounds),db.GetMaxPlayerPointsInGame()));
            addTextView(linearLayout,String.format(getString(R.string.all_players_in_all_game_rounds),db.GetMaxPointsInGame()));
            addTextView(linearLayout,String.format(getString(R.string.Total_points),db.GetTotalPoints()));
            // The float cast keeps the fraction: 250 points over 4 games gives 62.5 rather than
            // 62.
            addTextView(linearLayout,String.format(getString(R.string.Average_points_per_game),(float)db.GetTotalPoints()/db.GetTotalGamesCount()));
            addTextView(linearLayout,String.format(getString(R.string.Total_rounds),db.GetTotalRoundsCount()));
            // Rounds are checked separately, since games can exist with zero rounds.
            if(db.GetTotalRoundsCount()>0) addTextView(linearLayout,String.format(getString(R.string.Average_points_per_round),(float)db.GetTotalPoints()/db.GetTotalRoundsCount()));
            addTextView(linearLayout,getString(R.string.show_games));
            // The cursor is only needed to build the cards, so it is closed right after the loop.
            Cursor cursor = db.GetGames();
            for(int i=0;i<cursor.getCount();i++) {
                cursor.moveToPosition(i);
                View v1 = inflater.inflate(R.layout.game_stat_item_layout,linearLayout,false);
                LinearLayout card_layout = (LinearLayout) v1.findViewById(R.id.game_stat_card);
                addTextView(card_layout,String.format(getString(R.string.started),cursor.getString(cursor.getColumnIndexOrThrow("s_date"))));
                addTextView(card_layout,String.format(getString(R.string.last_round_finished),cursor.getString(cursor.getColumnIndexOrThrow("l_date"))));
                // The long _id tag is what the activity's click handler receives to identify the
                // game.
                v1.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                v1.setOnClickListener((View.OnClickListener) getActivity());
                linearLayout.addView(v1);
            }
            cursor.close();
        }
        return v;
    }
    /**
     * Appends a TextView with default styling to the end of the given layout.
     */
    private void addTextView(LinearLayout linearLayout,String text){
        TextView te = new TextView(getContext());
        te.setText(text);
        linearLayout.addView(te);
    }
}
