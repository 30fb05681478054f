/*
 * Plain holder with no logic beyond its accessors: a current time, per-milestone elapsed times,
 * and session and total elapsed times.
 */
package com.garlalin.fetch.util;

import java.util.Map;

/**
 * Elapsed times of a milestone event, written into a tracker's met and et parameters.
 */
public class Milestone {

	private long currentTime;
	/**
	 * The wildcard type lets callers read the values but not put entries into the map through this
	 * field. The setter keeps the reference it is given.
	 */
	private Map<String, ?> milestoneElapseTime;
	private long sessionElapseTime;
	private long totalElapseTime;

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public Map<String, ?> getMilestoneElapseTime() {
		return milestoneElapseTime;
	}

	public void setMilestoneElapseTime(Map<String, ?> milestoneElapseTime) {
		this.milestoneElapseTime = milestoneElapseTime;
	}

	public long getSessionElapseTime() {
		return sessionElapseTime;
	}

	public void setSessionElapseTime(long sessionElapseTime) {
		this.sessionElapseTime = sessionElapseTime;
	}

	public long getTotalElapseTime() {
		return totalElapseTime;
	}

	public void setTotalElapseTime(long totalElapseTime) {
		this.totalElapseTime = totalElapseTime;
	}
}
