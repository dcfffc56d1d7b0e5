package com.meltavia.android.press;

import android.view.View;

public class Section {
	byte type;
	byte branch;
	int id;
	String bread;
	String title;
	boolean hasBread;
	View v;
	
	/**
	 * Values stored in type and in branch. Search results are tagged FEED, the same as feed views.
	 */
	public static final byte CATEGORY=0;
	public static final byte NEWSPAPER=1;
	public static final byte FEED=2;
	public static final byte FAVORITE=3;
	public static final byte SEARCH=4;
	public static final byte ABOUT=5;
}
