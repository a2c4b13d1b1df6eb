package com.android.mainbo.ui.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.android.mainbo.ui.slidingmenu.lib.SlidingMenu;

/**
 * The basic interface for an activity that uses a SlidingMenu
 * 
 */
public interface SlidingActivityBase {

	/**
	 * Set the behind view content from a layout resource. The resource will be
	 * inflated, adding all top-level views to the screen.
	 * 
	 * @param layoutResID
	 *            Resource ID to be inflated.
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy. When calling
	 * {@link #setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}
	 * , the layout is assumed to be correct.
	 * 
	 * @param view
	 *            The desired content to display.
	 * @param layoutParams
	 *            LayoutParams for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy. When calling
	 * {@link #setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}
	 * , the layout is assumed to be correct.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice
	 * versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and return to the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary menu view. Will default to
	 * the regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the above view or not.
	 * Default is true.
	 * 
	 * @param slidingActionBarEnabled
	 *            true to slide the ActionBar, false otherwise.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
