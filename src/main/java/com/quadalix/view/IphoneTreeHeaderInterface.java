package com.quadalix.view;

import android.view.View;

/**
 * What IphoneTreeView and RefreshIphoneTreeView ask of their adapter to draw the pinned group
 * title and to expand or collapse groups.
 */
public interface IphoneTreeHeaderInterface {

	/** Title hidden. */
	int PINNED_HEADER_GONE = 0;
	/** Title pinned at the top. */
	int PINNED_HEADER_VISIBLE = 1;
	/** Title pushed up by the next group. */
	int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * 0 hides the title, 1 pins it, 2 lets the next group push it up.
	 */
	int getTreeHeaderState(int groupPosition, int childPosition);

	/**
	 * Fills the title view for this group, drawn with the given alpha (0-255).
	 */
	void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

	/**
	 * The group was expanded (status 1) or collapsed (status 0).
	 */
	void onTitleViewClick(int groupPosition, int status);

	/**
	 * 1 when the group is expanded, 0 when collapsed.
	 */
	int getHeadViewClickStatus(int groupPosition);
}
