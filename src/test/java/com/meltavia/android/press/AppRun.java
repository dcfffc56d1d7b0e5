package com.meltavia.android.press;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.android.press.valencia.LauncherActivity;
import com.meltavia.server.DataServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, its update check answered by the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun
{
	static File folder;
	static DataServer server;
	LauncherActivity activity;

	@BeforeClass
	public static void serve() throws Exception
	{
		// One folder and one server serve every test of the class.
		folder = Files.createTempDirectory("press").toFile();
		server = new DataServer(folder);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/** Creates the activity, points it at dbUrl and draws its loading screen once, as a screen does. */
	LauncherActivity launch(String dbUrl)
	{
		org.robolectric.android.controller.ActivityController<LauncherActivity> controller =
				Robolectric.buildActivity(LauncherActivity.class).create();
		// This is set after create, so it overrides whatever onCreate put there. It must be set
		// before the first draw, which starts the app.
		MainActivity.DB_url = dbUrl;
		activity = controller.start().resume().visible().get();
		// Drawing the window is what fires the loading screen's first draw.
		screenshot();
		return activity;
	}

	/** Launches against the stand-in server and waits for the main screen. */
	LauncherActivity start()
	{
		// App id 11 matches the "11-W.db" database files that UpdateTest puts in the folder.
		launch(server.dbUrl(11));
		until(() -> content() instanceof MainLayout);
		return activity;
	}

	Bitmap screenshot()
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	View content()
	{
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper until the condition holds, for 15 s at most. */
	static void until(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// idle runs the tasks posted to the main thread. The sleep gives the background
			// threads time to advance.
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** The texts of the shown screen (MainLayout's content), in order. */
	static List<String> texts(View view)
	{
		List<String> found = new ArrayList<String>();
		// EditText and Button are TextViews too, so their texts are listed as well.
		if (view instanceof TextView)
			found.add(((TextView) view).getText().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return found;
	}

	/** The breadcrumb as shown. */
	static String bread()
	{
		List<String> shown = new ArrayList<String>();
		// Hidden breadcrumb steps are left out.
		for (int i = 0; i < BreadBar.instance.getChildCount(); i++)
			if (BreadBar.instance.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.addAll(texts(BreadBar.instance.getChildAt(i)));
		return shown.toString();
	}

	static List<String> screen()
	{
		return texts(MainActivity.layout.contentLayout);
	}

	/** Taps the row that shows text, as a finger would. */
	static void tap(String text)
	{
		View view = find(MainActivity.layout.contentLayout, text);
		// This climbs to the nearest clickable ancestor. It fails if no view shows the text,
		// because find then gives null.
		while (!view.isClickable())
			view = (View) view.getParent();
		tap(view);
	}

	static void tap(View view)
	{
		view.performClick();
		// This lets work posted by the click run before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView find(View view, String text)
	{
		// The search is depth-first, so the first match in child order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
