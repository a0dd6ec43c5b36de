/*
 * Creates and upgrades the game's SQLite file, opened as version 4. On first creation, onCreate
 * builds every table and seeds it from the game's enums, then unlocks the starting battle,
 * checkpoint and two soldiers. On a version rise, onUpgrade only adds the sm column where it is
 * missing, so seed data is not rebuilt. The insert statements list values by position, so table
 * columns must keep their order.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Stage;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DateUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

public class GameDatabaseHelper extends SQLiteOpenHelper {

	public GameDatabaseHelper(Context context) {
		// Raising the version above 4 makes SQLiteOpenHelper call onUpgrade on existing databases;
		// a fresh install runs only onCreate.
		super(context, "EnemyAtTheGates_en.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		String sql = "Create table Card(ID integer not null primary key,"
				+ "DayDate  text not null,"
				+ "IsUse  text not null,"
				+ "UseCount  text not null)";
		db.execSQL(sql);
		sql = "Create table ShopTable(payID text not null primary key,"
				+ "pID text not null,"
				+ "sm integer)";
		db.execSQL(sql);
		sql = "Create table BattleUse(purI text not null primary key,"
				+ "purC text not null,"
				+ "sm integer)";
		db.execSQL(sql);
		// Counter values in BattleUse and Card are stored as Crypto.encrypt output, so readers
		// need Crypto.decrypt before parsing them.
		String zero = Crypto.encrypt("0");
		// Seeds one row keyed by the encrypted "0", then one per PurseItem keyed by its encrypted
		// ID, each with an encrypted zero count.
		sql = "insert into BattleUse values('"
				+ zero + "','" + zero + "',0)";
		db.execSQL(sql);
		PurseItem[] purseItems = PurseItem.values();
		for (PurseItem item : purseItems) {
			sql = "insert into BattleUse values('"
					+ Crypto.encrypt(Integer.toString(item.getItemId())) + "','"
					+ zero + "',0)";
			db.execSQL(sql);
		}
		
		sql = "Create table Help(ID integer not null primary key,"
				+ "IsShowed  integer not null)";
		db.execSQL(sql);
		sql = "Create table RankDB(ID integer not null primary key,"
				+ "Name text ,"
				+ "IsStart  integer not null,"
				+ "MaxScore  integer not null,"
				+ "IsUp  integer not null)";
		db.execSQL(sql);
		// Rank slot 0 starts unlocked and slot 1 locked, both with score 0.
		sql = "insert into RankDB values(0,'',1,0,0)";
		db.execSQL(sql);
		sql = "insert into RankDB values(1,'',0,0,0)";
		db.execSQL(sql);

		sql = "Create table AppConfig(ID integer primary key,"
				+ "isPlaySound integer not null,"
				+ "isVibrate integer not null,"
				+ "isRuned integer not null,"
				+ "lastBattleID integer not null,"
				+ "lastCheckPointID integer not null,"
				+ "lastGeneralsID integer not null,"
				+ "lastDifficulty integer not null,"
				+ "GoldCount integer not null,"
				+ "LvCount integer not null,"
				+ "ShowAD integer not null)";
		db.execSQL(sql);
		sql = "Create table Battle(ID integer not null primary key,"
				+ "BattleName  text not null,"
				+ "IsStart  integer not null,"
				+ "BattleScore  integer not null,"
				+ "BattleMessage  text not null,"
				+ "UnLockGeneralsID integer not null)";
		db.execSQL(sql);
		sql = "Create table CheckPoint(ID integer not null primary key,"
				+ "BattleID  integer not null,"
				+ "CheckPointIndex  integer not null,"
				+ "IsStart integer not null,"
				+ "MaxScore integer not null,"
				+ "IsHardStart integer not null,"
				+ "HardMaxScore integer not null)";
		db.execSQL(sql);
		sql = "Create table Generals(ID integer not null primary key,"
				+ "GeneralsName  text not null,"
				+ "IsStart  integer not null,"
				+ "SkillIDs text not null,"
				+ "SkillIndexs text not null,"
				+ "CheckpointID text not null)";
		db.execSQL(sql);
		sql = "Create table Emp(ID integer not null primary key,"
				+ "EMPType  text not null,"
				+ "EMPCount integer not null)";
		db.execSQL(sql);

		sql = "Create table SHUSolider(ID integer not null primary key,"
				+ "IsStart integer not null ,"
				+ "Level integer not null)";
		db.execSQL(sql);

		sql = "insert into Card values(1,'"
				+ Crypto.encrypt(DateUtil.formatToday())
				+ "','"
				+ Crypto.encrypt("1")
				+ "','"
				+ Crypto.encrypt("0")
				+ "')";
		db.execSQL(sql);
		// The default settings row is ID 1 with sound, vibrate and isRuned set to 1, last battle
		// and checkpoint 1, the other counters 0 and ShowAD 1.
		sql = "insert into AppConfig values(1,1,1,1,1,1,0,0,0,0,1)";
		db.execSQL(sql);

		insertBattles(db);
		insertGenerals(db);
		insertEmps(db);
		insertSoldiers(db);
		insertHelps(db);

		DebugLog.info("onCreate(SQLiteDatabase db) End");
	}
	
	private void insertSoldiers(SQLiteDatabase db) {
		// Every unit kind starts locked at level 1; the two updates below unlock the archer and
		// the farmer.
		for (UnitKind type : UnitKind.values()) {
			String sql = "insert into SHUSolider values(" + type.getTypeId()
					+ ",0,1)";
			db.execSQL(sql);
		}
		String sql = "update SHUSolider set  IsStart=1 where ID=" + UnitKind.SHUArcher.getTypeId();
		db.execSQL(sql);
		sql = "update SHUSolider set  IsStart=1 where ID=" + UnitKind.SHUFarmer.getTypeId();
		db.execSQL(sql);
	}

	private void insertHelps(SQLiteDatabase db) {
		for (TutorialStep type : TutorialStep.values()) {
			String sql = "insert into Help values(" + type.getStepId() + ",0)";
			db.execSQL(sql);
		}
	}

	private void insertBattles(SQLiteDatabase db) {
		int checkID = 0;
		// Each stage gets a Battle row plus eight CheckPoint rows whose IDs continue across
		// stages: the first stage in enum order gets IDs 1 to 8, the second 9 to 16, while
		// CheckPointIndex restarts at 1 for each.
		for (Stage battle : Stage.values()) {
			String sql = "insert into Battle values(" + battle.getStageNumber()
					+ ",'" + battle.toString() + "',0,0,''," + battle.getStageNumber() + ")";
			db.execSQL(sql);
			for (int i = 1; i <= 8; i++) {
				checkID++;
				sql = "insert into CheckPoint values(" + checkID + ",'"
						+ battle.getStageNumber() + "'," + i
						+ ",0,0,0,0)";
				db.execSQL(sql);
			}
		}
		// Only battle 1 and checkpoint 1 start unlocked.
		db.execSQL("update Battle set IsStart=1 where ID=1");
		db.execSQL("update CheckPoint set IsStart=1 where ID=1");
	}

	private void insertGenerals(SQLiteDatabase db) {
		for (Hero hero : Hero.values()) {
			// The hero's animation frames string fills both SkillIDs and SkillIndexs, which
			// GeneralInfo later splits on commas.
			String sql = "insert into Generals values(" + hero.getHeroId()
					+ ",'" + hero.toString() + "',0,'"
					+ hero.getAnimationFrames() + "','"
					+ hero.getAnimationFrames()
					+ "','')";
			db.execSQL(sql);
		}
	}

	private void insertEmps(SQLiteDatabase db) {
		for (PurseItem item : PurseItem.values()) {
			String sql = "insert into Emp values(" + item.getItemId()
					+ ",'" + item.toString() + "',0)";
			db.execSQL(sql);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Adds the sm column to each table that lacks it, whatever the old and new version numbers are.
		String sql = "ALTER TABLE BattleUse ADD COLUMN sm integer;";
		// Checking first keeps the ALTER from failing on a duplicate column, as on databases
		// already built by onCreate.
		if (!hasColumn(db, "BattleUse", "sm")) {
			db.execSQL(sql);
		}
		sql = "ALTER TABLE ShopTable ADD COLUMN sm integer;";
		if (!hasColumn(db, "ShopTable", "sm")) {
			db.execSQL(sql);
		}
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		// table_info returns one row per table column, with its name in the name field; the match
		// ignores case, and finally closes the cursor even on the early return.
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
