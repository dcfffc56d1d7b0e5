/*
 * Holds the name of one custom permission as a constant.
 */
package com.meltavia.android.press.valencia;

public final class Manifest {
	
	public static final class permission {
		public static final String C2D_MESSAGE = "com.meltavia.android.press.valencia.permission.C2D_MESSAGE";
	}
}
