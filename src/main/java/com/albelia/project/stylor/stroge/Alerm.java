/*
 * Holds one alarm row as public fields and formats its time as zero-padded text for display and
 * comparison.
 */
package com.albelia.project.stylor.stroge;

import java.io.Serializable;

public class Alerm implements Serializable {
	private static final long serialVersionUID = 7198863596810633314L;
	public int _id;
	public int hour;
	public int minutes;
	public int daysofweek;
	public int enabled;

	public String getHour() {
		return hour < 10 ? "0" + hour : "" + hour;
	}

	public String getMinutes() {
		return minutes < 10 ? "0" + minutes : "" + minutes;
	}

	public String getTime() {
		return getHour() + ":" + getMinutes();
	}
	
	/**
	 * Hour 8 and minutes 5 give "0805"; because both parts are padded to two digits, these strings
	 * compare in time-of-day order.
	 */
	public String getComPare(){
		return getHour() + getMinutes();
	}

	@Override
	public String toString() {
		return "_id = " + _id + ",hour = " + hour + ",minutes = " + minutes
				+ ",enabled = " + enabled + "  ";
	}

}
