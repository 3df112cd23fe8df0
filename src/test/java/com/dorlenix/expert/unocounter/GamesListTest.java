/*
 * Exercises the saved-games list: row order and content, reopening an unfinished or a finished
 * game, deleting with a confirmation, and sharing a game as a JSON file through a file provider.
 * It also checks the JSON from GetGameFileData and that DeleteGame removes the game's point rows.
 * Results are read both from the list views and straight from a.db.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.util.Scanner;

public class GamesListTest extends UiTest {
    private ListView games() {
        nav(R.id.nav_games);
        return laid(R.id.games_list);
    }

    @Test
    public void openDeleteAndShareSavedGames() throws Exception {
        // With a target of 50, points of 10, 20 and 30 leave every player short of it, so this
        // game stays open.
        long open = game(50, 0, "Ann", "Bob", "Cid");
        round("10", "20", "30");
        age(open);
        // A target of 10 and a 20-point round end this game at once, which the Winner screen
        // confirms.
        long over = game(10, 0, "Dan", "Eve");
        round("5", "20");
        assertTrue(screen() instanceof Winner);

        ListView list = games();
        assertEquals(2, list.getCount());
        // The game created second is expected at row 0: target 10, one round, and the down and
        // type_first icons for type 0.
        assertEquals("10", text(list.getChildAt(0), R.id.TargetTextView));
        assertEquals("1", text(list.getChildAt(0), R.id.RoundsTextView));
        assertEquals(R.drawable.down, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.game_type_arrow)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.type_first, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.game_type_target)).getDrawable()).getCreatedFromResId());
        // Tapping the open game brings back its play screen, sets CurrentGameID and shows the
        // Current game drawer item checked; the finished game opens on Winner instead.
        tap(list.getChildAt(1).findViewById(R.id.game_item_btn));
        assertTrue(screen() instanceof GameProcess);
        assertEquals(open, a.CurrentGameID);
        MenuItem current = a.navigationView.getMenu().findItem(R.id.nav_current_game);
        assertTrue(current.isVisible() && current.isChecked());
        tap(games().getChildAt(0).findViewById(R.id.game_item_btn));
        assertTrue(screen() instanceof Winner);

        // Declining the confirmation keeps both rows; accepting removes the open game along with
        // its point rows.
        tap(games().getChildAt(1).findViewById(R.id.delete_game_btn));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, laid(R.id.games_list).getCount());
        tap(laid(R.id.games_list).getChildAt(1).findViewById(R.id.delete_game_btn));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, laid(R.id.games_list).getCount());
        assertEquals(0, a.db.GetRounds(open).getCount());

        // Only the finished game is left, so the shared file must equal GetGameFileData(over).
        tap(laid(R.id.games_list).getChildAt(0).findViewById(R.id.share_game_btn));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorlenix.expert.unocounter.fileprovider", uri.getAuthority());
        // The file name is Game- plus a year-month-day date, under a games path of the provider.
        assertTrue(uri.getPath().matches("/games/Game-\\d{4}-\\d\\d-\\d\\d\\.UnoCounter"));
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            JSONObject json = new JSONObject(new Scanner(in).useDelimiter("\\A").next());
            assertEquals(json.toString(), a.db.GetGameFileData(over).toString());
            assertEquals(10, json.getInt("target"));
        }
    }

    @Test
    public void aFileThatCannotBeWrittenIsToldAndNotShared() throws Exception {
        game(300, 0, "Ann", "Bob");
        // A plain file named games takes the place of the folder, so writing the share file fails;
        // the expected result is an error toast and no chooser.
        new java.io.File(a.getFilesDir(), "games").createNewFile(); // a file where the folder goes
        tap(games().getChildAt(0).findViewById(R.id.share_game_btn));
        assertEquals(a.getString(R.string.toast_error_sharing), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gameFileDataHoldsPlayersPointsAndDealers() throws Exception {
        long g = game(300, 5, "Ann", "Bob");
        round("7", "9");
        JSONObject json = a.db.GetGameFileData(g);
        assertEquals(300, json.getInt("target"));
        assertEquals(5, json.getInt("type"));
        JSONArray users = json.getJSONArray("UsersData");
        assertEquals("Bob", users.getJSONObject(1).getString("sname"));
        long bob = users.getJSONObject(1).getLong("UID");
        JSONArray points = json.getJSONArray("PointsData");
        // Two players times two rounds gives four rows: round 0 holds zeros for each seat, and
        // round 1 holds the entered 7 and 9.
        assertEquals(4, points.length());
        // newest round first, seats in order; round 0's dealer is the last seat, round 1's the first
        String rows = "";
        for (int i = 0; i < 4; i++) {
            JSONObject p = points.getJSONObject(i);
            // Each row becomes round:points, then D if it has a dealer key, then b for Bob's UID
            // or a for anyone else.
            rows += p.getInt("round_num") + ":" + p.getInt("points") + (p.has("dealer") ? "D" : "") + (p.getLong("UID") == bob ? "b " : "a ");
        }
        assertEquals("1:7Da 1:9b 0:0a 0:0Db ", rows);
    }

    @Test
    public void deletingAGameDeletesItsRoundsAndPoints() {
        long g1 = game(300, 0, "Ann", "Bob");
        round("7", "9");
        long g2 = game(300, 0, "Cid", "Dan");
        // Counts are of point rows: g1 had four, and g2's starting round has one row per seat,
        // hence 2 in both GetAllRounds and GetRounds(g2).
        a.db.DeleteGame(g1);
        assertEquals(0, a.db.GetRounds(g1).getCount());
        assertEquals(2, a.db.GetAllRounds().getCount());
        assertEquals(2, a.db.GetRounds(g2).getCount());
    }
}
