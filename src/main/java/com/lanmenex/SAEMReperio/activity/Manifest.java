package com.lanmenex.SAEMReperio.activity;

/**
 * Manifest类，Provides access to the enclosing manifest
 * 
 */
public final class Manifest {
	/**
	 * Full string of the MAPS_RECEIVE permission in this package's namespace.
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.lanmenex.SAEMReperio.activity.MAPS_RECEIVE";
	}
}
