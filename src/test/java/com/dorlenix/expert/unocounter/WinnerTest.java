/*
 * Plays games through the shared helpers up to the Winner screen and checks the standings order,
 * place pictures, place texts and the rate dialog that follows a tap on statistics. A helper seeds
 * a two-player game straight into the database, round by round. It then asks CheckForWinner
 * whether the game is over for various game types, targets and points.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WinnerTest extends UiTest {
    @Test
    public void aNormalGameIsWonAndRanked() {
        // With target 50, Dan's 50 after round one does not end the game. Round two lifts him to
        // 51, which does.
        game(50, 0, "Ann", "Bob", "Cid", "Dan");
        round("10", "20", "30", "50");
        assertTrue(screen() instanceof GameProcess);
        round("5", "5", "5", "1");
        assertTrue(screen() instanceof Winner);
        ListView list = laid(R.id.players_standings);
        String order = "";
        for (int i = 0; i < 4; i++) order += text(list.getChildAt(i), R.id.s_name) + text(list.getChildAt(i), R.id.result_points);
        // Type 0 ranks lowest total first: Ann 15, Bob 25, Cid 35, Dan 51.
        assertEquals("Ann15Bob25Cid35Dan51", order);
        int[] pics = {R.drawable.first_place, R.drawable.second_place, R.drawable.third_place, R.drawable.venok};
        for (int i = 0; i < 4; i++)
            assertEquals(pics[i], shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.winner_list_pic)).getDrawable()).getCreatedFromResId());
        // The first three places show their pictures without a place number. The fourth gets its
        // own picture and the visible text "4".
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.place_text).getVisibility());
        assertEquals("4", text(list.getChildAt(3), R.id.place_text));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.place_text).getVisibility());
        // No dialog appears until statistics is opened from the Winner screen.
        assertNull(ShadowDialog.getLatestDialog());

        tap(R.id.game_stat_winner);
        assertTrue(screen() instanceof GameStatistic);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.rate_us_text), text(rate.getWindow().getDecorView(), android.R.id.message));
        answer(AlertDialog.BUTTON_NEGATIVE);
        tap(R.id.return_from_stat);
        assertTrue(screen() instanceof Winner);
        // Returning from statistics brings up no second rate dialog; the latest is still the one
        // already answered.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void highestFirstWhenBitZeroIsSetAndRateOpensTheStore() {
        game(10, 1, "Ann", "Bob");
        round("5", "20");
        // With type 1, Bob's 20 ranks above Ann's 5.
        assertEquals("Bob", text(laid(R.id.players_standings).getChildAt(0), R.id.s_name));
        tap(R.id.game_stat_winner);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer to the rate dialog starts an activity for the app's store page.
        assertEquals("market://details?id=com.dorlenix.expert.unocounter",
                shadowOf(a).getNextStartedActivity().getData().toString());
    }

    /** A game of two players: round 0, then one round per pair of points. */
    private boolean wins(int target, int typ, int... points) {
        // A fresh pair of players is made each call, so repeated calls share one database but
        // never one game.
        long ann = player("Ann", "A"), bob = player("Bob", "B");
        long g = a.db.StartEmptyGame(typ, target);
        // Round 0 is seeded with zeros, and the following rounds are numbered from 1, one for each
        // pair of points.
        a.db.CreatePredifinedRound(g, new int[]{0, 0}, new long[]{ann, bob}, 0, bob);
        for (int i = 0; i < points.length; i += 2)
            a.db.CreatePredifinedRound(g, new int[]{points[i], points[i + 1]}, new long[]{ann, bob}, i / 2 + 1, ann);
        return a.CheckForWinner(g);
    }

    @Test
    public void eachGameTypeEndsStrictlyAboveItsTarget() {
        // Type 0 with target 50: Ann's 50 gives no winner, while 51 does.
        assertFalse(wins(50, 0, 50, 10));
        assertTrue(wins(50, 0, 51, 10));
        // Type 2 gives no winner at 60 against 50, while type 3 gives one at 61.
        assertFalse(wins(50, 2, 60, 10));
        assertTrue(wins(50, 3, 61, 10));
        // Type 4: points 25 and 25 give no winner, while 25 and 26 do.
        assertFalse(wins(50, 4, 25, 25));
        assertTrue(wins(50, 4, 25, 26));
        // Type 8 with target 2: one round of 100 each gives no winner, while two rounds of 1 each
        // do.
        assertFalse(wins(2, 8, 100, 100));
        assertTrue(wins(2, 8, 1, 1, 1, 1));
        // Target 0 gives no winner even at 1000 points.
        assertFalse(wins(0, 0, 1000, 0));
        idle();
        // Once the looper runs, the positive checks above have left the Winner screen shown.
        assertTrue(screen() instanceof Winner);
    }
}
