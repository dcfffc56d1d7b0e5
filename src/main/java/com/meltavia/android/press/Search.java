/*
 * Keeps one shared Search object whose cursor holds the rows from the last keyword search. getView
 * picks a screen from that cursor: the search box with help text when there are no rows, otherwise
 * a scrolling list of matching items. doSearch runs the query, replaces the cursor and shows the
 * screen again through getView. getNewView closes the old cursor first, so the next screen is
 * always the search box.
 */
package com.meltavia.android.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Search {
	Cursor cursor;
	/**
	 * Created lazily in getView and kept afterwards, so the cursor survives between screens.
	 */
	static Search instance;
	
	public static Section getView(Context context){
		if(instance==null){
			instance = new Search();
		}
		// A missing cursor and a cursor with zero rows are both treated as "no results".
		if(instance.cursor==null || instance.cursor.getCount()==0)return instance.getInstructionsView(context);
		return instance.getItemsView(context);
	}

	public static Section getNewView(Context context){
		// Setting cursor to null after closing makes the getView call below return the
		// instructions view.
		if(instance!=null && instance.cursor!=null){
			instance.cursor.close();
			instance.cursor=null;
		}
		return getView(context);
	}
	
	public Section getItemsView(final Context context){
		Section s = new Section();
		s.branch=Section.FEED;
		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final int len = cursor.getCount();
		// Rewinds the cursor, since earlier passes may have left it at the end.
		cursor.moveToPosition(-1);
		for(int j=0;j<len;j++){
			cursor.moveToNext();
			// Column 0 is the row id, 1 the display name, 2 the feed URL and 7 the path given to
			// the button; the boolean is true only when column 6 equals 1.
			final int id = cursor.getInt(0);
            final String stURL = cursor.getString(2);
            String path = cursor.getString(7);
            final String name = cursor.getString(1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FavoriteMenuButton mb = new FavoriteMenuButton(context, name,path,id,cursor.getInt(6)==1);
			mb.setClickable(true);
			mb.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	// Clicking a row builds a Feed from that row's URL, labels its Section with
	            	// the row name and shows it.
	            	Feed feed = new Feed(stURL);
	            	Section s = feed.getFeedView(context);
	            	s.bread=name;
	            	s.branch=Section.FEED;
	            	MainActivity.layout.setContentView(s);
	            }
	        });
			mb.setClickable(true);
			layout.addView(mb, params);
			// Adds a one-pixel black divider after each row.
			View v = new View(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			v.setBackgroundColor(Color.BLACK);
			layout.addView(v,params1);
		}
		scroll.addView(layout,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		s.v=scroll;
		return s;
	}
	
	public Section getInstructionsView(final Context context){
		Section s = new Section();
		s.branch=Section.FEED;
		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		SearchView sv = new SearchView(context);
		layout.addView(sv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ScrollView scroll = new ScrollView(context);
		TextView tv = new TextView(context);
		tv.setText(Internationalization.getText((byte)1));
		tv.setTextSize(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.menu_font));
		tv.setTextColor(0xffb9b9b9);
		int mar=(int)(MainActivity.width*0.03F);
		tv.setPadding(mar,mar,mar,mar);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll.addView(tv,params);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the help text fill the space left under the search box.
		params2.weight=1;
        layout.addView(scroll, params2);
        s.v=layout;
		return s;
	}
	
	/**
	 * Inner class, so its click handler calls doSearch on the Search that built it.
	 */
	class SearchView extends LinearLayout {
		
		public SearchView(final Context context) {
			super(context);
			this.setOrientation(HORIZONTAL);
			int mar=(int)(MainActivity.width*0.01F);
            final EditText et = new EditText(context);
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            et.setSingleLine(true);
            et.setPadding(mar,mar,mar,mar);
            params2.setMargins(0, mar*2, 0, 0);
            // The text field takes the leftover width; the button is a fixed square at 12% of the
            // screen width.
            params2.weight=1;
            this.addView(et, params2);
            ImageView iv = new ImageView(context);
            iv.setImageResource(MainActivity.RES_BUTTON_SEARCH);
            LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams((int)(MainActivity.width*0.12F), (int)(MainActivity.width*0.12F));
            iv.setPadding(mar,mar, mar, mar);
            this.addView(iv, params3);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                	InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before searching; the cast means the context must be an
                    // Activity.
                    inputManager.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                	doSearch(et.getText().toString().trim());
                }
            });
		}
	}
	
	public void doSearch(String keyword){
		// Keywords shorter than two characters get a warning dialog and no query.
		if(keyword!=null && keyword.length()>=2){
			// single quotes are doubled so the keyword stays inside the SQL literal
			final String keywordLow=keyword.toLowerCase().replace("'", "''");
			// The previous cursor is closed before being replaced.
			if(cursor!=null)cursor.close();
			cursor = MainActivity.db.rawQuery("SELECT items.*,newspaper.name AS newsName FROM items"
					+ " LEFT JOIN newspaper ON items.newsID = newspaper.id"
					+ " WHERE items.name LIKE '%"+keywordLow+"%'");
			final int len = cursor.getCount();
			if(len==0){
				android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(MainActivity.instance).create();
    			alertDialog.setTitle(Internationalization.getText((byte)3));
    			alertDialog.setMessage(Internationalization.getText((byte)2));
    			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int which) {
    			    	// Because the cursor has zero rows, this getView call returns the search
    			    	// box again.
    			    	MainActivity.layout.setContentView(getView(MainActivity.instance));
    			    }
    			});
    			alertDialog.show();
			}else{
				// The cursor now has rows, so getView builds the results list.
				MainActivity.layout.setContentView(getView(MainActivity.instance));
			}
		}else{
			android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(MainActivity.instance).create();
			alertDialog.setTitle(Internationalization.getText((byte)3));
			alertDialog.setMessage(Internationalization.getText((byte)4));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			    // The button only dismisses the dialog.
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			alertDialog.show();
		}
	}
	
}
