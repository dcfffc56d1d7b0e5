/*
 * Keeps the app-wide state in statics that the other classes read: the settings and drawable ids a
 * subclass fills, the screen width, the database and the parts of the main screen. onCreate
 * records the activity and shows PressDB's loading view, initApp opens the database according to
 * connectivity, and startApp then builds the bars, the category and newspaper trees and the
 * layout, in that order.
 */
package com.meltavia.android.press;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Base activity of every city's app: the subclass fills the settings before onCreate, the loading
 * screen starts the app from its first draw, and startApp shows the main screen.
 */
public class MainActivity extends Activity {

	public static int appID;
	public static String DB_url;
	public static String admobID;
	public static String admobID_interstitial;
	public static String admobID_native;

	/**
	 * Drawable ids the subclass sets; IconBar and ItemButton read them when they are built, so
	 * they must be set before startApp.
	 */
	public static int RES_ARROW;
	public static int RES_EMPTY;
	public static int RES_BUTTON_BACKGROUND;
	public static int RES_FAVORITE_ON;
	public static int RES_FAVORITE_OFF;
	public static int RES_ICON_HOME;
	public static int RES_ICON_FAV;
	public static int RES_ICON_SEARCH;
	public static int RES_ICON_INFO;
	public static int RES_ICON_BLANK;
	public static int RES_LOGO;
	public static int RES_BUTTON_POST;
	public static int RES_ARROW_RSS;
	public static int RES_BUTTON_SEARCH;
	public static int RES_TITLE;
	public static int RES_CLOSE;

	/**
	 * Screen width in pixels, set in onCreate; IconBar pads its info text by 3% of it, so a 1080
	 * px screen gives 32 px.
	 */
	public static int width;
	public static PressDB db;
	public static MainLayout layout;
	public static Category categories;
	public static Newspaper items;
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the loading view is built so that the static initApp and startApp can reach
		// this activity.
		instance = this;
		width = getResources().getDisplayMetrics().widthPixels;
		setContentView(PressDB.getView(this));
	}

	/** Opens the database; PressDB calls startApp once it is ready. */
	public static void initApp() {
		// getActiveNetworkInfo gives null when there is no network, so the check below treats that
		// case as offline and passes false to open.
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		db = new PressDB(instance);
		db.open("press", net != null && net.isConnected());
	}

	public static void startApp() {
		// IconBar.instance is used on the last line, so the bars are started before anything reads
		// them.
		BreadBar.start(instance);
		IconBar.start(instance);
		categories = new Category();
		items = new Newspaper();
		layout = new MainLayout(instance);
		instance.setContentView(layout);
		layout.setContentView(categories.getView(instance));
		IconBar.instance.light(Section.CATEGORY);
	}

	@Override
	public void onBackPressed() {
		// layout is null until startApp runs, so back on the loading screen takes the default,
		// which finishes the activity; after that the default runs only when layout.back() returns
		// false.
		if (layout == null || !layout.back())
			super.onBackPressed();
	}
}
