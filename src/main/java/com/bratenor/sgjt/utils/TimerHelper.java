/*
 * Calls onTick repeatedly on a background java.util.Timer thread after an initial delay.
 * startTimer first stops any running timer, so only one schedule is active, and stopTimer cancels
 * the timer and drops it.
 */
package com.bratenor.sgjt.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *
 * 定时器
 *
 *
 */
public abstract class TimerHelper {

	private Timer timer = null;

	public TimerHelper() {
		super();
		timer = null;
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void startTimer(long drlayTime, long timeRunInter) {
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				onTick();
			}
		}, drlayTime, timeRunInter);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public abstract void onTick();
}
