/*
 * Shows the search hits in LeaderLogic's search list as staff rows with avatar, name and position,
 * and ticks the row whose id equals the logic's selected user. The list is read live on each call,
 * so after changing it the logic must notify the adapter through the activity. Avatars load
 * through ImageLoader with the photo URL as tag. When a load completes, the listener finds the
 * target view by that tag inside the list view.
 */
package com.quadalix.cn.customer.manage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class LeaderSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private SearchDepartListener listener;
    private LeaderLogic mLogic;
    private TeamApplication mApplication;
    private ListView mListView;

    public LeaderSearchAdapter(LeaderActivity mActivity, LeaderLogic mLogic, ListView search_data_list) {
        this.mLogic = mLogic;
        mListView = search_data_list;
        inflater = LayoutInflater.from(mActivity);
        mApplication = (TeamApplication) mActivity.getApplication();
        listener = new SearchDepartListener();
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so it always matches the positions
        // getView indexes.
        return mLogic.getSearchList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the cached holder. Every field is set again below on each call, so
        // nothing carries over from the row shown before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_add_depart_item, null);
            holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row gets the bottom line instead of the inset separator.
        if (position == getCount() - 1) {
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        } else {
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        // onSearchList adds only ids it read back from the staff map, so this lookup finds the
        // staff item.
        StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getSearchList().get(position));

        holder.item_position_text.setVisibility(View.VISIBLE);

        holder.item_name_text.setText(mItem.getUserName());
        holder.item_position_text.setText(mItem.getUserPosition());

        displayImage(holder.item_pic_image, mItem.getUserUrl());
        // The tick is recomputed on each bind, so refreshing after a selection change moves it to
        // the new row.
        if (mLogic.getUser_id() == mItem.getUserId()) {
            holder.item_select_image.setImageResource(R.drawable.selected_logo);
        }else {
            holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
        }
        return convertView;
    }

    private void displayImage(ImageView item_pic_image, String url) {
        // The URL serves as cache key, tag and only URI, and onLoadingComplete searches the list
        // view for that same tag. Failed, empty and pending loads all show the default head image.
        // RGB_565 uses two bytes per pixel, and results are cached on disk.
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(url)
                .setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(url)
                .setUri(new String[]{url})
                .build();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_head_default)
                .showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default)
                .cacheOnDisc(true)
                .build();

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
            // The bitmap is applied only to a view in the list that currently carries this URL as
            // tag; if no view does, the image is dropped.
            ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
            if (imageView != null) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
            // Uses the ready bitmap when one is supplied, and otherwise the given resource.
            if (mBitmap != null) {
                imageView.setImageBitmap(mBitmap);
            } else {
                imageView.setImageResource(imageRes);
            }
        }

        @Override
        public void onProgressUpdate(String Tag, int offset, int len) {

        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so getView skips repeated
     * findViewById calls.
     */
    class ViewHolder {
        ImageView item_select_image;
        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }
}
