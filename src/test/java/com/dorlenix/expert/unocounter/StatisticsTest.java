/*
 * Builds two games through the shared UiTest helpers, opens the statistics screen from the drawer
 * and reads its three tabs. The tabs hold the game figures, the player figures and a chart. It
 * checks that tapping the last game card opens that game's table and that returning rebuilds the
 * statistics screen. It also checks the unfinished-games count against targets written straight
 * into the database. A second test shows what an empty database gives.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;


public class StatisticsTest extends UiTest {
    /**
     * Reads only the direct TextView children of the group, one per line with a trailing newline,
     * so text nested inside cards or other groups is left out.
     */
    private String lines(int id) {
        return lines((ViewGroup) find(id));
    }

    private static String lines(ViewGroup g) {
        String s = "";
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof TextView) s += ((TextView) g.getChildAt(i)).getText() + "\n";
        return s;
    }

    /**
     * Sets up game one (Ann 10+5=15, Bob 25, Cid 35) and game two (Dan 1, Eve 2, Fay 3). Game
     * one's rounds are aged so that game two is the newest, and the id of game one is returned.
     */
    private long twoGames() {
        long first = game(500, 0, "Ann", "Bob", "Cid");
        round("10", "20", "30");
        round("5", "5", "5");
        age(a.CurrentGameID);
        game(500, 0, "Dan", "Eve", "Fay");
        round("1", "2", "3");
        return first;
    }

    @Test
    public void figuresCardsAndChart() {
        long first = twoGames();
        nav(R.id.nav_stats);
        assertTrue(screen() instanceof StatisticActivityFragment);
        // Traced from twoGames: 15+25+35+1+2+3=81 points over 2 games gives 40.5. Over 3 rounds it
        // gives 27.0. The best round is 10+20+30=60, with Cid's 30 as the best single score, and
        // game one's players total 75.
        assertEquals("Games: 2\nMost points collected\nby a player in a round: 30\nby all players in a round: 60\n"
                + "by a player in a game: 35\nby all players in a game: 75\nTotal points: 81\n"
                + "Average points per game: 40.5\nRounds: 3\nAverage points per round: 27.0\nGames\n",
                lines(R.id.games_stat_linear_layout));
        TabLayout tabs = find(R.id.stat_tabs);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        idle();
        // Six players share 81 points, giving 13.5, and 9 player-rounds, giving 1.5. Cid's 35 over
        // 2 rounds is 17.5 and Dan's 1 over 1 round is 1.0. The names repeat because game() uses
        // each name for both parts.
        assertEquals("Players in the database: 6\nAverage points per player: 13.5\nAverage rounds per player: 1.5\n"
                + "Most points: Cid Cid, 35\nLeast points: Dan Dan, 1\n"
                + "Most average points per round: Cid Cid, 17.5\nLeast average points per round: Dan Dan, 1.0\n",
                lines(R.id.players_stat_linear_layout));
        tabs.getTabAt(2).select();
        idle();
        // The chart holds one data set for each of the six players.
        assertEquals(6, ((LineChart) find(R.id.stat_all_players_chart)).getData().getDataSets().size());

        tabs.getTabAt(0).select();
        idle();
        ViewGroup games = find(R.id.games_stat_linear_layout);
        // The last child is a game card, while find returns the first card in the tree. Different
        // texts mean the two cards show different games.
        View card = games.getChildAt(games.getChildCount() - 1);
        assertEquals(R.id.game_stat_card, card.getId());
        assertTrue(lines(R.id.game_stat_card).startsWith("Started: "));
        assertNotEquals(lines(R.id.game_stat_card), lines((ViewGroup) card)); // the newest game comes first
        Fragment before = screen();
        tap(card);
        assertTrue(screen() instanceof GameStatistic);
        assertEquals("Ann", text(find(R.id.game_table), R.id.snameCellText));
        tap(R.id.return_from_stat);
        assertTrue(screen() instanceof StatisticActivityFragment);
        // Returning from the game table brings back a new statistics fragment, not the one left
        // behind.
        assertNotSame(before, screen());
        assertTrue(lines(R.id.games_stat_linear_layout).startsWith("Games: 2\n"));

        // The count takes each game's best player total (35 and 3) against its target, as its query reads.
        SQLiteDatabase d = a.openOrCreateDatabase("data.db", 0, null);
        // The targets put game one's best total above its target (35 against 34) and game two's
        // below (3 against 5), which leaves exactly one unfinished game.
        d.execSQL("update games set target=case when _id=? then 34 else 5 end", new Object[]{first});
        d.close();
        assertEquals(1, a.db.GetUnfinishedGamesCount());
    }

    @Test
    public void anEmptyDatabaseShowsZeroes() {
        nav(R.id.nav_stats);
        assertEquals("Games: 0\n", lines(R.id.games_stat_linear_layout));
        // With no games, the pager offers two pages, not the three tabs seen with data.
        assertEquals(2, ((ViewPager) find(R.id.stat_pager)).getAdapter().getCount());
        ((TabLayout) find(R.id.stat_tabs)).getTabAt(1).select();
        idle();
        assertEquals("Players in the database: 0\n", lines(R.id.players_stat_linear_layout));
    }
}
