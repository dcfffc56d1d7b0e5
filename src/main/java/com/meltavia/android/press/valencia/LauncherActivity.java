/*
 * Subclass of MainActivity that fills in app-specific values: app id, data URL, ad unit ids and
 * drawable resources. It registers the ad ids with AdManager once the base setup is done.
 */
package com.meltavia.android.press.valencia;

import android.os.Bundle;

import com.meltavia.ad.AdManager;
import com.meltavia.android.press.MainActivity;

public class LauncherActivity extends MainActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields are set before super.onCreate, so they already hold these values while the
		// base class's onCreate runs.
		initValues();
		super.onCreate(savedInstanceState);
		// Runs after the base setup, using the ad ids set in initValues.
		initAds();
	}
	
	private void initValues(){
		appID = 11;
		// The data URL ends with appID, so the two always refer to the same app.
		DB_url = "http://www.press-data.example/press/data/getDB.php?id="+appID;
		admobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		admobID_interstitial="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
		admobID_native = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
		RES_ARROW=R.drawable.arrow;
		RES_EMPTY=R.drawable.empty;
		RES_BUTTON_BACKGROUND=R.drawable.button_background;
		RES_FAVORITE_ON=R.drawable.favorite_on;
		RES_FAVORITE_OFF=R.drawable.favorite_off;
		RES_ICON_HOME = R.drawable.icon_home;
		RES_ICON_FAV = R.drawable.icon_fav;
		RES_ICON_SEARCH = R.drawable.icon_search;
		RES_ICON_INFO = R.drawable.icon_info;
		RES_ICON_BLANK=R.drawable.icon_blank;
		RES_LOGO = R.drawable.logo;
		RES_BUTTON_POST=R.drawable.button_post;
		RES_ARROW_RSS=R.drawable.arrow_rss;
		RES_BUTTON_SEARCH=R.drawable.button_search;
		RES_TITLE = R.drawable.title;
		RES_CLOSE = R.drawable.close;
	}
	
	private void initAds(){
		// Registers all three ad unit ids under slot 0.
		AdManager.addCode(0, admobID,admobID_interstitial,admobID_native);
	}
	
}
