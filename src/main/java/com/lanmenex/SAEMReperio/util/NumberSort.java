/*
 * Static helpers for RSSI samples: an in-place sort handed off to Util, and a mean that drops one
 * extreme value at each end.
 */
package com.lanmenex.SAEMReperio.util;

/**
 * Sorting and filtering of the RSSI samples judged by Util.warnFromRssi.
 */
public class NumberSort {

	/**
	 * Sorts list[low..high] ascending in place with Util's quicksort and returns the same array.
	 */
	public static double[] quickSort(double[] list, int low, int high) {
		Util._quickSort(list, low, high);
		return list;
	}

	/**
	 * Average of the sorted samples with one highest (max) and one lowest (min) value left out.
	 */
	public static double averageFilter(double[] sorted, double max, double min) {
		double sum = 0;
		for (double value : sorted) {
			sum += value;
		}
		// Example: {1, 2, 3, 10} with max 10 and min 1 gives (16 - 11) / 2 = 2.5. With only two
		// samples the divisor is 0, and the double result is NaN or infinite.
		return (sum - max - min) / (sorted.length - 2);
	}
}
