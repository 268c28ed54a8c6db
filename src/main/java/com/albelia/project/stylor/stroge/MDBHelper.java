/*
 * Gives the rest of the app one shared handle on the drink table: init builds a BaseDB, opens a
 * writable database once and keeps it, and get hands back that instance. Reads map SELECT * rows
 * to Drink objects by column position. insertOneDrink counts today's cups by reading the current
 * row through queryDayDrink, then either updates it via updateDrink or inserts a new row. init
 * must run before get, or get returns null.
 */
package com.albelia.project.stylor.stroge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albelia.project.stylor.util.MUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class MDBHelper {

	private static MDBHelper intance;
	protected SQLiteDatabase mBaseDatabase;
	
	private MDBHelper(Context context) {
		// The app's version code serves as the schema version, so BaseDB.onUpgrade runs when a
		// build with a higher value first opens the file.
		int dbVersion = MUtil.getVersionCode(context);
		BaseDB bHelper = new BaseDB(context, dbVersion);
		mBaseDatabase = bHelper.getWritableDatabase();
	}

	public static MDBHelper get() {
		return intance;
	}

	public static void init(Context context) {
		if (intance == null)
			intance = new MDBHelper(context);
	}
	
	/**
	 * 根据星期几、月第几周、年第几月、年份,查看当天饮水量
	 * 
	 * @param day_of_week
	 * @param week_of_month
	 * @param month_of_year
	 * @param year
	 * @return 没有查到返回null
	 */
	public Drink queryDayDrink(int day_of_week,int week_of_month,int month_of_year,int year) {
		// Matches on weekday, week of month, month and year but not on day_of_month; the year is
		// bound as an argument while the other ints are concatenated. Only the first matching row
		// is read.
		String query = "SELECT * FROM drink WHERE day_of_week=" + day_of_week
				+ " AND week_of_month=" + week_of_month + " AND month_of_year=" + month_of_year + " AND year=?";
		Cursor ret = mBaseDatabase.rawQuery(query, new String[] { String.valueOf(year) });
		Drink resultInfo = null;
		if (ret != null) {
			if (ret.moveToFirst()) {
				resultInfo = new Drink();
				// Indexes 0 to 7 follow the column order of the CREATE TABLE in BaseDB; reordering
				// those columns would misfill every Drink.
				resultInfo._id = ret.getInt(0);
				resultInfo.year = ret.getInt(1);
				resultInfo.day_of_month = ret.getInt(2);
				resultInfo.day_of_week = ret.getInt(3);
				resultInfo.week_of_month = ret.getInt(4);
				resultInfo.month_of_year = ret.getInt(5);
				resultInfo.time = ret.getLong(6);
				resultInfo.cup_count = ret.getInt(7);
			}
			ret.close();
		}
		return resultInfo;
	}

	/**
	 * 查看某周内的饮水量
	 * @param week_of_month
	 * @param month_of_year
	 * @param year
	 * @return  没有查到返回null
	 */
	public ArrayList<Drink> queryWeekDrink(int week_of_month,int month_of_year,int year) {
		String query = "SELECT * FROM drink WHERE week_of_month=" + week_of_month + " AND month_of_year=" + month_of_year + " AND year=?";
		Cursor ret = mBaseDatabase.rawQuery(query, new String[] { String.valueOf(year) });
		ArrayList<Drink> resultInfo = null;
		if (ret != null) {
			// No rows yields null, not an empty list, so callers must check for null.
			int count = ret.getCount();
			if (count != 0) {
				resultInfo = new ArrayList<Drink>(count);
				ret.moveToFirst();
				while (!ret.isAfterLast()) {
					Drink info = new Drink();
					info._id = ret.getInt(0);
					info.year = ret.getInt(1);
					info.day_of_month = ret.getInt(2);
					info.day_of_week = ret.getInt(3);
					info.week_of_month = ret.getInt(4);
					info.month_of_year = ret.getInt(5);
					info.time = ret.getLong(6);
					info.cup_count = ret.getInt(7);
					resultInfo.add(info);
					ret.moveToNext();
				}
			}
			ret.close();
		}
		return resultInfo;
	}
	
	/**
	 * 查看当月的饮水量
	 * @param month_of_year
	 * @param year
	 * @return  没有查到返回null
	 */
	public ArrayList<Drink> queryMonthDrink(int month_of_year,int year) {
		// month_of_year uses Calendar.MONTH numbering, 0 for January, as insertOneDrink stores it.
		String query = "SELECT * FROM drink WHERE month_of_year=" + month_of_year + " AND year=?";
		Cursor ret = mBaseDatabase.rawQuery(query, new String[] { String.valueOf(year) });
		ArrayList<Drink> resultInfo = null;
		if (ret != null) {
			int count = ret.getCount();
			if (count != 0) {
				resultInfo = new ArrayList<Drink>(count);
				ret.moveToFirst();
				while (!ret.isAfterLast()) {
					Drink info = new Drink();
					info._id = ret.getInt(0);
					info.year = ret.getInt(1);
					info.day_of_month = ret.getInt(2);
					info.day_of_week = ret.getInt(3);
					info.week_of_month = ret.getInt(4);
					info.month_of_year = ret.getInt(5);
					info.time = ret.getLong(6);
					info.cup_count = ret.getInt(7);
					resultInfo.add(info);
					ret.moveToNext();
				}
			}
			ret.close();
		}
		return resultInfo;
	}

	/**
	 * 插入或修改当天的饮水量，当天的饮水杯数小于6杯时，每调用一次增加一杯
	 * @return 新插入记录的rowId，只修改已有记录时返回0
	 */
	public long insertOneDrink() {
		long rowId = 0;
		Calendar calendar = Calendar.getInstance();
		long cur = System.currentTimeMillis();
		calendar.setTimeInMillis(cur); 
		int year = calendar.get(Calendar.YEAR);
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);  
		// WEEK_OF_MONTH depends on the Calendar's locale-based first day of week, and MONTH is
		// zero-based, so query callers must derive their keys the same way.
		int week_of_month = calendar.get(Calendar.WEEK_OF_MONTH);
		int month_of_year = calendar.get(Calendar.MONTH);
		
		Drink old = queryDayDrink(day_of_week, week_of_month, month_of_year, year);
		if(old != null){
			// Example: a row at 3 cups becomes 4 and gets a fresh time, while a row at 6 is left
			// unwritten; either way rowId stays 0.
			if(old.cup_count < 6){//当天已有记录且不足6杯，增加一杯，并刷新时间
				old.cup_count++;
				updateDrink(old);
			}
		}else{
			ContentValues value = new ContentValues(7);
			value.put("year", year);
			value.put("day_of_week", day_of_week);
			value.put("day_of_month", day_of_month);
			value.put("week_of_month", week_of_month);
			value.put("month_of_year", month_of_year);
			value.put("time", cur);
			value.put("cup_count", 1);
			// Returns the new row id, or -1 if SQLite fails to insert.
			rowId = mBaseDatabase.insert("drink", null, value);
		}
		return rowId;
	}

	/**
	 * 更改已有的饮水记录
	 * @param drink
	 * @return number of rows affected 
	 */
	public int updateDrink(Drink drink) {
		ContentValues values = new ContentValues(1);  
		values.put("cup_count", drink.cup_count); 
		values.put("time", System.currentTimeMillis());
		// Only cup_count and time are written, with time set to now rather than drink.time; the
		// other Drink fields are ignored.
		String where = "_id=" + drink._id;
		return mBaseDatabase.update("drink", values, where, null);
	}

	/**
	 * 删除饮水记录
	 * @param _id
	 * @return number of rows affected 
	 */
	public int deleteDrink(long _id) {
		// Returns 0 when no row has that id.
		String where = "_id=" + _id;
		return mBaseDatabase.delete("drink", where, null);
	}

}
