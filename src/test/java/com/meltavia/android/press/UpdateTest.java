package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

public class UpdateTest extends AppRun
{
	@Test
	public void newerDatabaseReplacesTheSavedOneAndKeepsFavourites() throws Exception
	{
		start();
		MainActivity.db.execSQL("UPDATE items SET favorite = 1 WHERE id = 5");
		MainActivity.db.close();

		// version 2 on the server: a new root category, no favourites
		File saved = activity.getDatabasePath("press.db");
		File newer = new File(folder, "11-2.db");
		Files.copy(saved.toPath(), newer.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE config SET version = 2");
		db.execSQL("UPDATE items SET favorite = 0");
		db.execSQL("INSERT INTO category VALUES (5, 'Novedades', 0)");
		db.close();

		start();
		assertEquals("[Prensa diaria, Deportes, Novedades, Support the app by watching an ad]", screen().toString());
		Cursor c = MainActivity.db.rawQuery("SELECT version FROM config");
		c.moveToNext();
		assertEquals(2, c.getInt(0));
		c = MainActivity.db.rawQuery("SELECT id FROM items WHERE favorite = 1");
		c.moveToNext();
		assertEquals(1, c.getCount());
		assertEquals(5, c.getInt(0));
		assertFalse(activity.getDatabasePath("downloaded.db").exists());
		newer.delete();
	}

	@Test
	public void silentServerGetsTheTimeoutDialogThatGoesOnWithTheSavedData() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			launch("http://localhost:" + silent.getLocalPort() + "/press/data/getDB.php?id=11");
			long started = System.currentTimeMillis();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertTrue(System.currentTimeMillis() - started >= 9500);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("The server does not answer.", shadowOf(dialog).getMessage().toString());
			tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals("[Prensa diaria, Deportes, Support the app by watching an ad]", screen().toString());
		}
	}
}
