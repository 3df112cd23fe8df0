/*
 * Supplies a fixed-header score table to the TableFixHeaders library from a cursor that holds one
 * row per user for each round, in blocks of users rows. The constructor reads every cursor row
 * once, inflating and measuring round and user cells to find their largest natural sizes, then
 * caps each size at half the display. getView maps table coordinates back to cursor positions: row
 * -1 is the round header row, column -1 the user header column, and body cells read position
 * users*column+row. Because of that, each block must list the users in the same order. Every
 * getView call moves the stored cursor, which is the caller's object, not a copy.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

class FixedRowAndColAdapter implements TableAdapter
{
    Cursor cursor;
    Context context;
    /**
     * Number of players: the table's row count and the stride between round blocks in the cursor.
     */
    int users;
    boolean norounds = false;
    int width;
    int height;
    /**
     * Sizes in pixels: row_header_cell is the round header row, col_header_cell the user header
     * column, cell the body, corner_cell the top-left cell.
     */
    public Point row_header_cell = new Point(0, 0);
    public Point col_header_cell = new Point(0, 0);
    public Point corner_cell = new Point(0, 0);
    public Point cell = new Point(0, 0);
    /**
     * 1 shows the finished icon in the corner, 2 the continue icon, any other value neither.
     */
    int f_type;
    DBRoutines db;
    public FixedRowAndColAdapter(Cursor _cursor, Context _context, int users_count, int finish_type, DBRoutines _db,Point displaySize)
    {
        cursor = _cursor;
        context = _context;
        users = users_count;
        db=_db;
        // Exactly one block of users rows means no round to show, so a single column says so
        // instead of round numbers.
        if(cursor.getCount()==users)
            norounds = true;
        Resources resources=context.getResources();

        for(int i=0;i<cursor.getCount();i++)
        {
            cursor.moveToPosition(i);
            View v;
            TextView tv;
            v=LayoutInflater.from(context).inflate(R.layout.table_round_cell, null, false);
            tv=(TextView) v.findViewById(R.id.round_cell_text);
            if(norounds)
                tv.setText(context.getString(R.string.no_rounds_played));
            else
            tv.setText(context.getString(R.string.round)+cursor.getString(cursor.getColumnIndexOrThrow("round_num")));
            // UNSPECIFIED in both dimensions gives each view its natural size.
            v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            if(v.getMeasuredWidth()>row_header_cell.x)
                row_header_cell.x=v.getMeasuredWidth();
            if(v.getMeasuredHeight()>row_header_cell.y)
                row_header_cell.y=v.getMeasuredHeight();
            // Body cells take their width from the round labels and, below, their height from the
            // user cells, so they line up with both headers.
            if(v.getMeasuredWidth()>cell.x)
                cell.x=v.getMeasuredWidth();



            v=LayoutInflater.from(context).inflate(R.layout.table_user_cell, null, false);
            tv=(TextView) v.findViewById(R.id.snameCellText);
            tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("s_name")));
            tv=(TextView) v.findViewById(R.id.fnameCellText);
            tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("f_name")));
            tv=(TextView) v.findViewById(R.id.pointsCellText);
            tv.setText(Long.toString(db.GetUserPoints(cursor.getLong(cursor.getColumnIndexOrThrow("game_id")),cursor.getLong(cursor.getColumnIndexOrThrow("UID")))));
            v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            if(v.getMeasuredWidth()>col_header_cell.x)
                col_header_cell.x=v.getMeasuredWidth();
            if(v.getMeasuredHeight()>col_header_cell.y)
                col_header_cell.y=v.getMeasuredHeight();
            if(v.getMeasuredHeight()>cell.y)
                cell.y=v.getMeasuredHeight();
        }
        // Each size is capped at half the display, e.g. a 700x100 cell on a 1080x1920 display
        // becomes 540x100.
        col_header_cell = ShrinkSize(col_header_cell,displaySize,2);
        row_header_cell = ShrinkSize(row_header_cell,displaySize,2);
        cell = ShrinkSize(cell,displaySize,2);
        // The corner sits where the user column meets the round row, so it takes the width of one
        // and the height of the other.
        corner_cell.x = col_header_cell.x;
        corner_cell.y = row_header_cell.y;
        width = 2*resources.getDimensionPixelSize(R.dimen.table_width);
        height = 2*resources.getDimensionPixelSize(R.dimen.table_height);
        f_type = finish_type;
    }
    /**
     * Returns a new Point and leaves the input unchanged; integer division rounds the limit down,
     * e.g. 1081/2 gives 540.
     */
    private Point ShrinkSize(Point size,Point limit,int divider)
    {
        Point res = new Point(size.x,size.y);
        if(size.x>limit.x/divider)
            res.x= limit.x/divider;

        if(size.y>limit.y/divider)
            res.y= limit.y/divider;

        return res;
    }



    @Override
    public int getRowCount()
    {
        return users;
    }

    @Override
    public int getColumnCount()
    {
        // One block of users rows is not counted as a column, e.g. 3 users and 12 rows give 4-1=3
        // columns, and body cells then read positions 0 to 8.
        return norounds?1:(cursor.getCount()/users)-1;
    }

    @Override
    public View getView(int row, int column, ViewGroup parent)
    {
        View v;
        TextView tv;
        if(row == -1 && column == -1)
        {
            v=LayoutInflater.from(context).inflate(R.layout.left_up_cell,parent,false);
            ImageView ivFD=(ImageView)v.findViewById(R.id.cell_finish_done);
            ImageView ivFC=(ImageView)v.findViewById(R.id.cell_finish_cont);
            if(f_type==1)
            {
                ivFD.setVisibility(View.VISIBLE);
                ivFC.setVisibility(View.GONE);
            }
            else if(f_type==2)
            {
                ivFD.setVisibility(View.GONE);
                ivFC.setVisibility(View.VISIBLE);
            }
            else
            {
                ivFD.setVisibility(View.GONE);
                ivFC.setVisibility(View.GONE);
            }
        }
        else if(row==-1)
        {
            v = LayoutInflater.from(context).inflate(R.layout.table_round_cell, parent, false);
            tv=(TextView)v.findViewById(R.id.round_cell_text);
            if(norounds)
                tv.setText(context.getString(R.string.no_rounds_played));
            else {
                // A round header reads the first row of its block; every row in a block carries
                // the same round_num.
                cursor.moveToPosition(users * column);
                tv.setText(context.getString(R.string.round) + cursor.getString(cursor.getColumnIndexOrThrow("round_num")));
            }
        }
        else if(column==-1)
        {
            v = LayoutInflater.from(context).inflate(R.layout.table_user_cell, parent, false);
            // User headers read the first block, so row r names the user whose points sit at
            // position users*column+r in every other block.
            cursor.moveToPosition(row);
            tv=(TextView)v.findViewById(R.id.snameCellText);
            tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("s_name")));
            tv=(TextView)v.findViewById(R.id.fnameCellText);
            tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("f_name")));
            tv=(TextView)v.findViewById(R.id.pointsCellText);
            // The total is fetched from the database on every bind rather than read from the
            // cursor.
            tv.setText(Long.toString(db.GetUserPoints(cursor.getLong(cursor.getColumnIndexOrThrow("game_id")),cursor.getLong(cursor.getColumnIndexOrThrow("UID")))));
        }
        else
        {
            v=LayoutInflater.from(context).inflate(R.layout.table_cell, parent, false);
            tv=(TextView)v.findViewById(R.id.points_cell_text);
            ImageView iv=(ImageView)v.findViewById(R.id.points_cell_image);
            if(norounds){
                tv.setText(context.getString(R.string.no_rounds_played));
                iv.setVisibility(View.INVISIBLE);
            }
            else {
                // Example: with 3 users, column 2 and row 1 read position 3*2+1=7.
                cursor.moveToPosition(users * column + row);
                tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("points")));
                // INVISIBLE, not GONE, keeps the image's space so every body cell keeps the same
                // layout.
                iv.setVisibility(cursor.getInt(cursor.getColumnIndexOrThrow("deal"))==1?View.VISIBLE:View.INVISIBLE);
            }

        }
        return v;
    }

    @Override
    public int getWidth(int column)
    {
        // Negative indexes are the header column and row, which use the header sizes.
        return column<0?col_header_cell.x:cell.x;
    }

    @Override
    public int getHeight(int row)
    {
        return row<0?row_header_cell.y:cell.y;
    }
}
