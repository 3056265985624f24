/*
 * Lists a header row followed by one row per entry of the logic's tree id list. Each entry is
 * shown as a department or a staff member, looked up in the application's department data. Two
 * view types keep the header and entry layouts apart when ListView recycles rows, and each row's
 * views are cached in a ViewHolder tag. A single TrackListener takes the header clicks and the
 * image loader callbacks, and finds the target image by tag inside the list. The header's group
 * container is remembered when it is bound, so onChangedGroupView can refill the group tabs
 * without rebinding the whole list.
 */
package com.quadalix.cn.track;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class TrackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TeamApplication mApplication;
    private TrackListener listener;

    private TrackLogic mLogic;
    private TrackActivity mTrack;
    private ListView mListView;
    /**
     * Set only when the header row is bound, so it stays null until the list has drawn position 0.
     */
    private LinearLayout group_layout;

    protected TrackAdapter(TrackActivity mTrack, TrackLogic mLogic, ListView mListView){
        this.mTrack = mTrack;
        this.mLogic = mLogic;
        this.mListView = mListView;
        this.inflater = LayoutInflater.from(mTrack);
        this.mApplication = (TeamApplication) mTrack.getApplication();
        this.listener = new TrackListener();
    }

    /**
     * With an empty tree list the count is 1, so the header row still shows.
     */
    @Override
    public int getCount() {
        // one extra row at the top for the search and group header
        return mLogic.getTreeData().getTreeIdListSize() + 1;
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
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position 0 is type 0 (the header) and every other position is type 1; both values must stay
     * below getViewTypeCount, which returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        int mType = 0;
        switch (position){
            case 0:
                mType = 0;
                break;
            default:
                mType = 1;
                break;
        }
        return mType;
    }

    /**
     * Views are inflated and their holder filled only when no recycled view is passed in; the
     * binding below runs on every call, whether the view is new or recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            switch (getItemViewType(position)){
                case 0:
                    convertView = inflater.inflate(R.layout.list_track_top_item, null);
                    mViewHolder.group_layout = (LinearLayout)convertView.findViewById(R.id.group_layout);
                    mViewHolder.search_layout = (LinearLayout)convertView.findViewById(R.id.search_layout);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.list_track_depart_item, null);
                    mViewHolder.item_work_status_text = (TextView)convertView.findViewById(R.id.item_work_status_text);
                    mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
                    mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
                    mViewHolder.item_track_status_text = (TextView)convertView.findViewById(R.id.item_track_status_text);
                    break;
            }
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        // List positions are one ahead of tree indexes because of the header, so list position 3
        // binds tree entry 2. Each time the header is drawn, its search click is attached again
        // and its group tabs are rebuilt.
        switch (getItemViewType(position)){
            case 0:
                group_layout = mViewHolder.group_layout;
                mViewHolder.search_layout.setOnClickListener(listener);
                mLogic.addGroupView(mViewHolder.group_layout, listener);
                break;
            default:
                onDepartItem(mViewHolder, position - 1);
                break;
        }
        return convertView;
    }

    /**
     * Department and staff rows share one layout, so each branch resets every view it uses, since
     * a recycled row may come from the other kind.
     */
    private void onDepartItem(ViewHolder holder, int position){
        TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
        if(item.isDepart()){
            DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
            holder.item_work_status_text.setVisibility(View.GONE);
            holder.item_track_status_text.setVisibility(View.GONE);
            holder.item_name_text.setText(mItem.getDepartName());
            // A department row clears the image tag so that onLoadingComplete, which finds images
            // by tag, cannot match this row with a staff picture URL.
            holder.item_pic_image.setTag("");
            holder.item_pic_image.setImageResource(R.drawable.depart_logo);
        } else {
            StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
            holder.item_name_text.setText(mItem.getUserName());
            displayImage(holder.item_pic_image, mItem.getUserUrl());
            holder.item_track_status_text.setVisibility(View.VISIBLE);
            // Tracking shows as on only when app type is 100, is_online is 1 and work status is 1.
            // Otherwise the off icon shows, and the text depends on work status and app type. For
            // example, app type 100 with is_online 0 and work status 1 gives the close-failed text
            // with the work status visible.
            if(mItem.getApp_type() == 100 && mItem.getIs_online() == 1 && mItem.getWork_status() == 1){
                holder.item_track_status_text.setText(R.string.track_status_success);
                holder.item_track_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loc_on_icon, 0, 0, 0);
                holder.item_work_status_text.setVisibility(View.VISIBLE);
            } else {
                holder.item_track_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loc_off_icon, 0, 0, 0);
                if(mItem.getWork_status() == 0){
                    holder.item_work_status_text.setVisibility(View.GONE);
                    holder.item_track_status_text.setText(R.string.track_status_sign_failed);
                } else {
                    if(mItem.getApp_type() == 100){
                        holder.item_work_status_text.setVisibility(View.VISIBLE);
                        holder.item_track_status_text.setText(R.string.track_status_close_failed);
                    } else {
                        holder.item_work_status_text.setVisibility(View.VISIBLE);
                        holder.item_track_status_text.setText(R.string.track_status_net_failed);
                    }
                }
            }
        }
    }

    /**
     * The URL serves as the cache key, the tag and the sole URI. The default head picture covers
     * the stub, failure and empty-URI cases, and results come back through the shared listener.
     */
    private void displayImage(ImageView item_pic_image, String url){
        DisplayImageData data = new DisplayImageData.Builder().setKey(url)
                .setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
    }

    /**
     * Does nothing until the header row has been bound once.
     */
    protected void onChangedGroupView(){
        if(group_layout != null){
            mLogic.addGroupView(group_layout, listener);
        }
    }

    /**
     * One holder class serves both layouts; the fields that belong to the other layout stay null.
     */
    class ViewHolder{
        TextView item_work_status_text, item_track_status_text;
        ImageView item_pic_image;
        TextView item_name_text;
        LinearLayout group_layout;
        LinearLayout search_layout;
    }

    /**
     * One instance, created in the constructor, handles the header clicks and the image loader
     * callbacks for every row.
     */
    class TrackListener implements ImageLoadingListener, View.OnClickListener{

        /**
         * Falls back to the given drawable resource when no bitmap is available.
         */
        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int resID) {
            if(mBitmap != null){
                imageView.setImageBitmap(mBitmap);
            } else {
                imageView.setImageResource(resID);
            }
        }

        @Override
        public void onLoadingStarted(String Tag) {

        }

        @Override
        public void onLoadingFailed(String Tag) {

        }

        /**
         * The image is looked up by tag across the list rather than kept by reference. A row that
         * was recycled to another person, or scrolled away, therefore gets nothing, and a null
         * lookup is skipped.
         */
        @Override
        public void onLoadingComplete(String Tag, Bitmap loadedImage) {
            ImageView item_pic_image = (ImageView)mListView.findViewWithTag(Tag);
            if(item_pic_image != null){
                item_pic_image.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onProgressUpdate(String Tag, int total, int current) {

        }

        /**
         * The group tab branch calls toString on the tab's tag, so addGroupView must give every
         * group_name_text view a tag.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.search_layout:
                    mTrack.onShowTopAnimation();
                    break;
                case R.id.group_name_text:
                    mLogic.onClickGroupView(v.getTag().toString());
                    break;
            }
        }
    }

}
