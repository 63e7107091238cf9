/*
 * Checks the number rules behind the range watch and the record time stamp. Readings pass through
 * NumberSort's sort and trimmed average and through Util.warnFromRssi with a limit of -82. The
 * time test moves the JVM's default time zone so that the local hour is a chosen value. It
 * restores the time zone in a finally block so that later tests keep the original.
 */
package com.lanmenex.SAEMReperio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmenex.SAEMReperio.util.GetCurrentTime;
import com.lanmenex.SAEMReperio.util.NumberSort;
import com.lanmenex.SAEMReperio.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules the range watch and the record stamps rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final double NEAR_OUT = -82;

    /**
     * Wraps the readings in a mutable list and judges them against NEAR_OUT.
     */
    private static double judge(Double... rssi) {
        return Util.warnFromRssi(new ArrayList<>(Arrays.asList(rssi)), NEAR_OUT);
    }

    @Test(timeout = 5000)
    public void sortKeepsRunsOfEqualReadings() {
        assertArrayEquals(new double[] {-95, -60, -60, -60, -40},
                NumberSort.quickSort(new double[] {-60, -60, -95, -40, -60}, 0, 4), 0);
        assertArrayEquals(new double[] {-70, -70, -70}, NumberSort.quickSort(new double[] {-70, -70, -70}, 0, 2), 0);
    }

    @Test
    public void averageLeavesOutOneHighestAndOneLowest() {
        // Dropping the -100 and the 0 leaves (-70 - 60 - 50) / 3 = -60.
        assertEquals(-60, NumberSort.averageFilter(new double[] {-100, -70, -60, -50, 0}, 0, -100), 0);
    }

    @Test(timeout = 5000)
    public void outOfRangeNeedsBothMedianAndTrimmedAverageBelowTheLimit() {
        // Sorted: -95, -95, -95, -60, -60. The median is -95, and the average without one -95 and
        // one -60 is (-95 - 95 - 60) / 3 ≈ -83.3. Both are below -82.
        assertEquals(0, judge(-95.0, -95.0, -95.0, -60.0, -60.0), 0);
        // Sorted, the median is -60, above -82, so the readings count as in range even though two
        // of them are -95.
        assertEquals("median in range", 2, judge(-95.0, -95.0, -60.0, -60.0, -60.0), 0);
        // The median -85 is below -82, but the trimmed average (-90 - 85 - 40) / 3 ≈ -71.7 is
        // above it.
        assertEquals("average in range", 2, judge(-100.0, -90.0, -85.0, -40.0, -30.0), 0);
    }

    @Test
    public void noonAndMidnightShowAsTwelve() {
        TimeZone before = TimeZone.getDefault();
        try {
            // Hours 12, 0 and 13 must show as 12 PM, 12 AM and 01 PM, each with a zero-padded
            // minute.
            assertTrue(stampAt(12), stampAt(12).endsWith("  12:" + minute() + "  PM"));
            assertTrue(stampAt(0), stampAt(0).endsWith("  12:" + minute() + "  AM"));
            assertTrue(stampAt(13), stampAt(13).endsWith("  01:" + minute() + "  PM"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** The record stamp taken in a time zone where the local hour is now this one. */
    private static String stampAt(int hour) {
        // Picks an offset from the current UTC hour: at 15 UTC, asking for hour 12 gives -3,
        // formatted by %+03d as "GMT-03:00".
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return GetCurrentTime.getCurrentTime();
    }

    private static String minute() {
        // Reads the minute in the zone that stampAt just set, to match the minute inside the
        // stamp.
        return String.format("%02d", Calendar.getInstance().get(Calendar.MINUTE));
    }
}
