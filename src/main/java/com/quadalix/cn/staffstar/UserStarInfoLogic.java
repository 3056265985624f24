/*
 * Keeps the StarData parcel passed to the detail screen and keeps its title in step with the
 * current page, showing the class name with a one-based page counter.
 */
package com.quadalix.cn.staffstar;

public class UserStarInfoLogic {

    private UserStarInfoActivity mActivity;
    private StarData mStarData;

    public UserStarInfoLogic(UserStarInfoActivity activity) {
        this.mActivity = activity;
        // Without the "star_data" extra this is null and every later call on it fails.
        this.mStarData = activity.getIntent().getParcelableExtra("star_data");
    }

    protected StarData getStarData() {
        return mStarData;
    }

    protected void onInit() {
        int index = mActivity.getIntent().getIntExtra("index", 0);
        onSetTitle(index);
        mActivity.onShowCurrentItem(index);
    }

    protected void onPageSelected(int index) {
        onSetTitle(index);
    }

    protected void onSetTitle(int index) {
        StarClassItem item = mStarData.getStarClassMap(mStarData.getClass_id());
        // For example, index 2 in a class of 5 stars gives "<class name>(3/5)".
        mActivity.onShowTitle( item.getClass_name() + "("+(index+1) + "/" + mStarData.getStarListSize() + ")");
    }

}
