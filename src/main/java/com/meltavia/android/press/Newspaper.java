/*
 * Builds a scrollable list of the items under one parent of one newspaper, read from the items
 * table, with a black separator after each item. Clicking an item with children drills down one
 * level through MainActivity.items, and any other item opens its feed; both push a Section onto
 * MainActivity.layout. An ad button and a back button end the list. setCurrentID must run before
 * getView.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meltavia.ad.AdManager;

public class Newspaper {
	int currentNewspaperID;
	 int currentParentID;
	/**
	 * Both ids filter the items query that getView runs.
	 */
	public void setCurrentID(int n, int p) {
		currentNewspaperID = n;
		currentParentID = p;
	}
	
	public Section getView(Context context) {
		
		// An interstitial is requested every time the list is built, not only on first display.
		AdManager.showInterstitial();
		final Section s = new Section();
		ScrollView sLayout = new ScrollView(context);
		LinearLayout contentMain = new LinearLayout(context);
		contentMain.setOrientation(LinearLayout.VERTICAL);
		s.id = currentNewspaperID;
		s.type = Section.NEWSPAPER;
		s.branch = Section.CATEGORY;
		
		// Column order 0 id, 1 name, 2 url, 3 hasChildren, 4 favorite matches the getters below;
		// the flag columns count as true only when they equal 1.
		Cursor cursor= MainActivity.db.rawQuery("SELECT id AS item_id,name,url,hasChildren,favorite FROM items WHERE parentID="+currentParentID+" AND newsID="+currentNewspaperID);
			
		int num = cursor.getCount();
		
		if (num > 0){
			int itemID=0;
			for (int i =0; i<num; i++){
				cursor.moveToNext();
				itemID = cursor.getInt(0);
				final String url = cursor.getString(2);
				final boolean hasChildren = cursor.getInt(3)==1;
				LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				final String name = cursor.getString(1);
				final int id = itemID;
				boolean favorite = cursor.getInt(4)==1;
				ItemButton btnNewspaper = new ItemButton(context, name, id, hasChildren, favorite);
				btnNewspaper.setClickable(true);
				btnNewspaper.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// currentNewspaperID is read from the field at click time, not when the
						// button was built. The item's name becomes the breadcrumb step of the
						// pushed section.
						if (hasChildren) {
							MainActivity.items.setCurrentID(currentNewspaperID, id);
							Section s = MainActivity.items.getView(context);
							s.bread=name;
							MainActivity.layout.setContentView(s);
						} else {
							Feed feed = new Feed(url);
							Section s = feed.getFeedView(context);
							s.type = Section.FEED;
							s.branch = Section.CATEGORY;
							s.bread=name;
							MainActivity.layout.setContentView(s);
						}
					}
				});
				btnNewspaper.setClickable(true);
				contentMain.addView(btnNewspaper, btnLayout);
				
				
				
				// Separator line
				View view = new View(context);
				// The separator is a 1 px tall line across the full width.
				LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
				view.setBackgroundColor(Color.BLACK);
				contentMain.addView(view, lineLayout);
			}
		}
		cursor.close();
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		CategoryButton btnInterstitial = new CategoryButton(context, Internationalization.getText((byte) 13), -1);
		btnInterstitial.setClickable(true);
		btnInterstitial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.requestInterstitial(MainActivity.instance, true);
			}
		});
		contentMain.addView(btnInterstitial, btnLayout);
				
		btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		CategoryButton backButton = new CategoryButton(context, Internationalization.getText((byte) 10), -1);
		backButton.setClickable(true);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// back returns false and leaves the screen unchanged when this is the only stacked
				// section.
				MainActivity.layout.back();
				
			}
		});
		contentMain.addView(backButton, btnLayout);
		sLayout.addView(contentMain, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		s.v = sLayout;
		return s;
	}
}
