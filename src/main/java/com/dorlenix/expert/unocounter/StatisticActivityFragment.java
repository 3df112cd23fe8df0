/*
 * Builds the statistics screen as a ViewPager of child fragments joined to a TabLayout, after
 * counting the stored rounds to decide whether the chart tab exists. Page positions map in a fixed
 * order to games, players and charts, and the titles array follows the same order, so the two must
 * change together.
 */
package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Statistics screen: the games, players and all-players chart pages as child fragments, one tab
 * each.
 */
public class StatisticActivityFragment extends Fragment {

    public StatisticActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistic_activity, container, false);
        DBRoutines db = new DBRoutines(getContext());
        // LineChartAdapter.InitChart needs at least one row, so the chart page is left out while
        // there are no points.
        Cursor rounds = db.GetAllRounds();
        // Example: with no rounds stored, pages is 2, so the adapter only asks for positions 0 and
        // 1 and never reaches the chart page or titles[2].
        final int pages = rounds.getCount() > 0 ? 3 : 2;
        // The cursor is needed only for its count, so it is closed at once.
        rounds.close();
        final String[] titles = {getString(R.string.nav_games), getString(R.string.nav_players), getString(R.string.charts)};
        ViewPager pager = (ViewPager) v.findViewById(R.id.stat_pager);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new GamesStatistic();
                if (position == 1) return new PlayersStatistic();
                // Any position past 1 gives the chart page, and getCount limits that to position
                // 2.
                return new Players_Stat_Graphs();
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) v.findViewById(R.id.stat_tabs)).setupWithViewPager(pager);
        return v;
    }
}
