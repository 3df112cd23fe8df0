/*
 * Dialog builder that totals a hand's points. It shows fifteen card faces (indexes 0 to 14) in
 * three rows of five; tapping one adds a copy with a fresh Id to the chosen area, and tapping a
 * chosen card removes it. After each change DrawChoosen redraws the chosen cards, recomputes the
 * public points field and shows it in the score text.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

class AssistantDialog extends AlertDialog.Builder implements View.OnClickListener {
    /**
     * Chosen cards; each has a distinct non-negative Id, so a tap removes exactly that copy.
     */
    private ArrayList<CardClass> cards;
    private TableLayout choosen;
    private TextView score;
    private int pad;
    public int position;
    public long points;

    protected AssistantDialog(@NonNull Context context, @StyleRes int themeResId, String title, int pos) {
        super(context, themeResId);
        position = pos;
        cards = new ArrayList<>(0);
        setIcon(R.drawable.assistant);
        setTitle(title);
        setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.assistant_dialog, null, false);
        setView(v);
        TableLayout allCards = (TableLayout) v.findViewById(R.id.all_cards);
        TableRow numsRow = (TableRow) v.findViewById(R.id.firstRow);
        float scale = context.getResources().getDisplayMetrics().density;
        // 6 dp converted to pixels; every card is drawn 10 by 15 times this and padded by it.
        pad = (int) (6 * scale);
        UnoCardDrawer iv;
        for (int i = 0; i < 5; i++) {
            iv = new UnoCardDrawer(new CardClass(i, -1), pad * 10, pad * 15, allCards.getContext());
            iv.setPadding(pad, pad, pad, pad);
            iv.setOnClickListener(this);
            numsRow.addView(iv);
        }
        TableRow numsRow1 = (TableRow) v.findViewById(R.id.secondRow);
        for (int i = 5; i < 10; i++) {
            iv = new UnoCardDrawer(new CardClass(i, -1), pad * 10, pad * 15, allCards.getContext());
            iv.setPadding(pad, pad, pad, pad);
            iv.setOnClickListener(this);
            numsRow1.addView(iv);
        }
        TableRow numsRow2 = (TableRow) v.findViewById(R.id.thirdRow);
        for (int i = 10; i < 15; i++) {
            iv = new UnoCardDrawer(new CardClass(i, -1), pad * 10, pad * 15, allCards.getContext());
            iv.setPadding(pad, pad, pad, pad);
            iv.setOnClickListener(this);
            numsRow2.addView(iv);
        }
        setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        choosen = (TableLayout) v.findViewById(R.id.choosen_cards);
        score = (TextView) v.findViewById(R.id.score_text_view);
        create();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof UnoCardDrawer) {
            // Palette cards carry Id -1 and chosen cards a non-negative Id, so the Id tells which
            // area was tapped.
            if (((UnoCardDrawer) v).card.Id >= 0) {
                for (int i = 0; i < cards.size(); i++)
                    if (cards.get(i).Id == ((UnoCardDrawer) v).card.Id) {
                        cards.remove(i);
                        break;
                    }
            } else {
                int i;
                // Takes the smallest Id not in use, so Ids freed by removals are reused; with Ids
                // {0, 2} the new card gets 1.
                for (i = 0; CheckIdInList(i, cards); i++) ;
                CardClass cardClass = new CardClass(((UnoCardDrawer) v).card.Index, i);
                cards.add(cardClass);
            }
            DrawChoosen();
        }
    }

    private void DrawChoosen() {
        choosen.removeAllViews();
        if (cards.size() > 0) {
            points = 0;
            HorizontalScrollView hsv = new HorizontalScrollView(choosen.getContext());
            hsv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TableRow cur_row = new TableRow(choosen.getContext());
            cur_row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hsv.addView(cur_row);
            choosen.addView(hsv);
            for(int i = 0; i < cards.size(); i++){
                // Starts a new horizontally scrolling row after every five cards.
                if(cur_row.getChildCount()>=5){
                    HorizontalScrollView hsv1 = new HorizontalScrollView(choosen.getContext());
                    hsv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    cur_row = new TableRow(choosen.getContext());
                    cur_row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hsv1.addView(cur_row);
                    choosen.addView(hsv1);
                }
                UnoCardDrawer iv = new UnoCardDrawer(cards.get(i), pad * 10, pad * 15, choosen.getContext());
                iv.setPadding(pad, pad, pad, pad);
                iv.setOnClickListener(this);
                cur_row.addView(iv);
                // Indexes 0 to 9 score their own value, 10 to 12 score 20 and anything higher 50;
                // cards 3, 11 and 14 give 3 + 20 + 50 = 73.
                if(cards.get(i).Index<=9) points+=cards.get(i).Index;
                else if(cards.get(i).Index<=12) points+=20;
                else points+=50;
            }

        }
        else points = 0;
        score.setText(String.valueOf(points));
    }

    /**
     * True when any card in the list already has Id _id; an empty list gives false.
     */
    private boolean CheckIdInList(int _id, ArrayList<CardClass> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).Id == _id) return true;
            return false;
        } else return false;
    }
}
