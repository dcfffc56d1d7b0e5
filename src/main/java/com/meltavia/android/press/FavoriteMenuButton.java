/*
 * A row for one item: a label, an optional parent path under it, and a toggle icon at the right
 * that writes the item's favorite flag to the items table. The icon's tag, "on" or "off", holds
 * the current state. Each click reads the tag, updates the database, then flips the tag and the
 * image together. The RelativeLayout rules depend on the label having id 1.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FavoriteMenuButton extends RelativeLayout
{
	TextView tv;
	
	public FavoriteMenuButton(final Context context, String label, String parentPath, final int itemID, final boolean isFavorite)
	{
		super(context);
		
		int sideMargin = (int) (MainActivity.width * 0.03f);
		int topMargin = (int) (MainActivity.width * 0.02f);
		int interMargin;
		
		// With a path, the gap between label and path is 0. Without one, the label gets half the
		// top margin below it plus bottom padding to fill out the row.
		if(parentPath == null)
			interMargin = topMargin / 2;
		else
			interMargin = 0;

		tv = new TextView(context);
		tv.setText(label);
		tv.setTextSize(MainActivity.instance.getResources().getDimension(R.dimen.menu_font));
		// Id 1 lets the path label be placed below it with the BELOW rule.
		tv.setId(1);
		// The label is fixed at 85% of the width, so its text stays clear of the icon area at the
		// right.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (MainActivity.width * 0.85f), 
				LayoutParams.WRAP_CONTENT);
		params.setMargins(sideMargin, topMargin, sideMargin, interMargin);
		tv.setPadding(0, 0, 0, ((parentPath == null) ? topMargin : 0));
		addView(tv, params);
		
		if(parentPath != null)
		{
			// tv is reassigned, so when a path is given the field ends up holding the path label,
			// not the name.
			tv = new TextView(context);
			tv.setText(parentPath);
			tv.setTextSize(MainActivity.instance.getResources().getDimension(R.dimen.fav_newspaper_font));
			tv.setTextColor(0xFF025595);
			tv.setId(2);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.setMargins(sideMargin, interMargin, sideMargin, 0);
			tv.setPadding(0, 0, 0, topMargin);
			params1.addRule(RelativeLayout.BELOW, 1);
			addView(tv, params1);
		}
		
		final ImageView iv = new ImageView(context);
		if(isFavorite)
		{
			iv.setImageResource(MainActivity.RES_FAVORITE_ON);
			iv.setTag("on");
		}
		else
		{
			iv.setImageResource(MainActivity.RES_FAVORITE_OFF);
			iv.setTag("off");
		}
		
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The state comes from the tag, not isFavorite. isFavorite is captured once at
				// construction and would not match after the first click.
				if(iv.getTag().equals("on"))
				{
					MainActivity.db.execSQL("UPDATE items SET favorite = 0 WHERE id=" + itemID);
					iv.setTag("off");
					((ImageView)v).setImageResource(MainActivity.RES_FAVORITE_OFF);
				}
				else
				{
					MainActivity.db.execSQL("UPDATE items SET favorite = 1 WHERE id=" + itemID);
					iv.setTag("on");
					((ImageView)v).setImageResource(MainActivity.RES_FAVORITE_ON);
				}
				
				iv.invalidate();
			}
		});
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (MainActivity.width * 0.09f), 
				(int) (MainActivity.width * 0.09f));
		// The icon is centred vertically and pinned to the right, whether the row has one or two
		// lines.
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.setMargins(sideMargin, topMargin, sideMargin, topMargin);
		addView(iv, params1);
		
		setWillNotDraw(false);
		setBackgroundResource(MainActivity.RES_BUTTON_BACKGROUND);
	}

}
