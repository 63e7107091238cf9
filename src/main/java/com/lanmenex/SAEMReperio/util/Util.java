package com.lanmenex.SAEMReperio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Util {

	public static int dip2px(DisplayMetrics dm, int dpvalue) {
		// Adding 0.5 before truncation rounds non-negative results to the nearest pixel, e.g. 3 dp
		// at density 1.5 gives 4.5 + 0.5, which truncates to 5.
		return (int) (dpvalue * dm.density + 0.5);
	}

	public static int px2dip(DisplayMetrics dm, float pxValue) {
		return (int) (pxValue / dm.density + 0.5f);
	}
 
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static final int FREE_SPACE_PATH_LOSS_CONSTANT_FOR_BLE = 41;

	private static final int FSPL_FREQ = 189;
	private static final int FSPL_LIGHT = -148;

	/**
	 * Friis Calculation for distance in m from databased off of rssi
	 * 
	 * @param rssi
	 *            RSSI value from BLE device
	 * @param txPowerAtSource
	 *            transmitted power at source
	 * @return distance
	 */
	public static double distanceFromRssi(int rssi, int txPowerAtSource) {
		// distance = 10^((tx - rssi - 41) / 20). For example, tx 0 and rssi -61 give a loss of 20
		// and a distance of 10. An rssi equal to tx - 41 gives 1.
		double fspl = txPowerAtSource - rssi - FREE_SPACE_PATH_LOSS_CONSTANT_FOR_BLE; // Free
																						// space
																						// loss
																						// is
																						// Tx-Rx
		return Math.pow(10, fspl / (2 * 10)); // Converted to m using
														// given power law and
														// loss constant
	}

	/**
	 * Friis Calculation for rssi from databased off of distance in meters
	 * 
	 * @param distanceInMeters
	 *            distance in meters
	 * @param txPowerAtSource
	 *            transmitted power at source
	 * @return rssi
	 */
	public static int rssiFromDistance(double distanceInMeters,
			int txPowerAtSource) {
		// For example, 10 m gives a loss of 20, so the result is tx - 20.
		double fspl = 20 * Math.log10(distanceInMeters);
		return (int) (txPowerAtSource - fspl);
	}

	public static double warnFromRssi(ArrayList<Double> disList,
			double fSignalOut) {
		int warn = 0;
		// disList must not be empty: an empty list makes qs[disList.size() - 1] index -1 and
		// throws.
		double[] samples = new double[disList.size()];
		for (int i = 0; i < disList.size(); i++) {
			samples[i] = disList.get(i);
		}

		double[] qs = NumberSort.quickSort(samples, 0, samples.length - 1);
		double aver = NumberSort.averageFilter(qs, qs[disList.size() - 1],
				qs[0]);
		Log.i("quickSort", "aver=" + aver + "  qs[(samples.length - 1)]=" + qs[((samples.length - 1) / 2)]);
		// warn only when both the median and the filtered average reach fSignalOut
		if ((qs[((samples.length - 1) / 2)] < fSignalOut)&&(aver < fSignalOut)) {
			warn = 0;
		} else {
			// Only 0 or 2 is returned, typed as double.
			warn = 2;
		}
		return warn;
	}

	/**
	 * Partitions list[low..high] around the first element as pivot and returns the pivot's final
	 * index. Values equal to the pivot may end up on either side; the high end skips them, so a
	 * run of equal values still ends.
	 */
	public static int getMiddle(double[] list, int low, int high) {
		double tmp = list[low];
		while (low < high) {
			while (low < high && list[high] >= tmp) {
				high--;
			}
			list[low] = list[high];
			while (low < high && list[low] < tmp) {
				low++;
			}
			list[high] = list[low];
		}
		list[low] = tmp;

		return low;
	}

	public static void _quickSort(double[] list, int low, int high) {
		if (low < high) {
			int middle = getMiddle(list, low, high);
			_quickSort(list, low, middle - 1);
			_quickSort(list, middle + 1, high);
		}
	}

	public static void quick(double[] str) {
		// An empty array is left alone, so the recursion never starts with high set to -1.
		if (str.length > 0) { 
			_quickSort(str, 0, str.length - 1);
		}
	}

}
