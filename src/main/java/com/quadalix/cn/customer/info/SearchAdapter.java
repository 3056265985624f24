/*
 * Renders staff search results as rows with an avatar, a name, a position and a selected marker.
 * The list holds staff ids. Each row looks its staff record up in the application's department
 * data and asks TreeData whether that id is already selected. Avatars are requested from the
 * shared ImageLoader with one SearchDepartListener, which patches the bitmap into whichever view
 * in the list carries the matching tag once loading finishes. Rows are reused through ViewHolder.
 */
package com.quadalix.cn.customer.info;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class SearchAdapter extends BaseAdapter {

    /**
     * Staff ids that getView resolves through the department data; getCount and getView both read
     * it, so it must not be null.
     */
    private ArrayList<Integer> mList;

    private LayoutInflater inflater;
    private TeamApplication mApplication;
    private TreeData mTreeData;
    private ListView mListView;
    private SearchDepartListener listener;

    public SearchAdapter(Activity context, ArrayList<Integer> list, TreeData mTreeData, ListView mListView){
        this.mList = list;
        this.mTreeData = mTreeData;
        this.mListView = mListView;
        inflater = LayoutInflater.from(context);
        mApplication = (TeamApplication) context.getApplication();
        listener = new SearchDepartListener();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved from mList inside getView, so no item object or id is exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; its child views are cached in
        // a ViewHolder stored as the tag, and recycled rows read that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_add_depart_item, null);

            holder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
            holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the final row shows the bottom line and every other row shows the margin line: with
        // 3 results, positions 0 and 1 get the margin line and position 2 the bottom line.
        if (position == getCount() - 1) {
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        } else {
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        // The staff record is looked up by id each time the row is bound, so changes in the
        // department data show on the next refresh.
        StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position));

        holder.item_position_text.setVisibility(View.VISIBLE);
        holder.item_name_text.setText(mItem.getUserName());
        holder.item_position_text.setText(mItem.getUserPosition());

        displayImage(holder.item_pic_image, mItem.getUserUrl());

        // The marker reads TreeData's current selection, so notifyDataSetChanged is enough to
        // update it after the selection changes.
        if (mTreeData.containsSelectList(mItem.getUserId())) {
            holder.item_select_image.setImageResource(R.drawable.selected_logo);
        } else {
            holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
        }

        return convertView;
    }

    /**
     * The avatar url serves as cache key, tag and sole uri, so the same url always maps to the
     * same cached preview. The default head image covers loading, failure and an empty url, and
     * RGB_565 uses half the bitmap memory of ARGB_8888.
     */
    private void displayImage(ImageView item_pic_image, String icon_id) {

        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(icon_id)
                .setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(icon_id)
                .setUri(new String[]{icon_id})
                .build();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_head_default)
                .showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
    }

    class SearchDepartListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String Tag) {

        }

        @Override
        public void onLoadingFailed(String Tag) {

        }

        @Override
        public void onLoadingComplete(String Tag, Bitmap loadedImage) {

            // Looks the view up by tag across the whole list rather than holding a view reference;
            // if no view in the list carries the tag, the bitmap is not applied here.
            ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
            if (imageView != null) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
            // Uses the bitmap the loader supplies when there is one, else falls back to the given
            // resource.
            if (null != mBitmap) {
                imageView.setImageBitmap(mBitmap);
            } else {
                imageView.setImageResource(imageRes);
            }

        }

        @Override
        public void onProgressUpdate(String Tag, int offset, int len) {

        }

    }

    class ViewHolder {

        ImageView item_select_image;
        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }

}
