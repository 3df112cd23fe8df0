/*
 * Covers the players screen: adding through a dialog, cancelling, editing, deleting with a
 * confirmation, and checking that a reused row acts on the player it shows. It also checks that
 * DeleteUser removes the player's point rows from a game.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

public class PlayersTest extends UiTest {
    private ListView list() {
        return laid(R.id.players_list);
    }

    @Test
    public void addEditAndDeletePlayers() {
        nav(R.id.nav_players);
        assertTrue(screen() instanceof ActivityPlayersFragment);
        tap(R.id.fab_add_player);
        fill("Ann", "Lee", AlertDialog.BUTTON_POSITIVE);
        tap(R.id.fab_add_player);
        fill("Bob", "Ray", AlertDialog.BUTTON_POSITIVE);
        tap(R.id.fab_add_player);
        fill("Cid", "Cancelled", AlertDialog.BUTTON_NEGATIVE);
        // The cancelled dialog adds nothing, so two rows remain and Bob is second.
        assertEquals(2, list().getCount());
        assertEquals("Bob", text(list().getChildAt(1), R.id.snameText));

        // The edit dialog opens filled with the row's name, and saving changes both names in
        // place.
        tap(list().getChildAt(0).findViewById(R.id.edit_player_button));
        assertEquals("Ann", ((EditText) dialog().findViewById(R.id.add_player_firstname)).getText().toString());
        fill("Anna", "Leigh", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Anna", text(list().getChildAt(0), R.id.snameText));
        assertEquals("Leigh", text(list().getChildAt(0), R.id.fnameText));

        tap(list().getChildAt(1).findViewById(R.id.delete_player_button));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list().getCount());
        tap(list().getChildAt(1).findViewById(R.id.delete_player_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list().getCount());
        assertEquals("Anna", text(list().getChildAt(0), R.id.snameText));
    }

    @Test
    public void aReusedRowActsOnThePlayerItShows() {
        for (String n : new String[]{"Ada", "Ben", "Cai", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivo"}) player(n, n + "son");
        nav(R.id.nav_players);
        ListView l = find(R.id.players_list);
        // Laying out a 300-pixel-tall list and selecting the last item, twice, makes the list
        // reuse row views, so a button tied to an old position would act on the wrong player.
        for (int i = 0; i < 2; i++) { // laid out, then scrolled to its end, so row views are reused
            l.measure(0, 0);
            l.layout(0, 0, 1000, 300);
            l.setSelection(8);
        }
        View row = l.getChildAt(l.getChildCount() - 1);
        assertEquals("Ivo", text(row, R.id.snameText));
        tap(row.findViewById(R.id.edit_player_button));
        assertEquals("Ivo", ((EditText) dialog().findViewById(R.id.add_player_firstname)).getText().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        tap(row.findViewById(R.id.delete_player_button));
        // The confirmation names the player in full.
        assertTrue(text(dialog().getWindow().getDecorView(), android.R.id.message).endsWith("Ivo Ivoson?"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Nine players minus Ivo leaves eight, with Hal last.
        assertEquals(8, l.getCount());
        assertEquals("Hal", text(l.getChildAt(l.getChildCount() - 1), R.id.snameText));
    }

    @Test
    public void deletingAPlayerRemovesTheirPoints() {
        long ann = player("Ann", "Lee"), bob = player("Bob", "Ray");
        long game = a.db.StartEmptyGame(0, 100);
        // The round holds Ann's 5 and Bob's 7; after Bob is deleted, only Ann's row remains for
        // that game.
        a.db.CreatePredifinedRound(game, new int[]{5, 7}, new long[]{ann, bob}, 1, ann);
        a.db.DeleteUser(bob);
        Cursor c = a.db.GetRounds(game);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(ann, c.getLong(c.getColumnIndexOrThrow("UID")));
    }
}
