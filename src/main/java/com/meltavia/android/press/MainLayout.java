/*
 * Builds the main screen as a vertical column of header image, icon bar, breadcrumb bar, a
 * weighted content area and an optional ad banner, and keeps a stack of Section objects for
 * navigation. Pushing a section swaps the content area's view. Popping with back, backToBranch or
 * resetBranch redisplays an earlier section and rebuilds the breadcrumb from the stacked sections
 * of its branch.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavia.ad.AdManager;

import java.util.Vector;

public class MainLayout extends LinearLayout {
	/**
	 * Navigation history: index 0 is the oldest section and the last element is the one on screen.
	 */
	Vector<Section> viewStack;
	IconBar iconBar;
	BreadBar breadBar;
	LinearLayout contentLayout;
	
	
	public MainLayout(Context context) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		viewStack = new Vector<Section>();
		ImageView logoCabecera = new ImageView(context);
		logoCabecera.setImageResource(MainActivity.RES_TITLE);
		// The header height is 7.5% of the screen width, e.g. a 480 px wide screen gives 480 * 75
		// / 1000 = 36 px.
		LayoutParams logoLayout = new LayoutParams(MainActivity.width, MainActivity.width * 75 / 1000);
		addView(logoCabecera, logoLayout);
		iconBar = IconBar.instance;
		LayoutParams iconLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);         
		addView(iconBar, iconLayout);
		breadBar = BreadBar.instance;
		LayoutParams breadLayout = new LayoutParams(LayoutParams.FILL_PARENT, 70);
		addView(breadBar, breadLayout);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setWillNotDraw(false);
		LayoutParams layMain = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the content area take the height left over by the bars and by the banner,
		// which is added after it and so sits below it.
		layMain.weight = 1;
		this.addView(contentLayout, layMain);
		if (AdManager.hasAds()) {
			LayoutParams layouAds = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(AdManager.getBanner(context), layouAds);
		}
	}
	
	public void setContentView(View v, boolean hasBread) {
		contentLayout.removeAllViews();
		Section s1 = new Section();
		s1.v = v;
		s1.hasBread = hasBread;
		viewStack.add(s1);
		LayoutParams lay1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.addView(v, lay1);
	}
	
	/**
	 * Besides showing s.v, this sets the breadcrumb title and appends s.bread as a step; back
	 * removes that step only when bread is non-null.
	 */
	public void setContentView(Section s) {
		contentLayout.removeAllViews();
		viewStack.add(s);
		BreadBar.setTitle(s.title);
		BreadBar.addStep(s.bread);
		LayoutParams lay1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.addView(s.v, lay1);
	}
	
	/**
	 * Each pass takes the last element, which is the one at index i, and clears its root's
	 * children, so each section view must be a ViewGroup.
	 */
	public void removeAllContentViews() {
		int i = viewStack.size() - 1;
		contentLayout.removeAllViews();
		for (; i >= 0; i--) {
			Section s = viewStack.lastElement();
			((ViewGroup) s.v).removeAllViews();
			viewStack.removeElementAt(i);
		}
		BreadBar.removeAllSteps();
	}
	
	/**
	 * Leaves fewer than two sections untouched and returns false. Example: with X (branch 1) under
	 * Y (branch 2), popping Y changes branch, so branch 1's icon is lit and its breadcrumb
	 * rebuilt; within one branch only the title is reset.
	 */
	public boolean back() {
		if (viewStack.size() < 2) {
			return false; // Nothing to show
		}
		
		contentLayout.removeAllViews();
		Section s = viewStack.lastElement();
		if (s.bread != null) {
			BreadBar.removeLastStep();
		}
		byte currentBranch = s.branch;
		
		viewStack.removeElementAt(viewStack.size()-1);
		LayoutParams lay1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		Section newView = viewStack.lastElement();
		if (newView.branch != currentBranch) {
			IconBar.instance.light(newView.branch);
			restoreBreadBar(newView.branch);
		} else {
			BreadBar.setTitle(newView.title);
		}
		contentLayout.addView(newView.v, lay1);
		return true;
	}
	
	/**
	 * Searches from the top for the nearest section of branchID and drops the sections above it.
	 * Returns true at once if the top already matches and false if none matches. Needs a non-empty
	 * stack for lastElement.
	 */
	public boolean backToBranch(int branchID) {
		Section s = viewStack.lastElement();
		boolean encontrado = false;
		if (s.branch != branchID) {
			int size = viewStack.size();
			for (int i=size-1; !encontrado && i >= 0; i--) {
				s = viewStack.elementAt(i);
				if (s.branch == branchID) {
					encontrado = true;
					LayoutParams lay1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					BreadBar.setTitle(s.title);
					contentLayout.removeAllViews();
					contentLayout.addView(s.v, lay1);
					restoreBreadBar(s.branch);
					for (int j=size-1; j> i; j--) {
						viewStack.removeElementAt(j);
					}
				}
			}
		} else {
			encontrado = true;
		}
		return encontrado;
	}
	
	/**
	 * Unlike backToBranch, this scans from the bottom, so the oldest matching section is shown.
	 * Example: with A, B(b), C(b), D, calling resetBranch(b) leaves A and B. It does nothing when
	 * no section matches.
	 */
	public void resetBranch(int branchID) {
		int size = viewStack.size();
		boolean encontrado = false;
		Section s;
		for (int i=0; !encontrado && i < size; i++) {
			s = viewStack.elementAt(i);
			if (s.branch == branchID) {
				encontrado = true;
				LayoutParams lay1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				BreadBar.setTitle(s.title);
				contentLayout.removeAllViews();
				contentLayout.addView(s.v, lay1);
				for (int j=size-1; j> i; j--) {
					viewStack.removeElementAt(j);
				}
				restoreBreadBar(s.branch);
			}
		}
	}
	
	/**
     * Si en el BreadBar no hay elementos, debemos recuperar la información relativa a la rama 
     * seleccionada
     * @param branchID
     */
    public void restoreBreadBar(int branchID) {
    	
    	// Sections are visited in stack order, so the deepest matching section's title is the one
    	// left set.
    	for (Section s : viewStack) {
    		if (s.branch == branchID) {
    			BreadBar.setTitle(s.title);
    			BreadBar.addStep(s.bread);
    		}
    	}
    }

}
