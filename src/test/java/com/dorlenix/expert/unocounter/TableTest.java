/*
 * Plays one game of three rounds (totals Ann 111, Bob 222, Cid 333) and opens its table from the
 * game screen. It checks the round headers' order, the graph of running totals and the way back to
 * the game. It then reads single cells through the table's adapter, using -1 for a header row or
 * column, and finally checks a game with no rounds.
 */
package com.dorlenix.expert.unocounter;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import org.junit.Test;

import java.util.List;
import java.util.TreeMap;

public class TableTest extends UiTest {
    private void threeRounds() {
        game(500, 0, "Ann", "Bob", "Cid");
        round("1", "2", "3");
        round("10", "20", "30");
        round("100", "200", "300");
    }

    /** The texts of the table's round headers, left to right as they are laid out. */
    private String roundHeaders() {
        // Tests do not lay views out by themselves, so the table is measured and laid out at 2000
        // by 2000 before children's left edges are read.
        TableFixHeaders table = find(R.id.game_table);
        table.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 2000, 2000);
        // Keyed by left edge, the TreeMap returns the headers sorted left to right. Children
        // without a round text, such as body cells and player headers, are skipped.
        TreeMap<Integer, String> headers = new TreeMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i).findViewById(R.id.round_cell_text);
            if (v != null) headers.put(table.getChildAt(i).getLeft(), ((TextView) v).getText().toString());
        }
        return String.join(",", headers.values());
    }

    @Test
    public void tableAndChartOfAGameAndTheWayBack() {
        threeRounds();
        tap(R.id.game_stat);
        assertTrue(screen() instanceof GameStatistic);
        // Rounds are laid out newest first, so round 3 sits leftmost.
        assertEquals("Round 3,Round 2,Round 1", roundHeaders());

        tap(R.id.show_graphs);
        assertTrue(screen() instanceof GraphStat);
        List<ILineDataSet> sets = ((LineChart) find(R.id.stat_players_chart)).getData().getDataSets();
        assertEquals(3, sets.size());
        ILineDataSet bob = sets.get(1);
        assertEquals("Bob Bob", bob.getLabel());
        // Bob's running totals start at 0 at x=0, then 2, 2+20=22 and 22+200=222, one point per
        // round.
        float[] totals = {0, 2, 22, 222};
        for (int x = 0; x < 4; x++) {
            assertEquals(x, bob.getEntryForIndex(x).getX(), 0);
            assertEquals(totals[x], bob.getEntryForIndex(x).getY(), 0);
        }

        tap(R.id.show_table);
        assertTrue(screen() instanceof GameStatistic);
        tap(R.id.return_from_stat);
        assertTrue(screen() instanceof GameProcess);
        // Back in the game, the first player row shows Ann's total of 1+10+100=111.
        assertEquals("111", text(find(R.id.players_list_game), R.id.user_points));
    }

    private TableAdapter adapter() {
        return ((TableFixHeaders) find(R.id.game_table)).getAdapter();
    }

    /**
     * Row or column -1 selects a header cell, the same way the table itself asks the adapter.
     */
    private View cell(int row, int column) {
        return adapter().getView(row, column, (TableFixHeaders) find(R.id.game_table));
    }

    @Test
    public void cellsReadTheirRoundAndPlayer() {
        threeRounds();
        tap(R.id.game_stat);
        assertEquals(3, adapter().getRowCount());
        assertEquals(3, adapter().getColumnCount());
        // Column 2 is round 1 because columns run newest first.
        assertEquals("Round 1", text(cell(-1, 2), R.id.round_cell_text));
        assertEquals("Cid", text(cell(2, -1), R.id.snameCellText));
        // The player header cell shows the running total, here 3+30+300=333 for Cid.
        assertEquals("333", text(cell(2, -1), R.id.pointsCellText));
        assertEquals("300", text(cell(2, 0), R.id.points_cell_text));
        assertEquals("20", text(cell(1, 1), R.id.points_cell_text));
        // The image shows for Cid's 300 in round 3 and Ann's 1 in round 1, but not for Ann's 100
        // in round 3.
        assertEquals(View.VISIBLE, cell(2, 0).findViewById(R.id.points_cell_image).getVisibility());
        assertEquals(View.INVISIBLE, cell(0, 0).findViewById(R.id.points_cell_image).getVisibility());
        assertEquals(View.VISIBLE, cell(0, 2).findViewById(R.id.points_cell_image).getVisibility());
        assertTrue(adapter().getWidth(-1) > 0 && adapter().getHeight(-1) > 0);
    }

    @Test
    public void noRoundsShowsOneColumnSayingSo() {
        game(500, 0, "Ann", "Bob");
        tap(R.id.game_stat);
        assertEquals(1, adapter().getColumnCount());
        // With no rounds, the single column shows the no-rounds text in both its header and each
        // body cell.
        assertEquals(a.getString(R.string.no_rounds_played), text(cell(-1, 0), R.id.round_cell_text));
        assertEquals(a.getString(R.string.no_rounds_played), text(cell(1, 0), R.id.points_cell_text));
        assertEquals("Bob", text(cell(1, -1), R.id.snameCellText));
    }
}
