/*
 * Checks the screen the activity opens on: the games fragment, its empty-list view and add button,
 * an action bar, and a drawer menu in which every listed item is visible but the current-game one.
 * It then draws the whole window into a bitmap and writes it to target/start.png.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the games list, its + button and the drawer; also writes target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends UiTest {
    @Test
    public void startsOnTheGamesList() throws Exception {
        assertTrue(screen() instanceof GameActivityFragment);
        assertEquals(View.VISIBLE, find(R.id.emptyList).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.fab_add_game).getVisibility());
        assertNotNull(a.getSupportActionBar());
        Menu m = a.navigationView.getMenu();
        for (int id : new int[]{R.id.nav_games, R.id.nav_players, R.id.nav_stats, R.id.nav_import, R.id.nav_about, R.id.nav_rate})
            assertTrue(m.findItem(id).isVisible());
        assertFalse(m.findItem(R.id.nav_current_game).isVisible());

        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this depends on setup having laid
        // the window out, because createBitmap throws on a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only because the class runs in Robolectric's native graphics
        // mode.
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
