/*
 * Opens the app's SQLite file through SQLiteOpenHelper and creates the drink table on first open.
 * When the version rises, onUpgrade clears and restarts the debug log and calls
 * AlarmReceiver.initAlerm with the stored context; no table is altered there.
 */
package com.albelia.project.stylor.stroge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.albelia.project.stylor.app.AlarmReceiver;
import com.albelia.project.stylor.util.DDebug;

public class BaseDB extends SQLiteOpenHelper {
	
	private static String dbName="stylor.db";
	
	/**
	 * Kept from construction so onUpgrade, which only receives the database, can still reach a
	 * Context.
	 */
	protected Context mContext;
	
	public BaseDB(Context context, int version) {
		super(context, dbName, null, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDrinkTab(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DDebug.deleteLog();
		DDebug.writeToFile("BaseDB onUpgrade: " + newVersion);
		AlarmReceiver.initAlerm(mContext);
	}
	
	protected void createAlarmTab(SQLiteDatabase db){
		// Columns follow the order of Alerm's fields; the six inserts seed enabled alarms with
		// daysofweek 0.
		String sql = "CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, enabled INTEGER);";
		db.execSQL(sql);
		String tempSql = "INSERT INTO alarms (hour, minutes, daysofweek, enabled) VALUES ";
		db.execSQL(tempSql + "(8, 0, 0, 1);");
		db.execSQL(tempSql + "(10, 30, 0, 1);");
		db.execSQL(tempSql + "(12, 30, 0, 1);");
		db.execSQL(tempSql + "(15, 0, 0, 1);");
		db.execSQL(tempSql + "(17, 30, 0, 1);");
		db.execSQL(tempSql + "(22, 00, 0, 1);");
	}
	
	protected void createDrinkTab(SQLiteDatabase db) {
		String sql = "CREATE TABLE drink (_id INTEGER PRIMARY KEY,year INTEGER, day_of_month INTEGER, day_of_week INTEGER, week_of_month INTEGER, month_of_year INTEGER, time TEXT, cup_count INTEGER);";
		db.execSQL(sql);
	}
	
}
