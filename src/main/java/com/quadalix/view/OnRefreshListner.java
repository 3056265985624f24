package com.quadalix.view;

/**
 * Listener of the pull-to-refresh lists (CustomListView, PullRefreshListView, IphoneTreeView,
 * RefreshIphoneTreeView).
 */
public interface OnRefreshListner {

	/**
	 * The header was pulled and released (or onRefreshHeadView was called); flag is passed on from
	 * the caller (true from a pull).
	 */
	void onHeadLoading(boolean flag);

	/**
	 * The loading footer came to rest at the end of the list: load the next page.
	 */
	void onFootLoading();

	/**
	 * True when everything is loaded, so the end of the list shows the "complete" footer instead
	 * of the loading one.
	 */
	boolean onFootComplete();
}
