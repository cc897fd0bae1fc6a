/*
 * Serializable bean for one section of the running report, with a getter and a setter for the
 * begin and end time strings, the duration and the type.
 */
package com.prirolix.gps.jtszos.entity;

import java.io.Serializable;

/**
 * One section of the running-time report. Durration in seconds; Type 0 running, 1 parked, 2 idling.
 */
public class RunningItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String BeginTime;
	private String EndTime;
	/**
	 * An int count of seconds; for example, 3725 is 1 h 2 min 5 s, since 3725 = 3600 + 120 + 5.
	 */
	private int Durration;
	private int Type;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getDurration() {
		return Durration;
	}

	public void setDurration(int durration) {
		Durration = durration;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}
}
