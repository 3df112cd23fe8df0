package com.dorlenix.expert.unocounter;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup: the activity as the host starts it, and taps as a user makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTest {
    MainActivity a;
    ActivityController<MainActivity> host;

    @Before
    public void start() {
        // FileProvider keeps each authority's roots in a static cache, while each test has its own
        // files folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        a = host.get();
        idle();
    }

    /** Recreates the activity as a rotation does. */
    void rotate() {
        a = host.recreate().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    void openDrawer() {
        ((DrawerLayout) find(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    <T extends View> T find(int id) {
        return a.findViewById(id);
    }

    /** The list with its rows laid out, so getChildAt(i) is row i. */
    ListView laid(int id) {
        ListView l = find(id);
        l.measure(0, 0);
        l.layout(0, 0, 1000, 3000);
        return l;
    }

    void tap(View v) {
        v.performClick();
        idle();
    }

    void tap(int id) {
        tap(find(id));
    }

    void nav(int id) {
        openDrawer();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(id));
        settle();
    }

    /** Lets the drawer's slide run to its end (its scroller is stepped on draw, which is not run here). */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) find(R.id.drawer_layout)).computeScroll();
        idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest dialog (AlertDialog.BUTTON_POSITIVE, ..._NEGATIVE). */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Fills the add-player dialog and taps one of its buttons. */
    static void fill(String first, String last, int button) {
        ((EditText) dialog().findViewById(R.id.add_player_firstname)).setText(first);
        ((EditText) dialog().findViewById(R.id.add_player_lastname)).setText(last);
        answer(button);
    }

    /** A game of new players named n n, as game(target, typ, ids). */
    long game(int target, int typ, String... names) {
        long[] ids = new long[names.length];
        for (int i = 0; i < names.length; i++) ids[i] = player(names[i], names[i]);
        return game(target, typ, ids);
    }

    /** Seats the players through the database as steps one and two do, then taps start. */
    long game(int target, int typ, long... players) {
        for (long p : players) a.db.NewGameAddUser(p);
        a.db.CreateNewGameTemp(target, typ);
        View start = new View(a);
        start.setId(R.id.fab_start_new_game);
        a.onClick(start);
        idle();
        return a.CurrentGameID;
    }

    EditText field(int row) {
        return ((ViewGroup) find(R.id.players_list_game)).getChildAt(row).findViewById(R.id.Input_points);
    }

    /** Types each player's points, moving the focus from field to field as a user does. */
    void type(String... points) {
        for (int i = 0; i < points.length; i++) {
            field(i).requestFocus();
            field(i).setText(points[i]);
        }
    }

    void round(String... points) {
        type(points);
        tap(R.id.add_round_results_btn);
    }

    /** Moves a game's rounds ten minutes into the past, so another game is the newest. */
    void age(long game) {
        SQLiteDatabase d = a.openOrCreateDatabase("data.db", 0, null);
        d.execSQL("update rounds set finished=finished-600 where game_id=?", new Object[]{game});
        d.close();
    }

    long player(String s, String f) {
        return a.db.AddUser(s, f);
    }
}
