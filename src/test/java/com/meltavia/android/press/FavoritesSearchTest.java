/*
 * Covers the favourites and search branches. Starring leaves of a newspaper lists them with their
 * newspaper, and unstarring one removes it. A search matches the word without regard to case and
 * shows each result's star. A word that is too short or not found brings a warning. The helpers
 * find a row through the TextView showing its text and take the row's last child as its star.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesSearchTest extends AppRun
{
	/** Taps the star at the right of the row that shows text. */
	static void star(String text)
	{
		// find returns the row's name TextView, whose parent is the row; the star is taken as that
		// row's last child.
		ViewGroup row = (ViewGroup) find(MainActivity.layout.contentLayout, text).getParent();
		tap(row.getChildAt(row.getChildCount() - 1));
	}

	static String starOf(String text)
	{
		ViewGroup row = (ViewGroup) find(MainActivity.layout.contentLayout, text).getParent();
		// The star's tag names its state as "on" or "off".
		return (String) row.getChildAt(row.getChildCount() - 1).getTag();
	}

	void search(String word)
	{
		// The search screen's first child holds a box with the edit text at 0 and the search
		// button at 1.
		ViewGroup box = (ViewGroup) ((ViewGroup) MainActivity.layout.contentLayout.getChildAt(0)).getChildAt(0);
		EditText edit = (EditText) box.getChildAt(0);
		edit.setText(word);
		// Focus is put on the edit, as typing into it would leave it.
		shadowOf(activity).setCurrentFocus(edit);
		tap(box.getChildAt(1));
	}

	static String dialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void starredSectionsAreListedWithTheirPathAndUnstarredOnesLeave()
	{
		start();
		tap(IconBar.instance.icons[1]);
		assertEquals("[You have no favourites yet. Tap the star of a section to add it.]", screen().toString());
		tap(IconBar.instance.icons[0]);
		tap("Prensa diaria");
		tap("Generalista");
		tap("Diario del Turia");
		star("Portada");
		star("Deportes");

		tap(IconBar.instance.icons[1]);
		// Each favourite shows its section name followed by its newspaper.
		assertEquals("[Portada, Diario del Turia, Deportes, Diario del Turia]", screen().toString());
		// Tapping a lit star unstars the section, and reopening favourites rebuilds the list
		// without it.
		star("Portada");
		tap(IconBar.instance.icons[1]);
		assertEquals("[Deportes, Diario del Turia]", screen().toString());
		tap("Deportes");
		// Opening a favourite starts the breadcrumb with one step that joins newspaper and section
		// as "Diario del Turia > Deportes".
		assertEquals("[Diario del Turia > Deportes]", texts(BreadBar.instance.steps.get(0)).toString());
	}

	@Test
	public void searchListsMatchingSectionsWithTheirStarsAndWarnsOnShortOrUnknownWords()
	{
		start();
		// Item 6 is starred directly in the database, so the search results must take their star
		// state from it; Gaceta de la Albufera's Portada therefore shows "on".
		MainActivity.db.execSQL("UPDATE items SET favorite = 1 WHERE id = 6");
		tap(IconBar.instance.icons[2]);
		// Upper-case PORTADA still matches the Portada sections of both newspapers.
		search("PORTADA");
		assertEquals("[Portada, Diario del Turia, Portada, Gaceta de la Albufera]", screen().toString());
		assertEquals("off", starOf("Diario del Turia"));
		assertEquals("on", starOf("Gaceta de la Albufera"));
		tap("Gaceta de la Albufera");
		assertEquals("Portada", BreadBar.instance.steps.lastElement().getText().toString());

		tap(IconBar.instance.icons[2]);
		// One letter is below the two-letter minimum, so a notice dialog comes up instead of
		// results.
		search("a");
		assertEquals("The word must have at least 2 letters.", dialogMessage());
		search("l'horta");
		assertEquals("No section was found.", dialogMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the not-found dialog brings back the empty search screen with its hint.
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(screen().contains("Type a word and tap the button to search sections."));
	}
}
