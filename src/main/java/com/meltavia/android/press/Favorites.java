/*
 * Builds the favorites page. getView runs one query for items with favorite = 1, joined with their
 * newspaper's name. With no rows it shows a message; otherwise getMenuView lists the rows, and
 * getView closes the cursor afterwards. Each row opens that item's feed through a new Feed, with
 * bread set to "path > name". Every section built here sets branch to 1.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Favorites
{
	public static Section getView(Context context)
	{
		// getMenuView reads columns by position, so it depends on this order: all items columns
		// first, then newsName after them.
		Cursor cursor = MainActivity.db.rawQuery("SELECT items.*,newspaper.name AS newsName FROM items " + 
				"LEFT JOIN newspaper ON items.newsID = newspaper.id" + 
				" WHERE favorite = 1");
		int len = cursor.getCount();
		Section s;
		if(len == 0)
			s = getEmptyView(context);
		else
			s = getMenuView(context, cursor);
		cursor.close();
		return  s;
	}
	
	/**
	 * Expects a cursor positioned before its first row, because moveToNext runs once per row. The
	 * caller still owns the cursor and closes it.
	 */
	public static Section getMenuView(final Context context, Cursor cursor)
	{
		Section s = new Section();
		s.branch = 1;
		s.title = Internationalization.getText((byte)9);
		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		int len = cursor.getCount();
		for(int j = 0 ; j < len ; j++)
		{
			cursor.moveToNext();
			// Positional reads: 0 is the id for the toggle, 1 the label, 2 the feed URL, and 7 the
			// path shown under the label.
			final int id = cursor.getInt(0);
			final String stURL = cursor.getString(2);
			final String path = cursor.getString(7);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final String name = cursor.getString(1);
			// isFavorite is true because the query returns only favorites. Clearing one updates
			// the database, but the row stays until the page is rebuilt.
			FavoriteMenuButton mb = new FavoriteMenuButton(context, name, path, id, true);
			mb.setClickable(true);
			mb.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A new Feed is made on each click, so the feed is fetched again every time.
					Feed feed = new Feed(stURL);
					Section s = feed.getFeedView(context);
					s.bread = path + " > " + name;
					s.branch = 1;
					MainActivity.layout.setContentView(s);
				}
			});
			mb.setClickable(true);
			
			layout.addView(mb, params);
			
			View v = new View(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			v.setBackgroundColor(Color.BLACK);
			layout.addView(v, params1);	
		}
		
		scroll.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		s.v = scroll;
		return s;
	}
	
	public static Section getEmptyView(Context context)
	{
		// Unlike the list view, this section gets no title.
		Section s = new Section();
		s.branch = 1;
		
		ScrollView scroll = new ScrollView(context);
		
		TextView tv = new TextView(context);
		tv.setText(Internationalization.getText((byte)0));
		tv.setTextSize(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.menu_font));
		int margin = (int)(MainActivity.width * 0.03f);
		tv.setPadding(margin, margin, margin, margin);
		
		scroll.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		s.v = scroll;
		return s;
	}
}
