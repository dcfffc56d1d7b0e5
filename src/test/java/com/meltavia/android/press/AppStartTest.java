/*
 * Checks that the launcher reaches the main screen with its parts in place, then prints that
 * screen's texts and saves a PNG of it under target.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Also the README's start command: prints the main screen's texts and saves its screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppRun
{
	@Test
	public void launcherReachesTheMainScreen() throws Exception
	{
		start();
		MainLayout layout = MainActivity.layout;
		// The layout's children are expected in this order: an image at 0, the icon bar at 1 with
		// home lit, and at 4 the banner whose label starts with "Ad banner".
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		assertEquals(IconBar.instance, layout.getChildAt(1));
		assertTrue(IconBar.instance.icons[0].isSelected());
		assertEquals("Categories", BreadBar.instance.titleView.getText().toString());
		// The texts are English because getText takes EN for any locale that is not Spanish.
		assertEquals("[Prensa diaria, Deportes, Support the app by watching an ad]", screen().toString());
		assertTrue(texts(layout.getChildAt(4)).get(0).startsWith("Ad banner"));

		System.out.println("Main screen: " + texts(layout));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
		{
			screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
