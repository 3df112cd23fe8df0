package com.dorlenix.expert.unocounter;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewGameTwo extends Fragment {
	DBRoutines db; //var for db operations
	Cursor Players_cursor;
	NewGameUsersSortViewAdapter Players_adapter;

	DragSortListView DSLV; //Var for dragsort component
	GameData gameData; // tmp data file

	public NewGameTwo() {
		// Required empty public constructor
	}


	/**
	 * Second page of setup: lists the players chosen on page one and lets them be reordered by
	 * dragging.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v= inflater.inflate(R.layout.fragment_new_game_two, container, false);

		FloatingActionButton fab=(FloatingActionButton)v.findViewById(R.id.fab_start_new_game);
		// Both buttons go to the activity, which must implement View.OnClickListener; it tells
		// them apart by view id.
		fab.setOnClickListener((View.OnClickListener)getActivity());
		FloatingActionButton fabReturnToOne=(FloatingActionButton)v.findViewById(R.id.fab_return_to_one);
		fabReturnToOne.setOnClickListener((View.OnClickListener)getActivity());

		DSLV=(DragSortListView) v.findViewById(R.id.new_game_players);

		db = new DBRoutines(getContext());

		Players_cursor = db.GetNewGameUsers();

		Players_adapter = new NewGameUsersSortViewAdapter(getContext(), Players_cursor);

		DSLV.setAdapter(Players_adapter);

		// Moving the shared cursor here is harmless, because the adapter repositions the cursor
		// before each bind.
		DragSortListView.FloatViewManager DSLVFloatManager=new DragSortListView.FloatViewManager() {
			@Override
			public View onCreateFloatView(int position) {
				View v=inflater.inflate(R.layout.players_sort_item, container,false);
				TextView tvs=(TextView) v.findViewById(R.id.snameText);
				TextView tvf=(TextView) v.findViewById(R.id.fnameText);
				Players_cursor.moveToPosition(position);
				tvs.setText(Players_cursor.getString(Players_cursor.getColumnIndexOrThrow("s_name")));
				tvf.setText(Players_cursor.getString(Players_cursor.getColumnIndexOrThrow("f_name")));

				return v;
			}

			@Override
			public void onDragFloatView(View floatView, Point location, Point touch) {

			}

			@Override
			public void onDestroyFloatView(View floatView) {

			}
		};

		DSLV.setFloatViewManager(DSLVFloatManager);

		DragSortListView.DragSortListener DSLVListener=new DragSortListView.DragSortListener(){

			@Override
			public void drop(int from, int to) {
				// Both ids are read before requerying, since from and to are positions in the
				// current cursor. After MoveTempRow the cursor is replaced, and the old one closed,
				// so the list shows the stored order.
				long fromId, toId;
				Players_cursor.moveToPosition(from);
				fromId=Players_cursor.getLong(Players_cursor.getColumnIndexOrThrow("_id"));
				Players_cursor.moveToPosition(to);
				toId=Players_cursor.getLong(Players_cursor.getColumnIndexOrThrow("_id"));
				db.MoveTempRow(fromId, toId);
				Players_cursor = db.GetNewGameUsers();
				Players_adapter.changeCursor(Players_cursor);
			}

			@Override
			public void drag(int from, int to) {

			}

			@Override
			public void remove(int which) {

			}
		};
		DSLV.setDropListener(DSLVListener);

		return v;
	}

	@Override
	public void onDestroyView() {
		// The list read this cursor while it was shown; onCreateView queries a new one.
		Players_cursor.close();
		super.onDestroyView();
	}
}
