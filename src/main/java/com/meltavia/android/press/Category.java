/*
 * Builds one scrollable page per category level from the database, using currentCategoryID, which
 * setCurrentID sets before getView runs. If the category has children, the page lists them, and a
 * click drills down by resetting the shared MainActivity.categories and rebuilding. If it has
 * none, the page lists the newspapers linked through the content table, and a click opens
 * MainActivity.items for that newspaper. Every page ends with an action row, plus a back row below
 * the root. The result is a Section holding id, type, branch, title and the view.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meltavia.ad.AdManager;

import java.util.Vector;

public class Category
{
	/**
	 * 0 is the root level. It chooses the root title and hides the back row.
	 */
	int currentCategoryID = 0;
	Vector<Section> stack = new Vector<Section>();

	public Section getView(final Context context)
	{
		//show interstitial ad
		AdManager.showInterstitial();
		
		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The id is concatenated into the SQL. Column 0 is the child id and column 1 its name.
		Cursor cursor = MainActivity.db.rawQuery("SELECT id AS cat_id,name FROM category WHERE parentID="
				+ currentCategoryID);
		int len = cursor.getCount();
		Section s = new Section();
		s.id = currentCategoryID;
		s.type = Section.CATEGORY;
		s.branch = Section.CATEGORY;
		if (len > 0)
		{
			// Which title is used depends on whether this is the root level and on whether any
			// children were found.
			if (currentCategoryID == 0)
				s.title = Internationalization.getText((byte) 6);
			else
				s.title = Internationalization.getText((byte) 7);

			for (int index = 0; index < len; index++)
			{
				cursor.moveToNext();
				// Final so each listener captures its own row's id rather than the last one.
				final int id = cursor.getInt(0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				CategoryButton mb = new CategoryButton(context, cursor.getString(1), id);
				mb.setClickable(true);
				mb.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Clicking changes the shared categories object in place, so the earlier
						// level's id is lost here. Going back is left to MainActivity.layout.back.
						MainActivity.categories.setCurrentID(id);
						MainActivity.layout.setContentView(MainActivity.categories.getView(context));
					}
				});
				mb.setClickable(true);
				layout.addView(mb, params);

				// A 1-pixel-high black view added after each row acts as a divider.
				View v = new View(context);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				v.setBackgroundColor(Color.BLACK);
				layout.addView(v, params1);
			}
		}
		else
		{
			s.title = Internationalization.getText((byte) 8);

			// Newspaper list
			cursor.close();
			cursor = MainActivity.db.rawQuery("SELECT content.id AS content_id,catID,newsID,newspaper.name AS newsname FROM content LEFT JOIN newspaper ON content.newsID = newspaper.id WHERE catID="
					+ currentCategoryID);
			len = cursor.getCount();
			if (len > 0)
			{
				for (int index = 0; index < len; index++)
				{
					cursor.moveToNext();

					// Column 2 is newsID, the newspaper id, not content.id in column 0. That
					// newspaper id is what items receives.
					final int id = cursor.getInt(2);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
					final String name = cursor.getString(3);
					CategoryButton mb = new CategoryButton(context, name, id);
					mb.setClickable(true);
					mb.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MainActivity.items.setCurrentID(id, 0);
							
							Section  s = MainActivity.items.getView(context);
							// bread is set on the returned section after getView, so it carries
							// the newspaper name.
							s.bread = name;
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
			}
		}
		cursor.close();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// An id of -1 makes CategoryButton show RES_EMPTY instead of the arrow. The same holds for
		// the back row.
		CategoryButton mb = new CategoryButton(context, Internationalization.getText((byte) 13), -1);
		mb.setClickable(true);
		mb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdManager.requestInterstitial(MainActivity.instance, true);
			}
		});
		layout.addView(mb, params);

		// back button
		if (currentCategoryID > 0)
		{
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			CategoryButton mb1 = new CategoryButton(context, Internationalization.getText((byte) 10), -1);
			mb1.setClickable(true);
			mb1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity.layout.back();
				}
			});
			layout.addView(mb1, params1);
		}
		
		scroll.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		s.v = scroll;
		return s;
	}
	
	public void setCurrentID(int id)
	{
		currentCategoryID = id;
	}
	
	/**
	 * Always returns true and changes no state.
	 */
	public boolean back()
	{
		return true;
	}
}
