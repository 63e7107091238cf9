/*
 * Static helpers for display text: they shorten song and device names and format the current local
 * time as a 12-hour string. The class also holds static fields that other code shares.
 */
package com.lanmenex.SAEMReperio.util;

import com.IXRENO.bledevice.AntiLost;
import com.lanmenex.SAEMReperio.customviewpager.ItonViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GetCurrentTime {
	
	public static ItonViewPager itonViewPager = null;
	
	/**
	 * A single static list shared across the whole process; entries stay until some code removes
	 * them.
	 */
	public static ArrayList<AntiLost> antiLost = new ArrayList<AntiLost>();
	
	public static String getSongName(String currentName) {
		// Names longer than six characters keep the first six plus "...", so "Yesterday" becomes
		// "Yester..."; a null name throws NullPointerException.
		if (currentName.length() > 6) {
			currentName = currentName.substring(0, 6) + "...";
		}
		return currentName;
	}
	
	public static String getDeviceName(String currentName) {
		if (currentName.length() > 10) {
			currentName = currentName.substring(0, 10) + "...";
		}
		return currentName;
	}
	
	public static boolean itonmainset = false;
	
	/**
	 * Builds "MM/dd/yyyy  hh:mm  AM" with two-space gaps. Hour 14, minute 5 gives "02:05  PM".
	 * Noon shows as "12" PM and midnight as "12" AM.
	 */
	public static String getCurrentTime() {
		String time = null;
		DecimalFormat df = new DecimalFormat("00");
		// 获取系统时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1, so March reads as 2 and prints as "03".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		if (hour < 12) {
			time = df.format(month) + "/" + df.format(day) + "/" + year + "  "
					+ df.format(hour == 0 ? 12 : hour) + ":" + df.format(minute) + "  " + "AM";

		} else {
			time = df.format(month) + "/" + df.format(day) + "/" + year + "  "
					+ df.format(hour == 12 ? 12 : hour - 12) + ":" + df.format(minute) + "  "
					+ "PM";
		}
		return time;
	}
	
	
}
