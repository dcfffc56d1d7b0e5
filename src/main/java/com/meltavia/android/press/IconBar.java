package com.meltavia.android.press;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Bar of the four branch icons (home, favourites, search, info); the lit icon is the selected one.
 * start must run before instance is used, as with BreadBar.
 */
public class IconBar extends LinearLayout
{
	/**
	 * This stays null until start runs.
	 */
	public static IconBar instance;

	ImageView[] icons = new ImageView[4];

	public IconBar(final Context context)
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		int[] res = {MainActivity.RES_ICON_HOME, MainActivity.RES_ICON_FAV, MainActivity.RES_ICON_SEARCH, MainActivity.RES_ICON_INFO};
		for (int i = 0; i < icons.length; i++)
		{
			// The index is copied into a final byte so the listener can capture it. Indexes 0 to 3
			// follow the order of res: home, favourites, search, info.
			final byte branch = (byte) i;
			icons[i] = new ImageView(context);
			icons[i].setImageResource(res[i]);
			icons[i].setBackgroundResource(MainActivity.RES_BUTTON_BACKGROUND);
			icons[i].setAdjustViewBounds(true);
			icons[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					show(context, branch);
				}
			});
			// A width of 0 with weight 1 on every icon splits the bar into four equal parts.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(icons[i], params);
		}
	}

	public static void start(Context context)
	{
		instance = new IconBar(context);
	}

	/** Shows the branch's screen: home goes back to the root categories, the others open anew. */
	void show(Context context, byte branch)
	{
		MainLayout layout = MainActivity.layout;
		// Every branch except home builds a new screen on each tap.
		if (branch == 0)
			layout.resetBranch(0);
		else if (branch == 1)
			layout.setContentView(Favorites.getView(context));
		else if (branch == 2)
			layout.setContentView(Search.getNewView(context));
		else
		{
			Section s = new Section();
			s.branch = branch;
			TextView tv = new TextView(context);
			tv.setText(Internationalization.getText((byte) 5));
			// The margin is 3% of the screen width, e.g. 1080 px gives 32 px.
			int margin = (int) (MainActivity.width * 0.03f);
			tv.setPadding(margin, margin, margin, margin);
			ScrollView scroll = new ScrollView(context);
			scroll.addView(tv);
			s.v = scroll;
			layout.setContentView(s);
		}
		light(branch);
	}

	/**
	 * One icon is lit for a branch from 0 to 3. Any other value clears them all.
	 */
	public void light(int branch)
	{
		for (int i = 0; i < icons.length; i++)
			icons[i].setSelected(i == branch);
	}
}
