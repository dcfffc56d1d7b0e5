/*
 * Manages the app's SQLite database and the startup sequence around it. open copies a bundled
 * database from the assets when none exists and reads the data version from config. When online,
 * it downloads a newer database in an UpdateDBTask while a plain thread waits up to 10 seconds for
 * it. A download is written as downloaded.db and takes over press.db after favorites are copied
 * across. The online and offline paths end by opening a writable handle and calling
 * MainActivity.startApp; getView builds the loading screen whose progress bar the download
 * updates.
 */
package com.meltavia.android.press;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PressDB {

	// Underlying database
	private SQLiteDatabase db;
	private PressSQLiteHelper dbHelper;
	/**
	 * These are static, so all instances share them; the progress updates during a download use
	 * the bar that getView created, so getView must run before an online open.
	 */
	private static Context ctx;
	private static ProgressBar mProgress;
	/**
	 * Holds the first column of config's first row; it is sent as the version parameter and
	 * replaced by the downloaded database's value.
	 */
	int currentVersion = 0; 

	public PressDB(Context context) {
		ctx = context;
	}
	
	public static View getView(Context context) {
		// The first onDraw starts the app, so initialization begins only after the loading screen
		// has been drawn once; later redraws skip it.
		RelativeLayout relLayout = new RelativeLayout(context){
			
			private boolean firstDraw = true;

			   /** Starts the app once the loading screen has been drawn */
			   @Override
			   protected void onDraw(Canvas canvas)
			   {
			      super.onDraw(canvas);
			      if (firstDraw)
			      {
			         firstDraw = false;
			         MainActivity.initApp();
			      }
			   }
		};
		relLayout.setBackgroundColor(Color.WHITE);
        
        // Without this a RelativeLayout skips onDraw, and MainActivity.initApp would never be
        // called.
        relLayout.setWillNotDraw(false);
		
        mProgress = new ProgressBar(context);
        RelativeLayout.LayoutParams lpview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpview.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpview.addRule(RelativeLayout.CENTER_VERTICAL);
        // Ids 1 and 2 are what the BELOW and ABOVE rules refer to: the text sits under the
        // progress bar and the logo above it.
        mProgress.setId(1);
        lpview.setMargins(0, 30, 0, 0);
        relLayout.addView(mProgress, lpview);
        
        TextView textBar = new TextView(context);
        textBar.setText(Internationalization.getText((byte) 11));
        textBar.setTextSize(MainActivity.instance.getResources().getDimension(R.dimen.loading_font));
        
        RelativeLayout.LayoutParams lpview2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpview2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpview2.addRule(RelativeLayout.BELOW, 1);
        
        textBar.setGravity(Gravity.CENTER_HORIZONTAL);
       
        textBar.setId(2);
        relLayout.addView(textBar, lpview2);
        
        ImageView logoCabecera = new ImageView(context);
        logoCabecera.setImageResource(MainActivity.RES_LOGO);
        RelativeLayout.LayoutParams lpview3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoCabecera.setAdjustViewBounds(true);
        lpview3.addRule(RelativeLayout.ABOVE, 1);
        relLayout.addView(logoCabecera, lpview3);
        
        
        return relLayout;
	}

	// Open the database connection.
	public void open(String databaseName, boolean isOnline) throws SQLException {
		// The helper must exist before generateSQLiteDBFromAsset, which opens it to create the
		// database file.
		dbHelper = new PressSQLiteHelper(ctx, databaseName + ".db", null, 1);
		// Copy the bundled database from the assets if it does not exist yet
		if (!dataBaseExists(databaseName + ".db")) {
			generateSQLiteDBFromAsset(databaseName);
		}
		
		db = dbHelper.getReadableDatabase();
		// Expects config to hold at least one row; the handle is closed again so that a download
		// can replace the file.
		Cursor c = db.rawQuery("SELECT * from config LIMIT 1", null);
		c.moveToNext();
		currentVersion = c.getInt(0);
		c.close();
		db.close();
		
		if (isOnline) {
			final UpdateDBTask task = new UpdateDBTask();
			// A Handler built this way binds to the calling thread's Looper, so the timeout dialog
			// appears on the thread that called open.
			final Handler handler = new Handler(){
		        @Override
		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);
		            timeOutDialog(task);
		        }   
		    };
			Thread t = new Thread() 
		    {
		        public void run() 
		        {   	
		            try{
		            	// Blocks only this helper thread, for at most 10000 ms; a timeout, an
		            	// interrupt or a failure inside the task all lead to the dialog.
		            	task.execute(MainActivity.DB_url+"&version="+currentVersion).get(10000, TimeUnit.MILLISECONDS);
		            } catch (InterruptedException e) {
		            	handler.sendEmptyMessage(0);
		            } catch (ExecutionException e) {
		            	handler.sendEmptyMessage(0);
		            } catch(TimeoutException e){
		            	// Si se para el hilo secundario por Timeot se vuelve al programa pero sin actualizar la base de datos
		            	handler.sendEmptyMessage(0);
		            }
		        }
		    };
		     
		    t.start();
		} else {
			db = dbHelper.getWritableDatabase();
			MainActivity.startApp();
		}
	}
	
	/**
	 * Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so only the dialog's
	 * button continues startup with the existing database.
	 */
	private void timeOutDialog(final UpdateDBTask task) {
		task.cancel(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
		builder.setMessage(Internationalization.getText((byte) 18));
		builder.setPositiveButton(Internationalization.getText((byte) 19), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				db = dbHelper.getWritableDatabase();
				MainActivity.startApp();
			}
		});
		builder.show();
		return;
	}
	
	private boolean dataBaseExists(String name) {
		File dbFile = ctx.getDatabasePath(name);
		return dbFile.exists();
	}

	// Close the database connection.
	public void close() {
		dbHelper.close();
	}

	/**
	 * db holds a writable handle once startup has reached startApp; before that it may be closed.
	 */
	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}
	
	public void clearDB() {
		dbHelper.clearDb(db);
	}

	/**
	 * Version 1 with empty onCreate and onUpgrade, so the schema and data come only from the
	 * copied or downloaded file.
	 */
	public class PressSQLiteHelper extends SQLiteOpenHelper {

		public PressSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
			super(contexto, nombre, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		}
		
		public void clearDb(SQLiteDatabase db) {
			this.onCreate(db);
		}
	}

	/**
	 * The file names are fixed here, whatever name was passed to open.
	 */
	private void rename() {
		File filesystem = ctx.getDatabasePath("press.db");
		filesystem.delete();
		File toRename = ctx.getDatabasePath("downloaded.db");
		filesystem = ctx.getDatabasePath("press.db");
		toRename.renameTo(filesystem);
	}

	/**
	 * Reads the new version from tmpDB and collects the favorite ids of the current database to
	 * mark again after the swap. Example: favorites 3 and 7 give UPDATE items SET favorite=1 WHERE
	 * id=3 OR id=7. The update runs only when size > 0, because without a WHERE clause it would
	 * mark every row. Returns true whenever it completes.
	 */
	private boolean synchronizeFromDB(String tmpDB) {
		db = dbHelper.getReadableDatabase();
		PressSQLiteHelper tmpDBHelper = new PressSQLiteHelper(ctx, tmpDB + ".db", null, 1);
		SQLiteDatabase tmpSQL = tmpDBHelper.getWritableDatabase();
		
		Cursor c = tmpSQL.rawQuery("SELECT * from config LIMIT 1", null);
		c.moveToNext();
		currentVersion = c.getInt(0);
		c.close();
		
		// Get all favorities in current version
		
		c = db.rawQuery("SELECT id from items WHERE favorite = 1", null);
		int size = c.getCount();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			c.moveToNext();
			if (i==0) {
				sb.append(" WHERE id=" + c.getInt(0));
			} else {
				sb.append(" OR id=" + c.getInt(0));
			}
		}
		c.close();
		
		String updateFavoritesSentence = "UPDATE items SET favorite=1"+sb.toString();
		
		// Both handles are closed before the file swap, and dbHelper is then rebuilt for the new
		// press.db.
		db.close();
		tmpSQL.close();
		rename();
		dbHelper = new PressSQLiteHelper(ctx, "press.db", null, 1);
		if (size > 0 ) {
			db = dbHelper.getWritableDatabase();
			db.execSQL(updateFavoritesSentence);
			db.close();
		}
		return true;
	}
    
    private void generateSQLiteDBFromAsset(String nameDB) {
		InputStream mInput = null;
		OutputStream mOutput = null;
		try{
			try
			{
				// Opening and closing the helper's database creates the file and its directory
				// before FileOutputStream writes to that path.
				SQLiteDatabase my = dbHelper.getReadableDatabase();
		        my.close();
		        // Open your local db as the input stream
		        try {
		        	mInput = ctx.getAssets().open(nameDB + ".db");
		        } catch (Exception e) {
		        	// Try to load with the first letter capitalized
		        	try {
		        		// The second try loads the asset with its first letter upper-cased, e.g.
		        		// Press.db for press, and then the name is lower-cased again for the
		        		// output file. If this also fails the method returns, and the finally
		        		// block still closes any open stream.
		        		nameDB = nameDB.substring(0, 1).toUpperCase() + nameDB.substring(1);
		        		mInput = ctx.getAssets().open(nameDB + ".db");
			        	nameDB = nameDB.substring(0, 1).toLowerCase() + nameDB.substring(1);
		        	} catch (Exception e2) {
		        		Log.e("DB", "Database not found", e2);
		        		return;
		        	}
		        }
		        // Open the empty db as the output stream
			    mOutput = new FileOutputStream(ctx.getDatabasePath(nameDB + ".db"));
		        this.copyFile(mOutput, mInput);
		    }
		    catch (Exception e) {
		    	Log.e("DB", "Database not found", e);
		    }
		}
	    finally
	    {
	        try
	        {
	            if(mOutput!=null)
	            {
	                mOutput.close();
	            }
	            if(mInput!=null)
	            {
	            	mInput.close();
	            }
	        }
	        catch (IOException e) {
	        	Log.e("DB", "Can't close adapters");
	        }
	    }
    }
    
    private void copyFile(OutputStream out, InputStream in) throws IOException{
    	byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, length);
        }
        out.flush();
    }
    
    /**
     * Also sets the progress bar to the percentage of size written so far, e.g. 51200 of 204800
     * bytes gives 25.
     */
    private void copyFile(OutputStream out, InputStream in, int size) throws IOException{
    	byte[] buffer = new byte[1024];
        int length;
        int total = 0;
        while ((length = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, length);
            total += length;
            mProgress.setProgress(total * 100 / size);
        }
        out.flush();
    }
    
    /**
     * The stream starts with a 4-byte big-endian length read by readInt. A value of 0 or less is
     * returned without writing, and UpdateDBTask then skips the update; otherwise the rest of the
     * stream is written to nameDB.db.
     */
    private int generateSQLiteDBFromInputStream(InputStream in, String nameDB) {
    	dbHelper.getReadableDatabase();
		OutputStream mOutput = null;
		int size = 0;
		try{
			try
			{
				// The stream starts with the size of the database
				DataInputStream dis = new DataInputStream(in);
				size = dis.readInt();
				if (size <= 0) {
					return size;
				}
				
		        // Open the empty db as the output stream
			    mOutput = new FileOutputStream(ctx.getDatabasePath(nameDB + ".db"));
		        
			    this.copyFile(mOutput, in, size);
		        
			    mOutput.close();
			    in.close();
		    }
		    catch (Exception e) {
		    	Log.e("DB", "Database not found", e);
		    	return size;
		    }
		}
	    finally
	    {
	        try
	        {
	            if(mOutput!=null)
	            {
	                mOutput.close();
	            }
	            if(in!=null)
	            {
	            	in.close();
	            }
	        }
	        catch (IOException e) {
	        	Log.e("DB", "Can't close adapters");
	        }
	    }
	    return size;
    }
	
	class UpdateDBTask extends AsyncTask<String, Void, Boolean> {
		long timeStart;
        @Override 
        protected Boolean doInBackground(String... params) {
            try {
            	timeStart = System.currentTimeMillis();
            	
                URL dbURL = new URL(params[0]);
                URLConnection con = dbURL.openConnection();
                InputStream is = new BufferedInputStream(con.getInputStream());
                int sizeOfDB = generateSQLiteDBFromInputStream(is, "downloaded");
                // A task cancelled by the timeout dialog does not replace press.db even if its
                // download finished.
                if (sizeOfDB > 0 && !isCancelled()) {
                	return synchronizeFromDB("downloaded");
                } else {
                	return false;
                }
            } catch (Exception e) {
            	e.printStackTrace();
                return false;
            }
        }

       @Override 
       protected void onPostExecute(Boolean success){
    	   // After an update that took under a second, the main thread sleeps until about 2 s have
    	   // passed, e.g. 400 ms elapsed gives a 1600 ms sleep. Startup continues whether or not
    	   // the update succeeded.
    	   int delay = (int) (System.currentTimeMillis() - timeStart);
    	   if (delay < 1000) {
    		   try {
				Thread.sleep(2000-delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	   }
    	   db = dbHelper.getWritableDatabase();
    	   MainActivity.startApp();
       }
	}

}
