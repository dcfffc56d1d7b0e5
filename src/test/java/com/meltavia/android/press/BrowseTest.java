/*
 * Walks from a root category through a subcategory and a newspaper down to a nested section, then
 * climbs back up with both the system back key and the Back row, checking the screen and the
 * breadcrumb at each step. It ends on the root list by tapping the support row.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseTest extends AppRun
{
	@Test
	public void walkDownToAFeedAndBackToTheRoot()
	{
		start();
		tap("Prensa diaria");
		assertEquals("[Generalista, Economía, Support the app by watching an ad, Back]", screen().toString());
		// bread() keeps only the visible steps, so inside a category the breadcrumb is just the
		// level's title.
		assertEquals("[Subcategories]", bread());
		tap("Generalista");
		assertEquals("[Diario del Turia, Gaceta de la Albufera, Support the app by watching an ad, Back]", screen().toString());
		tap("Diario del Turia");
		assertEquals("[Portada, Local, Deportes, Support the app by watching an ad, Back]", screen().toString());
		assertEquals("[Diario del Turia]", bread());
		tap("Local");
		assertEquals("[Valencia, Alicante, Support the app by watching an ad, Back]", screen().toString());
		tap("Valencia");
		// Below a newspaper, the breadcrumb lists the newspaper and then each section, each with a
		// "> " prefix.
		assertEquals("[Diario del Turia, > Local, > Valencia]", bread());

		// The system back key and the Back row each undo one level, as the following checks show.
		activity.onBackPressed();
		assertEquals("[Diario del Turia, > Local]", bread());
		tap("Back");
		assertEquals("[Diario del Turia]", bread());
		tap("Back");
		assertEquals("[Newspapers]", bread());
		// Two taps: the first goes from the newspapers list to the subcategories, the second to
		// the roots.
		tap("Back");
		tap("Back");
		assertEquals("[Categories]", bread());
		assertEquals("[Prensa diaria, Deportes, Support the app by watching an ad]", screen().toString());

		tap("Support the app by watching an ad");
		// With ad codes registered, AdManager shows the interstitial as a dialog whose message
		// starts with "Interstitial ad".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Interstitial ad"));
	}
}
