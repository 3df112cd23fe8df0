/*
 * Plays rounds on the game screen: checking the point fields, storing totals, rotating the dealer,
 * using the card-counting assistant dialog and counting rounds for the interstitial ad. The
 * assistant's cards sit in a three-by-five table, and each card's value is checked by adding cards
 * one at a time.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends UiTest {
    private int background(int row) {
        return ((ColorDrawable) field(row).getBackground()).getColor();
    }

    private View row(int i) {
        return ((ViewGroup) find(R.id.players_list_game)).getChildAt(i);
    }

    /** Picker card i of the open assistant dialog: three rows of five. */
    private static View card(int i) {
        int[] rows = {R.id.firstRow, R.id.secondRow, R.id.thirdRow};
        // Example: i = 7 is in secondRow at column 2.
        return ((TableRow) dialog().findViewById(rows[i / 5])).getChildAt(i % 5);
    }

    private static String score() {
        return text(dialog().getWindow().getDecorView(), R.id.score_text_view);
    }

    @Test
    public void roundsAreCheckedStoredAndTheAssistantFillsAField() {
        long g = game(500, 0, "Ann", "Bob", "Cid");
        assertTrue(screen() instanceof GameProcess);
        assertEquals("Target: 500", text(find(R.id.fragment), R.id.target_text));
        assertEquals(a.getString(R.string.dealer) + "Ann Ann", text(find(R.id.fragment), R.id.next_dealer_text));

        // An empty field and a non-number both block the round, so it is not stored; focus goes to
        // the first bad field and both bad fields get the alert background.
        round("10", "", "x");
        assertEquals(1, a.db.GetGameRoundCount(g));
        assertEquals(a.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
        assertTrue(field(1).hasFocus());
        int alert = ContextCompat.getColor(a, R.color.alertColorBackground);
        assertEquals(alert, background(1));
        assertEquals(alert, background(2));
        assertEquals(ContextCompat.getColor(a, R.color.background), background(0));

        round("10", "20", "30");
        assertEquals(2, a.db.GetGameRoundCount(g));
        assertEquals("20", text(row(1), R.id.user_points));
        assertEquals("", field(2).getText().toString());
        // The dealer moves one seat per stored round, from Ann to Bob.
        assertEquals(a.getString(R.string.dealer) + "Bob Bob", text(find(R.id.fragment), R.id.next_dealer_text));

        tap(row(0).findViewById(R.id.assistant_btn));
        // Cards 7, 11, 14 and 14 are worth 7 + 20 + 50 + 50 = 127; removing the fourth chosen
        // card, a 50, leaves 77.
        for (int i : new int[]{7, 11, 14, 14}) tap(card(i));
        assertEquals("127", score());
        TableLayout chosen = (TableLayout) dialog().findViewById(R.id.choosen_cards);
        tap(((ViewGroup) ((ViewGroup) chosen.getChildAt(0)).getChildAt(0)).getChildAt(3));
        assertEquals("77", score());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("77", field(0).getText().toString());
        tap(row(1).findViewById(R.id.assistant_btn));
        tap(card(3));
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the field empty.
        assertEquals("", field(1).getText().toString());

        field(1).requestFocus();
        field(1).setText("1");
        field(2).requestFocus();
        field(2).setText("2");
        tap(R.id.add_round_results_btn);
        // Ann's total is 10 + 77 = 87.
        assertEquals("87", text(row(0), R.id.user_points));
        assertEquals(a.getString(R.string.dealer) + "Cid Cid", text(find(R.id.fragment), R.id.next_dealer_text));
    }

    @Test
    public void cardValues() {
        game(500, 0, "Ann", "Bob");
        tap(row(0).findViewById(R.id.assistant_btn));
        // Values by card index: the digits 0 to 9, three 20-point cards and two 50-point cards.
        int[] values = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 20, 20, 50, 50};
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            tap(card(i));
            sum += values[i];
            assertEquals(String.valueOf(sum), score());
        }
    }

    @Test
    public void dealerGoesRoundTheTable() {
        long g = game(500, 0, "Ann", "Bob", "Cid");
        long[] seats = new long[3];
        android.database.Cursor c = a.db.GetGameUsers(g);
        for (int i = 0; c.moveToNext(); i++) seats[i] = c.getLong(0);
        for (int r = 0; r < 4; r++) {
            // The next dealer follows the seat order and wraps around, so rounds 0 to 3 give seats
            // 0, 1, 2 and 0.
            assertEquals(seats[r % 3], a.db.GetNextRoundDealerID(g));
            a.db.CreateNewRound(g, new int[]{1, 1, 1}, seats);
        }
    }

    @Test
    public void everyFourthRoundShowsTheAd() {
        // RoundsPlayed goes 1, 2, 3, then back to 0 on the fourth call, and an ad is loaded after
        // each call.
        int[] counts = {1, 2, 3, 0, 1};
        for (int expected : counts) {
            a.ShowRoundAd();
            assertEquals(expected, a.RoundsPlayed);
            assertTrue(a.videoInterstitialAd.isLoaded());
        }
    }
}
