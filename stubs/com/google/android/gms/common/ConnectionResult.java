// Stand-in for Google Play Services' ConnectionResult (not served): the failure a client reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
