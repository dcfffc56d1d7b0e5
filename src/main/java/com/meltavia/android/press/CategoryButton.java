/*
 * A row view with a label that fills the free width and a square icon at the right end, all sized
 * from MainActivity.width. A negative id shows the empty image instead of the arrow, which
 * Category uses for its action rows.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CategoryButton extends LinearLayout
{
	TextView tv;
	int id;
	
	public CategoryButton(Context context, String name, int id)
	{
		super(context);
		this.id = id;
		setOrientation(LinearLayout.HORIZONTAL);
		
		//text
		int sideMargin = (int)(MainActivity.width * 0.03f);
		int topMargin = (int)(MainActivity.width * 0.02f);

		tv = new TextView(context);
		tv.setText(name);
		tv.setTextSize(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.menu_font));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(sideMargin, topMargin, sideMargin, topMargin);
		
		// Weight 1 lets the label take all the width the icon leaves, which pushes the icon to the
		// right end.
		params.weight = 1.0f;
		addView(tv, params);
		
		//arrow
		ImageView iv = new ImageView(context);
		iv.setImageResource((id < 0) ?  MainActivity.RES_EMPTY : MainActivity.RES_ARROW);
		// The icon is a square 9% of the width, for example 64 px at 720.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(MainActivity.width * 0.09f), 
				(int)(MainActivity.width * 0.09f));
		
		params1.setMargins(sideMargin, topMargin, sideMargin, topMargin);
		addView(iv, params1);
		
		setWillNotDraw(false);
		setBackgroundResource(MainActivity.RES_BUTTON_BACKGROUND);
	}
	
}
