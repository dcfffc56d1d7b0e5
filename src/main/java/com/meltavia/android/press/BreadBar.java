/*
 * Builds a horizontal bar that shows either a title label or a trail of step labels, held as one
 * shared static instance. start must run before any other static method because they all use
 * instance. The constructor reads MainActivity.instance and MainActivity.width, so both must be
 * set first. A non-empty setTitle clears every step. Null or empty text only hides the title.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class BreadBar extends LinearLayout
{
	private static final int fontColor = 0xFFFFFFFF; 
	private static final int color = 0xFF025595;
	
	public static BreadBar instance;
	
	TextView titleView;
	/**
	 * Step labels in the order they were added as children after titleView. Each removal takes the
	 * view and its vector entry together, so the two stay matched.
	 */
	Vector<TextView> steps = new Vector<TextView>();
	
	public BreadBar(Context context)
	{
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(color);
		setOrientation(LinearLayout.HORIZONTAL);

		titleView = new TextView(context);
		titleView.setTextColor(fontColor);
		titleView.setTextSize(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.bar_font));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The left margin is 2.5% of MainActivity.width, so a width of 720 gives 18 px. Steps use
		// the same margin.
		params.setMargins((int)(MainActivity.width * 0.025f), 0, 0, 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		addView(titleView, params);
	}
	
	public static void start(Context context)
	{
		instance = new BreadBar(context);
	}
	
	public static void setTitle(String text)
	{
		if(text != null && text.length() != 0)
		{
			removeAllSteps();
			instance.titleView.setText(text);
			instance.titleView.setVisibility(VISIBLE);
		}
		else
			instance.titleView.setVisibility(GONE);
	}
	
	public static void addStep(String text)
	{
		if(text != null)
		{
			TextView tv = new TextView(MainActivity.instance);
			tv.setTextSize(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.bar_font));
			// The separator is added only when a step already exists, so the labels read "A", ">
			// B", "> C".
			if(instance.steps.size() > 0)
				tv.setText("> " + text);
			else
				tv.setText(text);
			tv.setTextColor(fontColor);
			tv.setVisibility(VISIBLE);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins((int)(MainActivity.width * 0.025f), 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			
			instance.addView(tv, params);
			instance.steps.add(tv);
			instance.invalidate();
		}
	}
	
	public static void removeLastStep()
	{
		if(instance.steps.size() > 0)
		{
			// The empty check above is needed because lastElement throws on an empty vector.
			// removeAllSteps relies on it to stop its loop.
			instance.removeView(instance.steps.lastElement());
			instance.steps.removeElementAt(instance.steps.size() - 1);
			instance.invalidate();
		}
	}

	public static void removeAllSteps()
	{
		while(instance.steps.size() > 0)
			removeLastStep();
	}

}
