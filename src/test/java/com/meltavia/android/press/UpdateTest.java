/*
 * Checks the database update against DataServer. A newer "11-W.db" in the folder replaces the
 * saved database at the next start, keeps the favourites and leaves no downloaded file behind. A
 * server that stays silent brings the timeout dialog, after which a late answer is ignored and the
 * app goes on with the saved data.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UpdateTest extends AppRun
{
	@Test
	public void newerDatabaseReplacesTheSavedOneAndKeepsFavourites() throws Exception
	{
		start();
		// Item 5 is starred and the database closed, so the next start opens it afresh and the
		// saved file can be copied.
		MainActivity.db.execSQL("UPDATE items SET favorite = 1 WHERE id = 5");
		MainActivity.db.close();

		// Written only after the first start, so only the second start finds a newer version.
		File newer = versionTwo("11-2.db");

		start();
		// The new root Novedades shows, so the downloaded copy is in use.
		assertEquals("[Prensa diaria, Deportes, Novedades, Support the app by watching an ad]", screen().toString());
		Cursor c = MainActivity.db.rawQuery("SELECT version FROM config");
		c.moveToNext();
		assertEquals(2, c.getInt(0));
		// Version 2 has no favourites, yet item 5 is still starred, so favourites carry over from
		// the old database.
		c = MainActivity.db.rawQuery("SELECT id FROM items WHERE favorite = 1");
		c.moveToNext();
		assertEquals(1, c.getCount());
		assertEquals(5, c.getInt(0));
		// The downloaded file must be gone once it has replaced press.db.
		assertFalse(activity.getDatabasePath("downloaded.db").exists());
		// Removed because later tests share folder and would otherwise be served version 2.
		newer.delete();
	}

	/** Version 2 of the saved database: a new root category, no favourites. */
	File versionTwo(String name) throws Exception
	{
		File newer = new File(folder, name);
		// Copies the app's current press.db, so version 2 differs from it only by the changes
		// below.
		Files.copy(activity.getDatabasePath("press.db").toPath(), newer.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE config SET version = 2");
		db.execSQL("UPDATE items SET favorite = 0");
		db.execSQL("INSERT INTO category VALUES (5, 'Novedades', 0)");
		db.close();
		return newer;
	}

	@Test
	public void slowServerGetsTheTimeoutDialogThatGoesOnWithTheSavedData() throws Exception
	{
		// A backlog of 1 lets the app's connection wait unaccepted, so its request hangs until the
		// test answers it.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			launch("http://localhost:" + slow.getLocalPort() + "/press/data/getDB.php?id=11");
			long started = System.currentTimeMillis();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The dialog must come no sooner than 9.5 s after launch.
			assertTrue(System.currentTimeMillis() - started >= 9500);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("The server does not answer.", shadowOf(dialog).getMessage().toString());

			// a newer database that comes after the dialog neither replaces the saved one nor starts the app
			byte[] late = Files.readAllBytes(versionTwo("late.db").toPath());
			try (Socket answer = slow.accept())
			{
				BufferedReader request = new BufferedReader(new InputStreamReader(answer.getInputStream()));
				while (!request.readLine().isEmpty());
				DataOutputStream out = new DataOutputStream(answer.getOutputStream());
				// Answers the way getDB.php does: a 4-byte big-endian size from writeInt, then the
				// bytes.
				out.writeBytes("HTTP/1.0 200 OK\r\n\r\n");
				out.writeInt(late.length);
				out.write(late);
			}
			CountDownLatch updateDone = new CountDownLatch(1);
			// This countdown is queued on AsyncTask's serial executor behind any task queued there
			// earlier, so it runs only after those have ended.
			AsyncTask.SERIAL_EXECUTOR.execute(updateDone::countDown);
			assertTrue(updateDone.await(15, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			// The late answer must not have started the app.
			assertFalse(content() instanceof MainLayout);
			tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			// Going on shows the original roots without Novedades, so the saved database was kept.
			assertEquals("[Prensa diaria, Deportes, Support the app by watching an ad]", screen().toString());
		}
	}
}
