/*
 * Stores players, games, rounds and per-round scores in a local SQLite database and answers the
 * app's statistics, game-list and scoring queries with SQL. Reads run on the shared handle db.
 * Each write method opens a writable handle from DBh, closes it and then calls ReloadDB. A new
 * game is set up in stages: users are flagged with in_new_game, CreateNewGameTemp copies them into
 * the seating table tmpGame, SwapTempRows and MoveTempRow reorder the seats, and StartNewGame
 * turns the seating into a games row plus round 0. Later rounds are appended by CreateNewRound,
 * which rotates the dealer through the players in points._id order. Methods that return a Cursor
 * leave closing it to the caller.
 */
package com.dorlenix.expert.unocounter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBRoutines {
	// Database fields
	private SQLiteDatabase db;
	/**
	 * Creates and upgrades the schema, and supplies both the readable handle kept in db and the
	 * short-lived writable handles used by the write methods.
	 */
	private DBHelper DBh;
	private final Context mCtx;
	
	/**
	 * Pairs a display name of the form "s_name f_name" with a fractional average;
	 * GetMaxAvgPlayerPoints and GetMinAvgPlayerPoints return it.
	 */
	class AvgPlayerPoints{
		public String name="";
		public float points=0;
		
		public AvgPlayerPoints(){};
		public AvgPlayerPoints(String _name,float _points){
			this.name=_name;
			this.points=_points;
		}
	};
	
	/**
	 * Pairs a display name of the form "s_name f_name" with an integer points total;
	 * GetMinPlayerPoints and GetMaxPlayerPoints return it.
	 */
	class PlayerPoints{
		public String name="";
		public int points=0;
		
		public PlayerPoints(){};
		public PlayerPoints(String _name,int _points){
			this.name=_name;
			this.points=_points;
		}
	};

	public DBRoutines(Context ctx)
	{
		mCtx = ctx;
		DBh = new DBHelper(mCtx);
		// The first open of the helper runs its onCreate or onUpgrade, so the schema is ready
		// before any query here runs.
		db = DBh.getReadableDatabase();
	}
	
	/*
	 * Fully close and open db again
	 */
	public void ReloadDB(){
		// The write methods call this after closing their writable handle, so that db refers to an
		// open database for the queries that follow.
		db.close();
		db = DBh.getReadableDatabase();
	}
	
	/*
	 * Methods for global statistics
	 */
	
	public int GetTotalGamesCount()
	{
		// games_stat inner-joins games with rounds and points, so a game is counted only once it
		// has at least one round with points rows.
		Cursor res = db.rawQuery("select * from games_stat;", null);
		int ret = res.getCount();
		res.close();
		return ret;
	}
	
	/**
	 * Counts games that have a positive target where some player's total across all rounds is
	 * above that target.
	 */
	public int GetUnfinishedGamesCount()
	{
		// max_pts is a game's best player total; games_stat itself has no such column.
		Cursor res = db.rawQuery("select games_stat._id,target,max(pts) as max_pts from games_stat," +
								" (select rounds.game_id as gid,sum(points.points) as pts from points,rounds" +
								" where points.round_id=rounds._id group by gid,points.user_id)" +
								" where gid=games_stat._id group by games_stat._id having max_pts>target and target>0;", null);
		// For example, with target 500 and player totals 320 and 510, max_pts is 510, which is
		// above 500, so the game is counted. A game with target 0 is never counted.
		int ret = res.getCount();
		res.close();
		return ret;
	}
	
	public int GetMaxPoints()
	{
		// The highest single score row of any player in any round, including the zero rows of
		// round 0.
		Cursor res = db.rawQuery("select max(points.points) from points;", null);
		res.moveToFirst();
		int ret = res.getInt(0);
			
		res.close();
		return ret;
	}
	
	public int GetMaxPointsInRound()
	{
		// Sums every player's points within each round and returns the largest such sum; for
		// example, a round scored 10, 25 and 0 gives 35.
		Cursor res = db.rawQuery("select max(pts) from " +
								" (select sum(points.points) as pts from points" +
								" group by round_id);", null);
		res.moveToFirst();
		int ret = res.getInt(0);
			
		res.close();
		return ret;
	}
	
	public int GetMaxPointsInGame()
	{
		// Totals all points of each game across its rounds and players, then takes the largest
		// game total.
		Cursor res = db.rawQuery("select max(pts) from " +
								" (select sum(points) as pts from points,rounds" +
								" where points.round_id=rounds._id" +
								" group by rounds.game_id);", null);
		res.moveToFirst();
		int ret = res.getInt(0);
			
		res.close();
		return ret;
	}
	
	public int GetMaxPlayerPointsInGame()
	{
		// Groups by both game and user, so this is the highest total one player reached in a
		// single game.
		Cursor res = db.rawQuery("select max(pts) from " +
								" (select sum(points) as pts from points,rounds" +
								" where points.round_id=rounds._id" +
								" group by rounds.game_id,points.user_id);", null);
		res.moveToFirst();
		int ret = res.getInt(0);
			
		res.close();
		return ret;
	}
	
	public PlayerPoints GetMinPlayerPoints()
	{
		// Totals each user's points over all games. With a lone min() aggregate, SQLite takes the
		// bare name columns from the row that holds the minimum, so the name matches the returned
		// total.
		Cursor res = db.rawQuery("select min(pts),s_name,f_name from " +
								" (select sum(points) as pts,users.s_name,users.f_name from points,rounds,users" +
								" where points.round_id=rounds._id" +
								" and users._id=points.user_id" +
								" group by points.user_id);", null);
		res.moveToFirst();
		PlayerPoints ret = new PlayerPoints(res.getString(1)+" "+res.getString(2),res.getInt(0));
			
		res.close();
		return ret;
	}
	
	public PlayerPoints GetMaxPlayerPoints()
	{
		// Same as GetMinPlayerPoints, but with max(): the highest all-games total and the name of
		// the player who holds it.
		Cursor res = db.rawQuery("select max(pts),s_name,f_name from " +
								" (select sum(points) as pts,users.s_name,users.f_name from points,rounds,users" +
								" where points.round_id=rounds._id" +
								" and users._id=points.user_id" +
								" group by points.user_id);", null);
		res.moveToFirst();
		PlayerPoints ret = new PlayerPoints(res.getString(1)+" "+res.getString(2),res.getInt(0));
			
		res.close();
		return ret;
	}
	
	public AvgPlayerPoints GetMaxAvgPlayerPoints()
	{
		// Averages each user's score rows from rounds with round_num above 0, so the zero rows of
		// round 0 do not pull the average down. For example, scores 10, 20 and 30 average 20. The
		// largest average is returned with that user's name.
		Cursor res = db.rawQuery("select max(aver),s_name,f_name from " +
								" (select avg(points.points) as aver,users.s_name,users.f_name from points,rounds,users" +
								" where points.round_id=rounds._id and rounds.round_num>0" +
								" and users._id=points.user_id group by user_id);", null);
						
			res.moveToFirst();
			AvgPlayerPoints ret = new AvgPlayerPoints(res.getString(1)+" "+res.getString(2),res.getFloat(0));
			
			res.close();
			return ret;
	}
	
	public AvgPlayerPoints GetMinAvgPlayerPoints()
	{
		// Same averaging as GetMaxAvgPlayerPoints, with min() picking the lowest average and its
		// user.
		Cursor res = db.rawQuery("select min(aver),s_name,f_name from " +
								" (select avg(points.points) as aver,users.s_name,users.f_name from points,rounds,users" +
								" where points.round_id=rounds._id and rounds.round_num>0" +
								" and users._id=points.user_id group by user_id);", null);
						
			res.moveToFirst();
			AvgPlayerPoints ret = new AvgPlayerPoints(res.getString(1)+" "+res.getString(2),res.getFloat(0));
			
		res.close();
		return ret;
	}
	
	public int GetTotalPoints()
	{
		// Sum of every points row in the database; round 0 rows add nothing because they are zero.
		Cursor res = db.rawQuery("select sum(points.points) from points;", null);
		res.moveToFirst();
		int ret = res.getInt(0);
			
		res.close();
		return ret;
	}
	
	public int GetPointsCount()
	{
		// Counts single player-round score rows, leaving out the round 0 rows.
		Cursor res = db.rawQuery("select * from points,rounds where points.round_id=rounds._id and rounds.round_num>0;", null);
		int ret = res.getCount();
		res.close();
		return ret;
	}
	
	public int GetTotalPlayers()
	{
		Cursor res = db.rawQuery("select * from users;", null);
		int ret = res.getCount();
		res.close();
		return ret;
	}
	
	
	public int GetTotalRoundsCount()
	{
		// Counts rounds numbered above 0 whose game appears in games_stat, so round 0 of each game
		// is not counted.
		Cursor res = db.rawQuery("select * from rounds,games_stat where rounds.game_id=games_stat._id and rounds.round_num>0;", null);
		int ret = res.getCount();
		res.close();
		return ret;
	}
	
	/*
	 * Methods to prepare game data for a file
	 */
	public JSONObject GetGameFileData(long id)
	{
		// Builds a JSON object with target, type, UsersData (UID, sname and fname for each player
		// from GetGameData) and PointsData (one entry per score row from GetRounds).
		String GameID=String.valueOf(id);
		JSONObject ret=new JSONObject();
		try
		{
			
			//target, type
			Cursor target = db.rawQuery("select target,type from games where _id="+
					GameID + ";", null);
			target.moveToFirst();
			ret.put("target",target.getInt(0));			
			ret.put("type",target.getInt(1));			
			target.close();
			
			Cursor data=GetGameData(id);
			JSONArray usersData=new JSONArray();
			for (int i=0;i<data.getCount();i++)
			{
				data.moveToPosition(i);
				JSONObject cur_data = new JSONObject();
				//user id and names
				cur_data.put("UID", data.getLong(data.getColumnIndexOrThrow("_id")));
				cur_data.put("sname", data.getString(data.getColumnIndexOrThrow("s_name")));
				cur_data.put("fname", data.getString(data.getColumnIndexOrThrow("f_name")));
				usersData.put(cur_data);
			}
			ret.put("UsersData",usersData);
			
			data.close();
			// GetRounds yields the newest round first and, within a round, rows in points._id
			// order; PointsData keeps that order.
			data = GetRounds(id);
			JSONArray pointsData=new JSONArray();
			for (int i=0;i<data.getCount();i++)
			{
				data.moveToPosition(i);
				JSONObject cur_point = new JSONObject();
				//round_num,points,uid
				cur_point.put("round_num", data.getInt(data.getColumnIndexOrThrow("round_num")));
				cur_point.put("points", data.getInt(data.getColumnIndexOrThrow("points")));
				cur_point.put("UID", data.getInt(data.getColumnIndexOrThrow("UID")));
				// deal is the 0/1 result of comparing the round's dealer with the row's user, so
				// the "dealer" key appears only on the dealer's entry and is absent from the
				// others.
				if (data.getInt(data.getColumnIndexOrThrow("deal"))>0)
					cur_point.put("dealer", true);
				
				pointsData.put(cur_point);
			}
			data.close();
			ret.put("PointsData", pointsData);
			
		} catch(JSONException e)
		{
			
		}
		return ret;
	}
	
	/*
	 * Get list of games from DB
	 */
	public Cursor GetGames()
	{
		// Lists games from games_stat with the most recently played first. finished values are
		// read as Unix seconds and formatted as dd.mm.yyyy HH:MM: s_date comes from round 0,
		// l_date from the highest round.
		Cursor cursor = db.rawQuery("select _id,strftime('%d.%m.%Y %H:%M',lastmovetime,'unixepoch') as l_date,"+
									"strftime('%d.%m.%Y %H:%M',starttime,'unixepoch') as s_date,"+
									"round_num,target,type,r_dealer  from games_stat order by lastmovetime desc;",null);
		return cursor;
	}
	
	public Cursor GetGame(long GameID){
		//Work with local stored info
		Cursor cursor=db.rawQuery("select * from Games where _id="+
									Long.toString(GameID)+";", null);
		return cursor;
	}
	
	/*
	 * Return user's id by it names
	 */
	public long GetNearestNameID(String sname,String fname){
		long ret;
		// String.valueOf turns a null argument into the text "null", which is then compared like
		// any other name.
		String f=String.valueOf(fname);
		String s=String.valueOf(sname);
		// Ranks candidate users, ignoring case. simil "0" means both names match as given, "1"
		// means first and surname are swapped, and "2" means any one name matches either field.
		// Ordering by simil puts the best match first. Column 1 is users._id, because column 0 is
		// simil.
		Cursor res=db.rawQuery("select \"0\" as simil,* from users where f_name=? collate nocase and s_name=? collate nocase\n"+
				"union\n"+
				"select \"1\" as simil,* from users where s_name=? collate nocase and f_name=? collate nocase\n"+
				"union\n"+
				"select \"2\" as simil,* from users where \n"+
				"	f_name=? collate nocase or s_name=? collate nocase or\n"+
				" 	s_name=? collate nocase or f_name=? collate nocase order by simil;",
				new String[]{f,s,f,s,f,s,f,s});
		if (res.getCount()>0){
			res.moveToFirst();
			ret=res.getLong(1);
		}
		else ret=-1;
		res.close();
		return ret;
	}
	
	public String GetUserFullName(long ID){
		Cursor res=db.rawQuery(String.format("select * from users where _id=%d;",ID),null);
		String ret;
		// Returns "s_name f_name", or an empty string when no user has this id.
		if (res.getCount()>0){
			res.moveToFirst();
			ret=res.getString(res.getColumnIndexOrThrow("s_name"))+
					" "+
					res.getString(res.getColumnIndexOrThrow("f_name"));
		}
		else
			ret="";
		res.close();
		return ret;
	}
	
	/*
	 * Delete whole game
	 */
	public void DeleteGame(Long GID){
		String GameID=String.valueOf(GID);
		SQLiteDatabase dbr = DBh.getWritableDatabase();		
		// The game_delete trigger removes the game's rounds, and each deleted round fires
		// round_delete, which removes its points rows.
		dbr.delete("games", "_id=?", new String[]{GameID});
		dbr.close();
		ReloadDB();
	}
	
	/*
	 * Delete User from DB
	 */
	public void DeleteUser(Long UID){
		String UserID=String.valueOf(UID);
		SQLiteDatabase dbr = DBh.getWritableDatabase();		
		// The user_delete trigger removes this user's points rows; rounds that name the user as
		// dealer keep that id.
		dbr.delete("users", "_id=?", new String[]{UserID});
		dbr.close();
		ReloadDB();
	}
	
	/*
	 * Get base of users
	 */
	public Cursor GetUsers(){
		Cursor cursor = db.rawQuery("select * from users;",null);
		return cursor;
	}
	
	/**
	 * Builds an exclusion list; for example, [3,7] gives "select * from users where _id!=3 and
	 * _id!=7;". An empty array returns all users.
	 */
	public Cursor GetUsersExceptional(long[] UIDs){
		String query="select * from users";
		if (UIDs.length>0)
			query+=" where _id!="+Long.toString(UIDs[0]);
		for (int i=1;i<UIDs.length;i++)
			query+=" and _id!="+Long.toString(UIDs[i]);
		query+=";";
		Cursor cursor = db.rawQuery(query, null);
		return cursor;
	}
	
	/*
	 * Create new game
	 */
	public Cursor GetNewGameDBUsers(){
		// Reads tmpGame, so it only works while that table exists, that is, after
		// CreateNewGameTemp and before StartNewGame drops it.
		Cursor cursor = db.rawQuery("select * from users where users._id not in (select user_id from tmpGame);", null);
		return cursor;
	}
	
	public Cursor GetNewGameInUsers(){
		// in_new_game>0 selects users flagged by NewGameAddUser; rows added by AddUser have this
		// column NULL and are not selected.
		Cursor cursor = db.rawQuery("select * from users where in_new_game>0;", null);
		return cursor;
	}
	
	public Cursor GetNewGameUsers(){
		// tmpGame._id is returned as _id; SwapTempRows and MoveTempRow take these seat ids.
		Cursor cursor = db.rawQuery("select tmpGame._id,users._id as UID,users.f_name,users.s_name from tmpGame,users where users._id=tmpGame.user_id;",null);
		return cursor;
	}
	
	/*
	 * 	Edit users
	 */
	public void UpdateUser(Long UID,String NewFname,String NewSname){
		String UserID=String.valueOf(UID);
		ContentValues values = new ContentValues();
		values.put("f_name",NewFname);
		values.put("s_name",NewSname);
		SQLiteDatabase dbr = DBh.getWritableDatabase();		
		dbr.update("users", values, "_id=?", new String[] {UserID});
		dbr.close();
		ReloadDB();
	}
	
	public long AddUser(String s_name,String f_name){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("f_name", f_name);
		values.put("s_name",s_name);
		// insert returns the new row id, or -1 if the insert fails.
		long ret=dbr.insert("users", null, values);
		dbr.close();
		ReloadDB();
		return ret;
	}
	
	public void NewGameAddUser(Long UserID){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		dbr.execSQL("update users set in_new_game=1 where _id="+UserID.toString()+";");
		dbr.close();
		ReloadDB();
	}
	
	public void NewGameRemoveUser(Long UserID){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		dbr.execSQL("update users set in_new_game=0 where _id="+UserID.toString()+";");
		dbr.close();
		ReloadDB();
	}
	
	/**
	 * Rebuilds the seating table from scratch, so any earlier seating and order are lost. Every
	 * flagged user gets one row.
	 */
	public void CreateNewGameTemp(int target,int typ){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		dbr.execSQL("drop table if exists tmpGame;");
		dbr.execSQL("create table if not exists tmpGame (_id integer primary key autoincrement,user_id integer,target integer,typ integer);");
		dbr.execSQL("insert into tmpGame (user_id)\n"+
					"select _id from users where in_new_game>0;");
		// target and typ are written onto every row; StartNewGame reads them from the first row.
		dbr.execSQL("update tmpGame set target="+Integer.toString(target)+", typ="+Integer.toString(typ)+";");
		dbr.close();
		ReloadDB();
	}
	
	public void ClearPlayersState(){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		dbr.execSQL("update users set in_new_game=0;");
		dbr.close();
		ReloadDB();
	}
	
	
	
	/**
	 * Exchanges the users sitting in two seats. For example, seat 1 holding user 5 and seat 2
	 * holding user 9 become seat 1 with 9 and seat 2 with 5.
	 */
	public void SwapTempRows(long Id1,long Id2){
		long Val1=-1,Val2=-1;
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		Cursor cursor = dbr.rawQuery(
				"select _id,user_id from tmpGame where _id="+Long.toString(Id1)+
				" or _id="+Long.toString(Id2)+";", null);
		
		// Fewer than two rows means one id is absent or both ids are the same, and nothing is
		// changed.
		if (cursor.getCount()>=2)
		{
			cursor.moveToFirst();
			// The two rows can come back in either order, so each row's _id decides which variable
			// it fills.
			if (cursor.getLong(cursor.getColumnIndexOrThrow("_id"))==Id1)
				Val1=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			else Val2=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			cursor.moveToNext();
			if (cursor.getLong(cursor.getColumnIndexOrThrow("_id"))==Id1)
				Val1=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			else Val2=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			cursor.close();
			dbr.execSQL("update tmpGame set user_id="+Long.toString(Val1)+
					" where _id="+Long.toString(Id2)+";");
			dbr.execSQL("update tmpGame set user_id="+Long.toString(Val2)+
					" where _id="+Long.toString(Id1)+";");
			dbr.close();
			ReloadDB();
		}
		else cursor.close();
	}
	
	/**
	 * Moves the user in seat from to seat to and shifts the users in between by one seat. This
	 * relies on the range cursor listing rows in ascending _id order.
	 */
	public void MoveTempRow(long from,long to){
		if (from==to) return;
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		// Example with seats 1..4 holding A,B,C,D and a move from 4 to 2: Val=D, seat 4 gets C,
		// seat 3 gets B, then seat 2 gets D, giving A,D,B,C.
		if (from>to){//This row must be thrown forward
			Cursor cursor = dbr.rawQuery("select _id,user_id from tmpGame where _id>="+to+
					" and _id<="+from+";", null);
			if (cursor.getCount()<2) {
				cursor.close();
				return;
			}
			cursor.moveToLast();
			long Val=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			long cur_val;				
			// last_id is the seat that receives the next value read while walking back toward to.
			long last_id=from;
			while (!cursor.isFirst()){
				cursor.moveToPrevious();
				cur_val=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
				dbr.execSQL("update tmpGame set user_id="+Long.toString(cur_val)+
						" where _id="+Long.toString(last_id)+";");
				last_id=cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			}
			dbr.execSQL("update tmpGame set user_id="+Long.toString(Val)+
					" where _id="+Long.toString(to)+";");
			cursor.close();
		}
		else{//This row must be thrown backward
			Cursor cursor = dbr.rawQuery("select _id,user_id from tmpGame where _id>="+from+
					" and _id<="+to+";", null);
			if (cursor.getCount()<2) {
				cursor.close();
				return;
			}
			cursor.moveToFirst();
			long Val=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			long cur_val;
			
			long last_id=from;
			while (!cursor.isLast()){
				cursor.moveToNext();
				cur_val=cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
				dbr.execSQL("update tmpGame set user_id="+Long.toString(cur_val)+
						" where _id="+Long.toString(last_id)+";");
				last_id=cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			}
			dbr.execSQL("update tmpGame set user_id="+Long.toString(Val)+
					" where _id="+Long.toString(to)+";");
			cursor.close();
		}
		dbr.close();
		ReloadDB();
		
	}
	
	/**
	 * Turns the tmpGame seating into a saved game and returns its id. It returns -1 when fewer
	 * than two players are seated.
	 */
	public long StartNewGame(long start){
		Cursor players=db.rawQuery("select * from tmpGame order by tmpGame._id;",null);
		if (players.getCount()<2) { players.close(); return -1; }
		players.moveToLast();
		// The last seat is recorded as dealer of round 0, so the rotation in CreateNewRound makes
		// the first seat deal round 1.
		long dealer = players.getLong(players.getColumnIndexOrThrow("user_id"));
		players.moveToFirst();
		int type=players.getInt(players.getColumnIndexOrThrow("typ"));
		int target=players.getInt(players.getColumnIndexOrThrow("target"));
		players.close();
		
	
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put("type", type);
		vals.put("target",target);
		long ret=dbr.insert("games", null, vals);
		vals.clear();
		vals.put("game_id", ret);
		vals.put("round_num", 0);
		vals.put("dealer", dealer);
		// start is stored as round 0's finished time; games_stat reports it as starttime, and
		// GetGames formats it as Unix seconds.
		vals.put("finished", start);
		
		long rid=dbr.insert("rounds",null,vals);
		// Adds a zero-score row per player in seat order. That points._id order is the player
		// order the later per-game queries sort by.
		dbr.execSQL("insert into points select null as _id,tmpGame.user_id,"+
							Long.toString(rid)+" as round_id,0 as points from tmpGame order by tmpGame._id;");
		dbr.execSQL("drop table if exists tmpGame;");
		
			// close db
		dbr.close();
		ReloadDB();
		// Unflags every user, which ends the setup flow together with dropping tmpGame above.
		ClearPlayersState();
		return ret;
	}
	
	/**
	 * Creates only a games row, with no rounds or points. Such a game stays out of games_stat and
	 * has no players until rounds are added, for example with CreatePredifinedRound.
	 */
	public long StartEmptyGame(int type,int target){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put("type",type);
		vals.put("target",target);
		long ret=dbr.insert("games", null, vals);
		ReloadDB();
		ClearPlayersState();
		return ret;
	}
	
	public Cursor GetGameData(long GID){
		String GameID=String.valueOf(GID);
		// One row per player of the game; sum_pts includes round 0, whose rows are zero.
		Cursor ret=db.rawQuery("select users._id,users.s_name,users.f_name,sum(points.points) as sum_pts," +
								"(rounds.dealer=users._id) as deal " +
								"from users,points,rounds where users._id=points.user_id and points.round_id = rounds._id" +
								" and rounds.game_id="+
								GameID + " group by user_id order by points._id",null);
		return ret;
	}
	
	public Cursor GetWinnersData(long GID){
		String GameID=String.valueOf(GID);
		// Bit 0 of the game type sets the sort direction: an even type lists the lowest totals
		// first, an odd type the highest first. For example, type 1 sorts descending and type 2
		// ascending.
		int typ=GetGameTargetAndType(GID)[1];
		Cursor ret=db.rawQuery(
								"select users._id,users.s_name,users.f_name,sum(points.points) as sum_pts from users,points,rounds where users._id=points.user_id"
								+" and points.round_id = rounds._id"
								+" and rounds.game_id="
								+GameID
								+" group by user_id order by sum_pts "
								+((typ&1)==0?"asc":"desc")
								+";"
								,null
				);
		return ret;
	}
	
	public int GetMostPoints(long GID){
		String GameID=String.valueOf(GID);
		Cursor ret=db.rawQuery(
								"select users._id,users.s_name,users.f_name,sum(points.points)"
								+" as sum_pts from users,points,rounds where users._id=points.user_id"
								+" and points.round_id = rounds._id"
								+" and rounds.game_id=" 
								+GameID 
								+" group by user_id order by sum_pts desc" 
				,null);
		// -1 means the game has no points rows.
		if (ret.getCount()<=0){ret.close();return -1;}
		ret.moveToFirst();
		int i=ret.getInt(ret.getColumnIndexOrThrow("sum_pts"));
		ret.close();
		return i;
	}

	public int GetLeastPoints(long GID){
		String GameID=String.valueOf(GID);
		Cursor ret=db.rawQuery(
								"select users._id,users.s_name,users.f_name,sum(points.points)"
								+" as sum_pts from users,points,rounds where users._id=points.user_id"
								+" and points.round_id = rounds._id"
								+" and rounds.game_id=" 
								+GameID 
								+" group by user_id order by sum_pts asc" 
				,null);
		if (ret.getCount()<=0){ret.close();return -1;}
		ret.moveToFirst();
		int i=ret.getInt(ret.getColumnIndexOrThrow("sum_pts"));
		ret.close();
		return i;
	}
	
	/**
	 * There is no group by here, so sum_pts is the total of all players and rounds in the game,
	 * and the query yields a single aggregate row.
	 */
	public int GetTotalPoints(long GID){
		String GameID=String.valueOf(GID);
		Cursor ret=db.rawQuery(
								"select users._id,users.s_name,users.f_name,sum(points.points)"
								+" as sum_pts from users,points,rounds where users._id=points.user_id"
								+" and points.round_id = rounds._id"
								+" and rounds.game_id=" 
								+GameID 
								+" order by sum_pts desc" 
				,null);
		if (ret.getCount()<=0){ret.close();return -1;}
		ret.moveToFirst();
		int i=ret.getInt(ret.getColumnIndexOrThrow("sum_pts"));
		ret.close();
		return i;
	}
	
	public Cursor GetUsersById(long[] UIDs){
		// Returns null rather than a cursor for an empty array. Otherwise ids are ORed together;
		// for example, [2,5] gives "where users._id=2 or users._id=5".
		if (UIDs.length==0) return null;
		String query="select * from users where users._id="+
						String.format("%d",UIDs[0]);
		if (UIDs.length>1){
			for (int i=1;i<UIDs.length;i++){
				query+=" or users._id="+
						String.format("%d",UIDs[i]);
			}
		}
		query+=";";
		Cursor cursor = db.rawQuery(query,null);
		return cursor;
	}
	
	public long GetGameRoundCount(long GID){
		String GameID=String.valueOf(GID);
		// The count includes round 0; for example, a game with two scored rounds returns 3.
		Cursor c=db.rawQuery("select count(*) from rounds where rounds.game_id="+
							GameID +";",null);
		c.moveToFirst();
		long ret=c.getLong(0);
		c.close();
		return ret;
	}
	
	public Cursor GetRound(long GID,long RNUM){
		String GameID=String.valueOf(GID);
		String RoundNumber=String.valueOf(RNUM);
		Cursor ret=db.rawQuery("select points.points from points,rounds where points.round_id=rounds._id"+
							   " and rounds.round_num="+RoundNumber+" and rounds.game_id="+GameID+" order by points._id;", null);
		return ret;
	};
	
	/**
	 * Takes the latest round by round_num, finds its dealer in the game's player list ordered by
	 * points._id, and returns the next player, wrapping to the first. Example: with players A,B,C,
	 * dealer C is followed by A, and dealer A by B.
	 */
	public long GetNextRoundDealerID(long GID){
		String GameID=String.valueOf(GID);
		Cursor rounds=db.rawQuery("select round_num,dealer from rounds where rounds.game_id="+GameID+
									" order by round_num;",null);
		rounds.moveToLast();
		Cursor players=db.rawQuery("select points._id,points.user_id from points,rounds where" +
								" rounds.game_id="+GameID+" and points.round_id=rounds._id"+
								" group by user_id order by points._id;",null);
		players.moveToFirst();
		// If the last dealer is not in the list, the loop finds no match and this first player is
		// returned. The game must have at least one round.
		long dealer=players.getLong(1);
		for (int i=0;i<players.getCount();i++){
			if (rounds.getLong(1)!=players.getLong(1)){
				players.moveToNext();
				continue;
			}
			else{
				if (players.isLast()){
					players.moveToFirst();
					dealer = players.getLong(1);
				}
				else{
					players.moveToNext();
					dealer = players.getLong(1);
				}
				break;
			}				 
		}
		rounds.close(); players.close();
		return dealer;
	}
	
	public Cursor GetRounds(long GID){
		String GameID=String.valueOf(GID);
		// All score rows of the game, newest round first and in points._id order within a round;
		// deal is 1 only on the dealer's row.
		Cursor ret=db.rawQuery("select users._id as UID,users.s_name,users.f_name,points.points,rounds.round_num," +
								" (users._id=rounds.dealer) as deal,rounds.game_id "+
							" from users,points,rounds where points.round_id=rounds._id and rounds.game_id="+GameID+
							" and users._id=points.user_id order by rounds._id desc, points._id asc;", null);
		return ret;
	}
	
	public Cursor GetAllRounds(){
		// Same row layout as GetRounds, but across every game, and with the round's _id in place
		// of its number and dealer flag.
		Cursor ret=db.rawQuery("select users._id as UID,users.s_name,users.f_name,points.points,rounds._id"+
                " from users,points,rounds where points.round_id=rounds._id and "+
                 "users._id=points.user_id order by rounds._id desc, points._id asc;", null);
		return ret;
	}
	
	public int GetUserPoints(long GID,long UID){
		String GameID=String.valueOf(GID);
		String UserID=String.valueOf(UID);
		Cursor summ=db.rawQuery(
				"select sum(points.points) as summ from users,points,rounds where points.round_id=rounds._id"+
				" and points.user_id=users._id and rounds.game_id="+GameID+
				" and users._id="+UserID+";", null);
		summ.moveToFirst();
		int ret=summ.getInt(0);
		summ.close();
		return ret;
	}
	
	public Cursor GetGameUsers(long GID){
		String GameID=String.valueOf(GID);
		// Players are taken from round 0, so a game with no round 0 (such as one from
		// StartEmptyGame) has none.
		Cursor ret=db.rawQuery("select users._id,users.s_name"+ 
							" from points,users,rounds where users._id=points.user_id and points.round_id=rounds._id"+ 
							" and rounds.round_num=0 and rounds.game_id="+GameID+
							" group by users._id order by points._id;",null);
		return ret;
	}
	
	public int GetGameUsersCount(long GID){
		String GameID=String.valueOf(GID);
		Cursor ret=db.rawQuery("select * "+ 
				" from points,users,rounds where users._id=points.user_id and points.round_id=rounds._id"+ 
				" and rounds.round_num=0 and rounds.game_id="+GameID+
				" group by users._id order by points._id;",null);
		int count=ret.getCount();
		ret.close();
		return count;
	}

	/**
	 * Appends the next round: its number is the highest round_num plus 1, and its dealer is chosen
	 * by the same rotation as GetNextRoundDealerID. pts[i] is stored for usids[i], so usids must
	 * be at least as long as pts.
	 */
	public void CreateNewRound(long gameID,int[] pts,long[] usids){
		
		String GameID=String.valueOf(gameID);
		Cursor rounds=db.rawQuery("select round_num,dealer from rounds where rounds.game_id="+GameID+
									" order by round_num;",null);
		rounds.moveToLast();
		long r_num=rounds.getLong(0)+1;
		Cursor players=db.rawQuery("select points._id,points.user_id from points,rounds where" +
				" rounds.game_id="+GameID+" and points.round_id=rounds._id"+
				" group by user_id order by points._id;",null);
		players.moveToFirst();
		long dealer=players.getLong(1);
		for (int i=0;i<players.getCount();i++){
			if (rounds.getLong(1)!=players.getLong(1)){
				players.moveToNext();
				continue;
			}
			else{
				if (players.isLast()){
					players.moveToFirst();
					dealer = players.getLong(1);
				}
				else{
					players.moveToNext();
					dealer = players.getLong(1);
				}
				break;
			}				 
		}
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put("game_id", gameID);
		vals.put("round_num", r_num);
		vals.put("dealer", dealer);
		// finished holds the current time in Unix seconds, matching what GetGames formats.
		vals.put("finished", System.currentTimeMillis()/1000);
		long rid=dbr.insert("rounds",null,vals);
		for (int i=0;i<pts.length;i++){
			vals.clear();
			vals.put("user_id", usids[i]);
			vals.put("round_id", rid);
			vals.put("points",pts[i]);
			dbr.insert("points",null,vals);
		}
		dbr.close();
		players.close(); rounds.close();
		ReloadDB();
	}
	
	/**
	 * Stores a round with a caller-chosen number and dealer and returns the new round id. It does
	 * not check whether that round_num already exists.
	 */
	public long CreatePredifinedRound(long gameID, int[] pts, long[] usids,int round_num,long dealer){
		SQLiteDatabase dbr = DBh.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put("game_id", gameID);
		vals.put("round_num", round_num);
		vals.put("dealer", dealer);
		vals.put("finished", System.currentTimeMillis()/1000);
		long rid=dbr.insert("rounds",null,vals);
		for (int i=0;i<pts.length;i++){
			vals.clear();
			vals.put("user_id", usids[i]);
			vals.put("round_id", rid);
			vals.put("points",pts[i]);
			dbr.insert("points",null,vals);
		}
		dbr.close();
		ReloadDB();
		return rid;
	}
	
	public int[] GetGameTargetAndType(long GID){
		String GameID=String.valueOf(GID);
		Cursor target = db.rawQuery("select target,type from games where _id="+
				GameID + ";", null);
		target.moveToFirst();
		// Returned as {target, type}.
		int[] ret={target.getInt(0),target.getInt(1)};
		target.close();
		return ret;
	}
	
	
	/**
	 * Opens "data.db" at schema version 2.
	 */
	private class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context,"data.db", null, 2);			
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table users (_id integer primary key autoincrement, f_name text, s_name text, in_new_game integer);");
			db.execSQL("create table games (_id integer primary key autoincrement, type integer, target integer);");
			db.execSQL("create table rounds (_id integer primary key autoincrement, game_id integer, round_num integer," +
					"dealer integer, finished integer);");
			db.execSQL("create table points (_id integer primary key autoincrement," +
					"user_id integer, round_id integer, points integer);");
			// Removes any leftover seating table when the schema is created.
			db.execSQL("drop table if exists tmpGame;");
					
			// One row per game that has at least one round with points. r_dealer, lastmovetime and
			// round_num come from the highest-numbered round, and starttime from round 0.
			db.execSQL("create view games_stat as select games.target,games.type, games._id,\n"+
						"(select rounds.dealer from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as r_dealer, \n"+
						"(select rounds.finished from rounds where rounds.game_id=games._id and rounds.round_num=0) as starttime,\n"+
						"(select rounds.finished from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as lastmovetime,\n"+
						"(select rounds.round_num from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as round_num \n"+
						"from games,rounds,points where rounds.game_id=games._id and points.round_id=rounds._id group by games._id order by points._id;");
			

			// Deleting a game deletes its rounds, which fires round_delete on each of them and
			// removes their points.
			db.execSQL("create trigger game_delete before delete on games begin\n" +
						" delete from rounds where rounds.game_id=old._id;\n"+
						"end");
			db.execSQL("create trigger round_delete before delete on rounds begin\n" +
					" delete from points where points.round_id=old._id;\n"+
					"end");
			db.execSQL("create trigger user_delete before delete on users begin\n" +
					" delete from points where points.user_id=old._id;\n"+
					"end");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 has steps to apply: it adds the in_new_game flag, clears it for
			// existing users and rebuilds the view. Any other old version changes nothing.
			if (oldVersion==1){
				db.execSQL("alter table users add column in_new_game integer;");
				db.execSQL("update users set in_new_game=0;");
				db.execSQL("drop view if exists games_stat;");
				db.execSQL("create view games_stat as select games.target,games.type, games._id,\n"+
						"(select rounds.dealer from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as r_dealer, \n"+
						"(select rounds.finished from rounds where rounds.game_id=games._id and rounds.round_num=0) as starttime,\n"+
						"(select rounds.finished from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as lastmovetime,\n"+
						"(select rounds.round_num from rounds where rounds.game_id=games._id order by rounds.round_num DESC LIMIT 1) as round_num \n"+
						"from games,rounds,points where rounds.game_id=games._id and points.round_id=rounds._id group by games._id order by points._id;");
			}
		}

	}
}
