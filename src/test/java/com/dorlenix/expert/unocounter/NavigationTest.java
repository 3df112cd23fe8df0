/*
 * Drives the drawer and the back button across the app's screens. It also checks that state
 * survives a rotation: the about page's locale, the new-game setup step and the points typed into
 * a running game. Results are read from the visible fragment, from activity fields such as
 * CurrentGameID and NewGameProcess, and from the database.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class NavigationTest extends UiTest {
    /**
     * Tests here change the default locale, so it is reset after each one to keep later tests in
     * US English.
     */
    @After
    public void english() {
        Locale.setDefault(Locale.US);
    }

    private boolean drawerOpen() {
        settle();
        return ((DrawerLayout) find(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private void back() {
        a.onBackPressed();
        idle();
    }

    @Test
    public void drawerItemsAndTheBackOrder() {
        // items and screens are paired by index; each drawer item must open its screen and leave
        // the drawer closed.
        int[] items = {R.id.nav_players, R.id.nav_stats, R.id.nav_import, R.id.nav_about, R.id.nav_games};
        Class<?>[] screens = {ActivityPlayersFragment.class, StatisticActivityFragment.class, ImportActivityFragment.class,
                AboutActivityFragment.class, GameActivityFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav(items[i]);
            assertEquals(screens[i], screen().getClass());
            assertFalse(drawerOpen());
        }
        // Rate opens the store page by a market URI and leaves the games list showing.
        nav(R.id.nav_rate);
        assertEquals("market://details?id=com.dorlenix.expert.unocounter", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(screen() instanceof GameActivityFragment);

        nav(R.id.nav_players);
        // With the drawer open, back closes the drawer first; the next back returns from Players
        // to the games list.
        openDrawer();
        back();
        assertFalse(drawerOpen());
        assertTrue(screen() instanceof ActivityPlayersFragment);
        back();
        assertTrue(screen() instanceof GameActivityFragment);

        game(500, 0, "Ann", "Bob");
        // Going back from a game's statistics returns to the game.
        tap(R.id.game_stat);
        back();
        assertTrue(screen() instanceof GameProcess);
        nav(R.id.nav_players);
        nav(R.id.nav_current_game);
        assertTrue(screen() instanceof GameProcess);
        back(); // a game reached through Current game goes back to the games list
        assertTrue(screen() instanceof GameActivityFragment);

        nav(R.id.nav_games);
        tap(R.id.fab_add_game);
        // Seating ids 1 and 2 directly lets the Next button pass its two-player check without
        // tapping the list.
        a.db.NewGameAddUser(1L);
        a.db.NewGameAddUser(2L);
        tap(R.id.fab_new_game_one);
        assertTrue(screen() instanceof NewGameTwo);
        back();
        assertTrue(screen() instanceof NewGameOne);
        back();
        assertTrue(screen() instanceof GameActivityFragment);
        // Leaving the setup with back keeps its progress, so Current game reopens step two.
        nav(R.id.nav_current_game); // the setup stays at step two
        assertTrue(screen() instanceof NewGameTwo);
        nav(R.id.nav_games);
        // Back on the games list finishes the activity.
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutPageFollowsTheLocale() throws Exception {
        nav(R.id.nav_about);
        assertEquals("file:///android_res/raw/about_en.html", shadowOf((WebView) find(R.id.about_webview)).getLastLoadedUrl());
        // After the default locale changes, the next visit loads about_ru.html.
        Locale.setDefault(new Locale("ru"));
        nav(R.id.nav_games);
        nav(R.id.nav_about);
        assertEquals("file:///android_res/raw/about_ru.html", shadowOf((WebView) find(R.id.about_webview)).getLastLoadedUrl());
        rotate(); // the restored screen keeps the locale's page
        assertEquals("file:///android_res/raw/about_ru.html", shadowOf((WebView) find(R.id.about_webview)).getLastLoadedUrl());
        // Only the first read, of up to 4096 bytes, is decoded as UTF-8 and checked for the
        // Russian word.
        byte[] page = new byte[4096];
        int n = a.getResources().openRawResource(R.raw.about_ru).read(page);
        assertTrue(new String(page, 0, n, "UTF-8").contains("очков"));
    }

    @Test
    public void rotationKeepsTheSetupStep() {
        player("Ann", "A");
        player("Bob", "B");
        tap(R.id.fab_add_game);
        a.db.NewGameAddUser(1L);
        a.db.NewGameAddUser(2L);
        ((EditText) find(R.id.new_game_target)).setText("300");
        // One tap on game_target_type gives pursuit (typ 2) and the switch sets bit 0, so typ
        // becomes 3, which GetGameTargetAndType returns once the game starts.
        tap(R.id.game_target_type);
        tap(R.id.new_game_type_switch);
        rotate();
        assertTrue(screen() instanceof NewGameOne);
        assertTrue(a.navigationView.getMenu().findItem(R.id.nav_current_game).isVisible());
        assertEquals("300", ((EditText) find(R.id.new_game_target)).getText().toString());
        assertEquals(a.getString(R.string.pursuit), ((Button) find(R.id.game_target_type)).getText().toString());
        tap(R.id.fab_new_game_one);
        tap(R.id.fab_start_new_game);
        assertArrayEquals(new int[]{300, 3}, a.db.GetGameTargetAndType(a.CurrentGameID));
    }

    @Test
    public void rotationKeepsTypedPoints() {
        long g = game(500, 0, "Ann", "Bob", "Cid");
        type("5", "6", "7");
        field(1).requestFocus();
        rotate();
        // After rotation the activity must still report NewGameProcess 3 and the same game id.
        assertEquals(3, a.NewGameProcess);
        assertEquals(g, a.CurrentGameID);
        assertEquals("7", field(2).getText().toString());
        assertTrue(field(1).hasFocus());
        tap(R.id.add_round_results_btn);
        // The stored round count includes the game's starting round, and 5 + 6 + 7 = 18.
        assertEquals(2, a.db.GetGameRoundCount(g));
        assertEquals(18, a.db.GetTotalPoints(g));
    }
}
