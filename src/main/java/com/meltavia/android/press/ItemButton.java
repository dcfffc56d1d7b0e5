package com.meltavia.android.press;

import android.content.Context;
import android.widget.ImageView;

/**
 * A section's row: a section with children shows the arrow, a leaf the favourite star of
 * FavoriteMenuButton.
 */
public class ItemButton extends FavoriteMenuButton
{
	public ItemButton(Context context, String name, int id, boolean hasChildren, boolean favorite)
	{
		// A null path keeps the star at child 1, which the cast below relies on.
		super(context, name, null, id, favorite);
		if(hasChildren)
		{
			// With no path line the star is the second child; the arrow takes its place and
			// leaves the taps to the row.
			ImageView iv = (ImageView) getChildAt(1);
			iv.setImageResource(MainActivity.RES_ARROW);
			iv.setOnClickListener(null);
			iv.setClickable(false);
		}
	}
}
