/*
 * Walks the two-step new-game setup: choosing and adding players, the target and type controls,
 * the checks that gate the Next button, reordering seats by drag, and starting the game. It also
 * checks the type bits in NewGameOne.typ and the seat moves done by MoveTempRow on the temporary
 * seating table.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewGameTest extends UiTest {
    /**
     * Row 0 of the list is a header, so player rows start at 1.
     */
    private void choose(int... rows) {
        for (int r : rows) tap(laid(R.id.new_game_players).getChildAt(r).findViewById(R.id.player_selection_switch));
    }

    /**
     * isOrWillBeShown also counts a button whose show animation has begun, so the result does not
     * depend on animation timing.
     */
    private boolean nextShown() {
        return ((FloatingActionButton) find(R.id.fab_new_game_one)).isOrWillBeShown();
    }

    private void target(String t) {
        ((EditText) find(R.id.new_game_target)).setText(t);
        // The looper is run so that work posted by the text change finishes before the next check.
        idle();
    }

    @Test
    public void setUpReorderAndStart() {
        player("Ann", "A");
        player("Bob", "B");
        tap(R.id.fab_add_game);
        assertTrue(screen() instanceof NewGameOne);
        MenuItem current = a.navigationView.getMenu().findItem(R.id.nav_current_game);
        assertTrue(current.isVisible() && current.isChecked());
        assertEquals("500", ((EditText) find(R.id.new_game_target)).getText().toString());
        tap(laid(R.id.new_game_players).getChildAt(0)); // the header adds a player
        fill("Cid", "C", AlertDialog.BUTTON_POSITIVE);
        // The header plus Ann, Bob and Cid makes four rows.
        assertEquals(4, laid(R.id.new_game_players).getCount());
        choose(1, 2, 3);
        target("300");
        tap(R.id.new_game_type_switch);
        tap(R.id.game_target_type);
        assertEquals(a.getString(R.string.pursuit), ((Button) find(R.id.game_target_type)).getText().toString());
        assertTrue(nextShown());

        tap(R.id.fab_new_game_one);
        assertTrue(screen() instanceof NewGameTwo);
        // Returning to step one must restore the target, the type switch and each player's
        // selection.
        tap(R.id.fab_return_to_one);
        assertEquals("300", ((EditText) find(R.id.new_game_target)).getText().toString());
        assertTrue(((SwitchCompat) find(R.id.new_game_type_switch)).isChecked());
        assertTrue(((SwitchCompat) laid(R.id.new_game_players).getChildAt(3).findViewById(R.id.player_selection_switch)).isChecked());
        tap(R.id.fab_new_game_one);

        DragSortListView seats = (DragSortListView) laid(R.id.new_game_players);
        assertEquals("Ann", text(seats.getChildAt(0), R.id.snameText));
        // Dropping the third seat on the first turns Ann Bob Cid into Cid Ann Bob.
        seats.moveItem(2, 0); // Cid dropped on the first seat
        idle();
        seats = (DragSortListView) laid(R.id.new_game_players);
        assertEquals("Cid", text(seats.getChildAt(0), R.id.snameText));
        assertEquals("Bob", text(seats.getChildAt(2), R.id.snameText));

        tap(R.id.fab_start_new_game);
        assertTrue(screen() instanceof GameProcess);
        long game = a.CurrentGameID;
        assertArrayEquals(new int[]{300, 3}, a.db.GetGameTargetAndType(game));
        Cursor c = a.db.GetGameUsers(game);
        String order = "";
        while (c.moveToNext()) order += c.getString(1);
        // Column 1 of GetGameUsers holds the short name, and the seat order carries into the
        // started game.
        assertEquals("CidAnnBob", order);
        assertEquals("Cid", text(find(R.id.players_list_game), R.id.snameText));
    }

    @Test
    public void typeButtonCyclesAndKeepsBitZero() {
        tap(R.id.fab_add_game);
        NewGameOne one = (NewGameOne) screen();
        Button type = find(R.id.game_target_type);
        // Each tap moves to the next type (2, 4, 8, then 0) while keeping the switch's bit 0; for
        // example, with the switch on, the third tap gives 8|1 = 9.
        int[] expected = {2, 4, 8, 0};
        int[] names = {R.string.pursuit, R.string.total, R.string.rounds, R.string.normal};
        for (int bit0 = 0; bit0 < 2; bit0++) {
            for (int i = 0; i < 4; i++) {
                tap(type);
                assertEquals(expected[i] | bit0, one.typ);
                assertEquals(a.getString(names[i]), type.getText().toString());
            }
            tap(R.id.new_game_type_switch);
        }
    }

    @Test
    public void nextIsRefusedWithAToast() {
        player("Ann", "A");
        player("Bob", "B");
        tap(R.id.fab_add_game);
        choose(1);
        assertFalse(nextShown());
        assertEquals(a.getString(R.string.two_players_needed), ShadowToast.getTextOfLatestToast());
        choose(2);
        assertTrue(nextShown());
        // A negative target and empty text both hide Next, each with its own toast, and the
        // empty-text toast quotes the value as ""; zero is accepted.
        target("-5");
        assertFalse(nextShown());
        assertEquals(a.getString(R.string.target_less_zero), ShadowToast.getTextOfLatestToast());
        target("");
        assertFalse(nextShown());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"\""));
        target("0");
        assertTrue(nextShown());
    }

    @Test
    public void moveTempRowShiftsTheSeatsBetween() {
        String[] n = {"A", "B", "C", "D"};
        for (String s : n) a.db.NewGameAddUser(player(s, s));
        a.db.CreateNewGameTemp(100, 0);
        // Seats are 1-based: moving seat 4 to 2 turns ABCD into ADBC by shifting B and C down one
        // seat, and moving seat 1 to 3 turns ADBC into DBAC.
        a.db.MoveTempRow(4, 2);
        assertEquals("ADBC", seats());
        a.db.MoveTempRow(1, 3);
        assertEquals("DBAC", seats());
    }

    private String seats() {
        // Seats come back in order, with the short name in s_name.
        Cursor c = a.db.GetNewGameUsers();
        String s = "";
        while (c.moveToNext()) s += c.getString(c.getColumnIndexOrThrow("s_name"));
        return s;
    }
}
