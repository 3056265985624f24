/*
 * Callbacks MenuSift sends with its tag: a name or search pick, with its index within that group,
 * and popup open or close.
 */
package com.quadalix.menu;

public interface OnMenuSiftListener {

	public void OnSiftMenuSeletcted(String tag, int index);
	public void OnSiftMenuSearchSeletcted(String tag, int index);
		
	public void OnSiftMenuOpen(String tag);
	
	public void OnSiftMenuClose(String tag);

}
