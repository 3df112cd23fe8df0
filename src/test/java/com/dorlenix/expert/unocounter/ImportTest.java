/*
 * Covers importing a shared game file: the folder browser under the public Downloads directory,
 * the storage permission request and its re-ask, matching each file player to a stored player, and
 * adding the game back. It also checks that an unreadable file gives an empty matching list, and
 * how GetNearestNameID ranks stored names against a first and last name.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class ImportTest extends UiTest {
    /**
     * Downloads is created if missing so that the tests can write files there before the browser
     * lists it.
     */
    private static File downloads() {
        File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        d.mkdirs();
        return d;
    }

    private static void write(File f, String s) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(s);
        }
    }

    /**
     * Joins the browser's entry texts, each followed by "|", so a listing reads like
     * "..|sub|game.UnoCounter|".
     */
    private String entries() {
        ViewGroup folders = find(R.id.folders_layout);
        String s = "";
        for (int i = 0; i < folders.getChildCount(); i++) s += ((TextView) folders.getChildAt(i)).getText() + "|";
        return s;
    }

    /**
     * Taps each entry whose text equals name.
     */
    private void open(String name) {
        ViewGroup folders = find(R.id.folders_layout);
        for (int i = 0; i < folders.getChildCount(); i++)
            if (((TextView) folders.getChildAt(i)).getText().toString().equals(name)) tap(folders.getChildAt(i));
    }

    private View row(int i) {
        return ((ViewGroup) find(R.id.added_users)).getChildAt(i);
    }

    /** Picks entry i of the match dialog of file player row, then OK. */
    private void match(int row, int entry) {
        tap(row(row).findViewById(R.id.database_status));
        ListView l = dialog().getListView();
        // performItemClick needs a view for the entry, so one is made here from the adapter with
        // no recycled view.
        l.performItemClick(l.getAdapter().getView(entry, null, l), entry, entry);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Rounds, points and dealer marks of a game, without player ids. */
    private String rounds(JSONObject json) throws Exception {
        JSONArray p = json.getJSONArray("PointsData");
        // Example: the shared game gives a string starting "400/3", then one round:points entry
        // per point row, with D where the row has a dealer.
        String s = json.getInt("target") + "/" + json.getInt("type");
        for (int i = 0; i < p.length(); i++)
            s += " " + p.getJSONObject(i).getInt("round_num") + ":" + p.getJSONObject(i).getInt("points") + (p.getJSONObject(i).has("dealer") ? "D" : "");
        return s;
    }

    @Test
    public void aSharedGameComesBack() throws Exception {
        long ann = player("Ann", "Lee"), bob = player("Bob", "Ray"), cid = player("Cid", "Fox");
        long shared = game(400, 3, ann, bob, cid);
        round("10", "20", "30");
        round("1", "2", "3");
        // rounds() leaves out player ids, so this string can be compared with the imported game,
        // whose players get newly matched ids.
        String original = rounds(a.db.GetGameFileData(shared));
        nav(R.id.nav_games);
        tap(laid(R.id.games_list).getChildAt(0).findViewById(R.id.share_game_btn));
        File games = new File(a.getFilesDir(), "games");
        File file = new File(games, games.list()[0]);
        File sub = new File(downloads(), "sub");
        sub.mkdirs();
        // Only game.UnoCounter carries the shared content; the {} file in sub and notes.txt are
        // there to test the listing.
        write(new File(downloads(), "game.UnoCounter"), new java.util.Scanner(file).useDelimiter("\\A").next());
        write(new File(sub, "other.UnoCounter"), "{}");
        write(new File(downloads(), "notes.txt"), "x");
        // Deleting Cid, swapping Bob's names and adding Dan Fox give the matcher one exact match,
        // one reversed-name match and one match on last name alone.
        a.db.DeleteGame(shared);
        a.db.DeleteUser(cid);
        a.db.UpdateUser(bob, "Bob", "Ray"); // first and last names swapped
        player("Dan", "Fox");

        nav(R.id.nav_import);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Folders are listed before files, and the .txt file is not listed.
        assertEquals("..|sub|game.UnoCounter|", entries());
        open("sub");
        assertEquals("..|other.UnoCounter|", entries());
        // late.UnoCounter is written after the listing was built, so seeing it after the grant
        // shows that the listing is rebuilt when the permission arrives.
        write(new File(sub, "late.UnoCounter"), "{}");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(entries().contains("late.UnoCounter"));
        open("..");
        open("game.UnoCounter");

        assertTrue(screen() instanceof AddDataFromFile);
        assertEquals("Ann Lee", text(row(0), R.id.te_from_db));
        assertEquals("Ray Bob", text(row(1), R.id.te_from_db));
        assertEquals("Dan Fox", text(row(2), R.id.te_from_db));
        assertEquals(R.drawable.good_db, shadowOf(((ImageButton) row(2).findViewById(R.id.database_status)).getDrawable()).getCreatedFromResId());
        // Entry 1 is Ann Lee, who is already matched to row 0, so adding is refused with
        // toast_same_player and both rows turn the alert color.
        match(2, 1); // Cid Fox -> Ann Lee, who is taken
        tap(R.id.add_loaded_game);
        assertEquals(a.getString(R.string.toast_same_player), ShadowToast.getTextOfLatestToast());
        int alert = ContextCompat.getColor(a, R.color.alertColor);
        assertEquals(alert, ((TextView) row(0).findViewById(R.id.te_from_db)).getCurrentTextColor());
        assertEquals(alert, ((TextView) row(2).findViewById(R.id.te_from_db)).getCurrentTextColor());
        // Cancel leaves row 2 on its previous choice; entry 0 then marks it as not in the
        // database, so the import creates Cid Fox as a new player and the total becomes four.
        tap(row(2).findViewById(R.id.database_status));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ann Lee", text(row(2), R.id.te_from_db));
        match(2, 0); // not in the database
        assertEquals(a.getString(R.string.no_similar_in_db), text(row(2), R.id.te_from_db));
        tap(R.id.add_loaded_game);

        assertTrue(screen() instanceof GameActivityFragment);
        assertEquals(1, laid(R.id.games_list).getCount());
        long imported = (Long) laid(R.id.games_list).getChildAt(0).findViewById(R.id.game_item_btn).getTag();
        // The imported game keeps the target, type, rounds, points and dealer marks of the shared
        // one.
        assertEquals(original, rounds(a.db.GetGameFileData(imported)));
        assertEquals(4, a.db.GetTotalPlayers());
        assertEquals("Cid Fox", a.db.GetUserFullName(a.db.GetNearestNameID("Cid", "Fox")));
    }

    @Test
    public void aBrokenFileShowsNoRows() throws Exception {
        File broken = new File(downloads(), "broken.UnoCounter");
        write(broken, "not a game");
        // A file that is not JSON still opens the matching screen, but with no player rows.
        a.AddDataFromFile(broken);
        idle();
        assertTrue(screen() instanceof AddDataFromFile);
        assertEquals(0, ((ViewGroup) find(R.id.added_users)).getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void afterARefusalTheScreenExplainsAndAsksAgain() {
        // With the rationale flag set, opening import is expected both to request the permission
        // again and to show storage_reason as a toast.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        nav(R.id.nav_import);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(a.getString(R.string.storage_reason), ShadowToast.getTextOfLatestToast());
        TextView up = (TextView) ((ViewGroup) find(R.id.folders_layout)).getChildAt(0);
        assertEquals(a.getResources().getDimension(R.dimen.bigText), up.getTextSize(), 0.01f); // bigText once, at 2x density
    }

    @Test
    public void nearestNameRanks() {
        long leeAnn = player("Lee", "Ann"), annLee = player("Ann", "Lee"), rayBob = player("Ray", "Bob");
        long danFox = player("Dan", "Fox");
        // Ranking: an exact first and last name wins over the reversed pair, case is ignored, a
        // reversed pair matches when there is no exact one, a shared last name alone is enough,
        // and no overlap gives -1.
        assertEquals(annLee, a.db.GetNearestNameID("Ann", "Lee"));
        assertEquals(leeAnn, a.db.GetNearestNameID("lee", "ANN"));
        assertEquals(rayBob, a.db.GetNearestNameID("Bob", "Ray"));
        assertEquals(danFox, a.db.GetNearestNameID("Cid", "Fox"));
        assertEquals(-1, a.db.GetNearestNameID("Zed", "Zed"));
    }
}
