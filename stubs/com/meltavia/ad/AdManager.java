package com.meltavia.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Stand-in for the ad service, which is not rebuilt here: with codes registered, the banner and
 * the native ads are plain labelled views and an interstitial is a plain dialog.
 */
public class AdManager
{
	private static final HashMap<Integer, String[]> codes = new HashMap<Integer, String[]>();
	private static Context context;
	private static Activity interstitial;

	public static void addCode(int index, String banner, String interstitial, String nativeAd)
	{
		codes.put(index, new String[] {banner, interstitial, nativeAd});
	}

	public static boolean hasAds()
	{
		return !codes.isEmpty();
	}

	public static View getBanner(Context c)
	{
		context = c;
		return hasAds() ? label(c, "Ad banner " + codes.get(0)[0]) : null;
	}

	public static View getNativeAd()
	{
		return (hasAds() && context != null) ? label(context, "Native ad " + codes.get(0)[2]) : null;
	}

	/** Loads an interstitial for the activity and, when asked, shows it at once. */
	public static void requestInterstitial(Activity activity, boolean show)
	{
		if (hasAds())
			interstitial = activity;
		if (show)
			showInterstitial();
	}

	/** Shows the loaded interstitial, once. */
	public static void showInterstitial()
	{
		if (interstitial == null)
			return;
		new AlertDialog.Builder(interstitial).setMessage("Interstitial ad " + codes.get(0)[1])
				.setPositiveButton(android.R.string.ok, null).show();
		interstitial = null;
	}

	private static View label(Context c, String text)
	{
		TextView tv = new TextView(c);
		tv.setText(text);
		tv.setBackgroundColor(0xFFFFE082);
		tv.setTextColor(0xFF000000);
		tv.setPadding(8, 16, 8, 16);
		return tv;
	}
}
