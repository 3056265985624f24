/*
 * Holds help data: a readme update time and download URL, which default to 0 and an empty string,
 * plus a list of help items. getHelpList returns the list field itself, so callers can change it.
 * getHelpListItem throws for an index outside 0 to size minus one.
 */
package com.quadalix.cn.help;

import java.util.ArrayList;

public class HelpInfo {

	private int readme_update_time = 0;
	private String readme_download_url = "";
	
	private ArrayList<HelpItem> mHelpList = new ArrayList<HelpItem>(5);

	public int getReadme_update_time() {
		return readme_update_time;
	}

	public void setReadme_update_time(int readme_update_time) {
		this.readme_update_time = readme_update_time;
	}

	public String getReadme_download_url() {
		return readme_download_url;
	}

	public void setReadme_download_url(String readme_download_url) {
		this.readme_download_url = readme_download_url;
	}

	public ArrayList<HelpItem> getHelpList() {
		return mHelpList;
	}

	public int getHelpListSize() {
		return mHelpList.size();
	}

	public HelpItem getHelpListItem(int index) {
		return mHelpList.get(index);
	}

	public void addHelpList(HelpItem mHelpItem) {
		mHelpList.add(mHelpItem);
	}

	public void clearHelpList() {
		mHelpList.clear();
	}
	
}
