/*
 * Activity with no members, relying only on inherited Activity behaviour.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.Activity;

public class ItonLocationRecordActivity extends Activity {
	
}
