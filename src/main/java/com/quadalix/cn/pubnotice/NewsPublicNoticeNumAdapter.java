/*
 * Maps NewsPublicNoticeNumLogic's unread and read user lists onto an expandable list with exactly
 * two groups. Group rows show an expand indicator and a count string. Child rows look up each user
 * id's staff entry in the team's department data and show the name, position and avatar. Avatars
 * load through the shared ImageLoader, and MyListener puts a finished bitmap on the list view that
 * carries the image key as its tag. Item and id lookups return placeholders, because rows are
 * built directly from the logic by position.
 */
package com.quadalix.cn.pubnotice;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;

import org.talbenor.data.TeamApplication;

/**
 * Its IphoneTreeHeaderInterface methods all return 0 or do nothing.
 */
class NewsPublicNoticeNumAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface
{

    private NewsPublicNoticeNum readNum;
    private NewsPublicNoticeNumLogic mLogic;
    private TeamApplication ta;
    private IphoneTreeView listView;
    private MyListener listener;

    public NewsPublicNoticeNumAdapter(NewsPublicNoticeNum readNum, NewsPublicNoticeNumLogic mLogic, IphoneTreeView listView) {
        super();
        this.readNum = readNum;
        this.mLogic = mLogic;
        this.listView = listView;
        this.ta = (TeamApplication) readNum.getApplication();

        listener = new MyListener();
    }

    @Override
    public int getGroupCount() {
        // Always two groups, even when both are empty, so both headers show a count such as 0.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts are read from the logic on every call, so they follow its lists after
        // notifyDataSetChanged.
        return mLogic.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No objects are handed out; views are filled from positions through the logic.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so stable ids are not claimed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // One ViewHolder type serves both row kinds; group rows fill only item_img and item_text.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(readNum, R.layout.list_item_pubnotice_group, null);

            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The indicator is set on every bind, because a recycled view may still show the other
        // state.
        if (isExpanded) {
            holder.item_img.setImageResource(R.drawable.indicator_expanded);
        } else {
            holder.item_img.setImageResource(R.drawable.indicator_unexpanded);
        }

        // Group 0 uses the unread string and group 1 the read string, each formatted with that
        // group's size, e.g. 5 readers fill read_user_num with 5.
        int size = getChildrenCount(groupPosition);
        if (groupPosition == 0) {
            holder.item_text.setText(readNum.getString(R.string.unread_user_num, size));
        } else {
            holder.item_text.setText(readNum.getString(R.string.read_user_num, size));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(readNum, R.layout.list_depart_item, null);

            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            // Hidden once at inflation; recycled rows keep it hidden, so rebinding does not repeat
            // this.
            convertView.findViewById(R.id.item_bottom_line).setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int userId = mLogic.getUserId(groupPosition, childPosition);
        StaffItem mItem = ta.getDepartData().getStaffMap(userId);

        String name = mItem.getUserName();
        // An empty name falls back to the numeric id, e.g. user 57 with no name shows "57".
        if (TextUtils.isEmpty(name)) {
            name = userId + "";
        }

        holder.item_name_text.setText(name);
        holder.item_position_text.setText(mItem.getUserPosition());
        holder.item_position_text.setVisibility(View.VISIBLE);
        displayImage(holder.item_pic_image, mItem.getUserUrl());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void displayImage(ImageView item_pic_image, String url)
    {
        // The URL serves as key, tag and only source, so the key that MyListener receives is the
        // URL itself.
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(url)
                .setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(url)
                .setUri(new String[]{url})
                .build();
        // The default head image shows while loading, on failure and for an empty URL; RGB_565
        // stores bitmaps at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_head_default)
                .showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default)
                .cacheOnDisc(true)
                .setRoundPixels(6)
                .build();
        // A single listener, created in the constructor, receives callbacks for every row's load.
        ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition)
    {
        // Always 0; the other tree-header callbacks are empty.
        return 0;
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha)
    {

    }

    @Override
    public void onTitleViewClick(int groupPosition, int status)
    {

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition)
    {
        return 0;
    }

    class MyListener implements ImageLoadingListener
    {

        @Override
        public void onLoadingStarted(String key) {

        }

        @Override
        public void onLoadingFailed(String key) {

        }

        @Override
        public void onProgressUpdate(String key, int progress, int max) {

        }

        @Override
        public void onLoadingComplete(String key, Bitmap bitmap) {
            // The bitmap goes to whichever view in the list has the key as its tag; if none does,
            // e.g. the row is no longer attached, the result is dropped.
            ImageView imgView = (ImageView) listView.findViewWithTag(key);
            if (imgView != null) {
                imgView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingDefault(ImageView imgView, Bitmap bitmap, int resourcesId) {
            // A ready bitmap is used directly; otherwise the given resource is shown.
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            } else {
                imgView.setImageResource(resourcesId);
            }
        }
    }

    /**
     * Holds the views of both row layouts; each row fills only its own fields and leaves the
     * others null.
     */
    class ViewHolder
    {
        ImageView item_img;
        TextView item_text;

        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
    }

}
