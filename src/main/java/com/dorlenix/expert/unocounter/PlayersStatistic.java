/*
 * Fills a vertical layout with one text line per player statistic read from the database. The
 * player count is always shown. The averages and the best and worst players by points are added
 * only when at least one player exists. Each line comes from a format string resource that is
 * filled with database values.
 */
package com.dorlenix.expert.unocounter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class PlayersStatistic extends Fragment {
	DBRoutines db;

	public PlayersStatistic() {
		// Required empty public constructor
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v= inflater.inflate(R.layout.fragment_players_statistic, container, false);
		db=new DBRoutines(getContext());
		LinearLayout linearLayout=(LinearLayout) v.findViewById(R.id.players_stat_linear_layout);
		// Clears any children of the inflated layout so that only the lines added below are shown.
		linearLayout.removeAllViews();

		addTextView(linearLayout,String.format(getString(R.string.Players_in_database),db.GetTotalPlayers()));

		// Without players the averages would divide by zero, which for floats gives NaN or
		// Infinity, so those lines are left out.
		if(db.GetTotalPlayers()>0) {

			// The cast to float keeps fractions; for example 7 points over 2 players gives 3.5,
			// not 3.
			addTextView(linearLayout, String.format(getString(R.string.Average_points_per_player), ((float) db.GetTotalPoints() / db.GetTotalPlayers())));

			addTextView(linearLayout, String.format(getString(R.string.Average_rounds_per_player),((float)db.GetPointsCount()/db.GetTotalPlayers())));

			// The name and points come from two separate calls, so each query runs twice for one
			// line.
			addTextView(linearLayout,String.format(getString(R.string.Most_points),db.GetMaxPlayerPoints().name,db.GetMaxPlayerPoints().points) );

			addTextView(linearLayout,String.format(getString(R.string.Least_points), db.GetMinPlayerPoints().name, db.GetMinPlayerPoints().points));

			addTextView(linearLayout,String.format(getString(R.string.Most_average_points_per_round),db.GetMaxAvgPlayerPoints().name, db.GetMaxAvgPlayerPoints().points));

			addTextView(linearLayout, String.format(getString(R.string.Least_average_points_per_round), db.GetMinAvgPlayerPoints().name, db.GetMinAvgPlayerPoints().points));
		}
		return v;
	}
	/**
	 * Appends a TextView with default styling to the end of the layout.
	 */
	private void addTextView(LinearLayout linearLayout,String text){
		TextView te=new TextView(getContext());
		te.setText(text);
		linearLayout.addView(te);
	}
}
