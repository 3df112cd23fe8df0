/*
 * Runs the first step of new-game setup: it lists every stored player with a switch to put them in
 * or out of the new game, and holds the target points and a bit-packed game type. Each switch
 * change writes to the database, requeries the list and calls CheckState, which shows the
 * activity-handled next button only when the target is a non-negative number and at least two
 * players are in. The type button cycles the type bits, the switch drives bit 0, and both values
 * survive recreation through the saved bundle. SetData loads a GameData into the fields and views,
 * and GetData reads them back.
 */
package com.dorlenix.expert.unocounter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

public class NewGameOne extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogInterface.OnDismissListener
{

	NewGameUsersViewAdapter Players_adapter;
	ListView players_list; // var for view in fragment
	Cursor Players_cursor;
	DBRoutines db; //var for db operations

	public int target=500;//target points amount
	/**
	 * Bits 1 to 3 are kept so that at most one is set; for example 9 means the switch is on with
	 * the rounds type.
	 */
	public int typ=0;//bit0=type switch, bit1=pursuit, bit2=total, bit3=rounds, none of bits 1-3=normal

	View v;//var for view inside fragment (like TextView, EditText etc)
	GameData gameData; // tmp data file

	/**
	 * Copies the target, the type and one UserData per selected player ID into gameData before
	 * writing it to the named file.
	 */
	private void SaveStateToFile(){
		gameData.target=target;
		gameData.typ =typ;
		gameData.usersData=new UserData[Players_adapter.selectedIDs.length];
		for(int i=0;i<Players_adapter.selectedIDs.length;i++){
			gameData.usersData[i]=new UserData();
			gameData.usersData[i].UID=Players_adapter.selectedIDs[i];
		}
		gameData.SaveToFile("new_game.UnoCounterData",getContext());

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {//save states to bundle
		// Read back in onCreateView before the views are filled, so a rotation keeps the chosen
		// values.
		savedInstanceState.putInt("typ",typ);
		savedInstanceState.putInt("target",target);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Checks are done in order, so the toast names the first problem only; an empty or non-numeric
	 * field fails in parseInt and its exception message is shown.
	 */
	private boolean CheckState()
	{
		boolean norm_state=true;
		try {
			TextInputEditText targetEdit = (TextInputEditText) v.findViewById(R.id.new_game_target);
			target = Integer.parseInt(targetEdit.getText().toString());
			// Zero is accepted and only a negative target is rejected.
			if (target < 0)
				throw new Exception(getString(R.string.target_less_zero));

			// Counts players marked for the new game on each call, and closes the cursor at once
			// because only the count is needed.
			Cursor tmp = db.GetNewGameInUsers();
			int count = tmp.getCount();
			tmp.close();
			if (count < 2)
				throw new Exception(getString(R.string.two_players_needed));
		}
		catch (Exception e){
			Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
			norm_state=false;
		}

		FloatingActionButton fab=(FloatingActionButton)v.findViewById(R.id.fab_new_game_one);
		// The next button is hidden on every failure, so step two cannot be reached with invalid
		// input.
		if(!norm_state)
			fab.hide();
		else
			fab.show();
		return norm_state;
	}

	//creates view inside fragment (like TextView, EditText etc)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_new_game_one, container, false);


		// Keeps the soft keyboard closed when the screen opens, even though the target field is
		// shown.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		players_list = (ListView)v.findViewById(R.id.new_game_players);
		db = new DBRoutines(getContext());

		Players_cursor = db.GetUsers();

		Players_adapter = new NewGameUsersViewAdapter(getContext(), Players_cursor, this);

		// Tag 0 marks the header, and onClick opens the add-player dialog only for that tag.
		View header= inflater.inflate(R.layout.users_list_header, players_list,false);//set header
		header.setTag(0);
		header.setOnClickListener(this);
		players_list.addHeaderView(header);


		players_list.setAdapter(Players_adapter);

		final FloatingActionButton fab=(FloatingActionButton)v.findViewById(R.id.fab_new_game_one);
		// The activity handles the next button, so it must implement View.OnClickListener or this
		// cast fails.
		fab.setOnClickListener((View.OnClickListener)getActivity());

		if (savedInstanceState != null) { //restore states from bundle savedInstanceState
			target=savedInstanceState.getInt("target");
			typ =savedInstanceState.getInt("typ");
		}
		// The views always show the fragment's target and type, so a return from step two keeps
		// them.
		TextInputEditText targetEdit = (TextInputEditText) v.findViewById(R.id.new_game_target);
		targetEdit.setText(Integer.toString(target));
		SwitchCompat t_switch = (SwitchCompat) v.findViewById(R.id.new_game_type_switch);
		// Only bit 0 sets the switch; the type button label is drawn from bits 1 to 3.
		t_switch.setChecked((typ & 1) > 0);
		UpdateTargetTypeButton();

		// Sets the starting visibility of the next button from the restored values.
		CheckState();

		players_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event except lifting the finger hides the button, and lifting runs
				// the full check again; returning false leaves the touch for the list to handle.
				if(event.getAction()== MotionEvent.ACTION_UP)
					CheckState();
				else
					fab.hide();
				return false;
			}
		});

		SwitchCompat type_switch=(SwitchCompat) v.findViewById(R.id.new_game_type_switch);
		type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					typ=BitRoutines.SetBit(0,typ);
				else
					typ=BitRoutines.UnSetBit(0,typ);
			}
		});

		Button type_button=(Button)v.findViewById(R.id.game_target_type);
		type_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles normal, pursuit, total, rounds, then normal, leaving bit 0 alone: with
				// the switch on, typ goes 1, 3, 5, 9 and back to 1.
				if(!BitRoutines.IsBitSet(1,typ)&& !BitRoutines.IsBitSet(2,typ)&& !BitRoutines.IsBitSet(3,typ)){//normal -> pursuit
					typ =BitRoutines.SetBit(1, typ);
				}
				else {
					if (BitRoutines.IsBitSet(1,typ)) { //pursuit -> total
						typ =BitRoutines.SetBit(2,typ);
						typ =BitRoutines.UnSetBit(1,typ);
						typ =BitRoutines.UnSetBit(3,typ);
					}
					else if(BitRoutines.IsBitSet(2,typ)){ //total -> rounds
						typ =BitRoutines.SetBit(3,typ);
						typ =BitRoutines.UnSetBit(1,typ);
						typ =BitRoutines.UnSetBit(2,typ);
					}
					else if(BitRoutines.IsBitSet(3,typ)){// rounds -> normal
						typ =BitRoutines.UnSetBit(2,typ);
						typ =BitRoutines.UnSetBit(1,typ);
						typ =BitRoutines.UnSetBit(3,typ);
					}
				}
				UpdateTargetTypeButton();
			}
		});

		TextInputEditText target_text=(TextInputEditText)v.findViewById(R.id.new_game_target);
		target_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				CheckState();
			}
		});
		return v;
	}

	/**
	 * Picks the label and left icon from the same bit tests as the cycle, so the button always
	 * names the current type.
	 */
	private void UpdateTargetTypeButton(){
		Button type_button=(Button)v.findViewById(R.id.game_target_type);
		if(!BitRoutines.IsBitSet(1,typ)&& !BitRoutines.IsBitSet(2,typ)&& !BitRoutines.IsBitSet(3,typ)){// normal state
			type_button.setText(getString(R.string.normal));
			type_button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.type_first), null, null, null);
		}
		else {
			if (BitRoutines.IsBitSet(1,typ)) {//pursuit state
				type_button.setText(getString(R.string.pursuit));
				type_button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.type_chase), null, null, null);
			}
			else if(BitRoutines.IsBitSet(2,typ)){//total state
				type_button.setText(getString(R.string.total));
				type_button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.type_total), null, null, null);
			}
			else if(BitRoutines.IsBitSet(3,typ)){// rounds state
				type_button.setText(getString(R.string.rounds));
				type_button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.round), null, null, null);
			}
		}
	}

	/**
	 * Reads the target straight from the field, so parseInt throws if the text is not a number,
	 * and typ carries only the switch's checked state.
	 */
	public NewGameData GetData(){//function for getting all data from fragment
		NewGameData ret=new NewGameData();
		TextInputEditText targetEdit=(TextInputEditText)v.findViewById(R.id.new_game_target);
		ret.target=Integer.parseInt(targetEdit.getText().toString());

		ret.typ=((SwitchCompat)v.findViewById(R.id.new_game_type_switch)).isChecked();
		return ret;
	}

	public void SetData(GameData data){//set all values in fragment views from GameData data
		target=data.target;
		typ=data.typ;
		TextInputEditText targetEdit=(TextInputEditText)v.findViewById(R.id.new_game_target);
		// setText fires the text watcher, so CheckState runs, and setChecked fires the switch
		// listener, which writes bit 0 again to the same value.
		targetEdit.setText(Integer.toString(data.target));
		((SwitchCompat)v.findViewById(R.id.new_game_type_switch)).setChecked((data.typ & 1) > 0);
		UpdateTargetTypeButton();
		// Only the player IDs are taken from usersData and given to the adapter as the selection.
		long [] IDs = new long[data.usersData.length];
		for(int i=0;i<data.usersData.length;i++)
			IDs[i]=data.usersData[i].UID;
		Players_adapter.selectedIDs=IDs;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
			db.NewGameAddUser((Long)buttonView.getTag());
		else
			db.NewGameRemoveUser((Long)buttonView.getTag());

		// Requeried so the in_new_game flags match the database; changeCursor closes the old
		// cursor, and CheckState then counts players again.
		Players_cursor = db.GetUsers();
		Players_adapter.changeCursor(Players_cursor);
		CheckState();
	}

	@Override
	public void onClick(View v) {
		if(((Integer)v.getTag()==0)){
			AddPlayerDialog pl_diag=new AddPlayerDialog();
			Bundle args=new Bundle();
			args.putLong("id",-1);
			args.putString("title",getResources().getString(R.string.add_player));
			pl_diag.setArguments(args);
			pl_diag.onDismissListener=this;
			pl_diag.show(getFragmentManager(),getResources().getString(R.string.add_player_dialog));
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Requeried after the add-player dialog closes so that a newly added player shows up in
		// the list.
		Players_cursor = db.GetUsers();
		Players_adapter.changeCursor(Players_cursor);
	}
}
