/*
 * Checks that each icon shows its branch and lights only itself, and that home goes back to the
 * root categories from any depth. It also checks that back from another branch returns to the last
 * browsed screen, and that back at the root finishes the activity.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NavigationTest extends AppRun
{
	static String lit()
	{
		// Joins the indexes of the selected icons, so "1" means only favourites is lit.
		String lit = "";
		for (int i = 0; i < 4; i++)
			lit += IconBar.instance.icons[i].isSelected() ? i : "";
		return lit;
	}

	@Test
	public void iconsShowTheirBranchAndBackReturnsToTheLastOne()
	{
		start();
		tap("Deportes");
		tap("Deporte Valenciano");
		tap("Fútbol");
		// Home from three levels down goes straight to the root list through resetBranch(0).
		tap(IconBar.instance.icons[0]);
		assertEquals("[Prensa diaria, Deportes, Support the app by watching an ad]", screen().toString());
		assertEquals("[Categories]", bread());

		tap("Deportes");
		tap(IconBar.instance.icons[1]);
		assertEquals("1", lit());
		assertTrue(screen().get(0).startsWith("You have no favourites yet"));
		// Back from favourites returns to the Deportes list browsed before and lights home again.
		activity.onBackPressed();
		assertEquals("0", lit());
		assertEquals("[Deporte Valenciano, Support the app by watching an ad, Back]", screen().toString());
		assertEquals("[Newspapers]", bread());

		tap(IconBar.instance.icons[2]);
		assertEquals("2", lit());
		assertEquals("Type a word and tap the button to search sections.", screen().get(1));
		tap(IconBar.instance.icons[3]);
		assertEquals("3", lit());
		assertEquals("[The news of Valencia's newspapers, by section.]", screen().toString());

		tap(IconBar.instance.icons[0]);
		assertFalse(activity.isFinishing());
		// At the root layout.back() returns false, so the default back runs and finishes the
		// activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
