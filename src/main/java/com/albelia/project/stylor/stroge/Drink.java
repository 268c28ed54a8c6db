package com.albelia.project.stylor.stroge;

/**
 * One row of the drink table. month_of_year comes from Calendar.MONTH, so January is 0.
 */
public class Drink {
	public int _id;				//表id
	public int year;			//日期->年
	public int day_of_month;	//日期->月第几天
	public int day_of_week;		//日期->星期第几天
	public int week_of_month;	//日期->月第几周
	public int month_of_year;	//日期->年第几月
	public long time;			//饮水的时间戳
	public int cup_count;		//饮几杯水
}
