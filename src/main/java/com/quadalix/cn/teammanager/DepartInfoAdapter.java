/*
 * Lays out the department screen as three row kinds: a title at position 0, one member row per
 * staff id of the logic's current DepartItem, and a dismiss button last. Each row kind has its own
 * layout and ViewHolder fields, and views are recycled per kind. Data is rebound on every getView
 * call, since recycled views keep old values. Member avatars load through ImageLoader with the url
 * as key. onLoadingComplete sets the bitmap only on the list child whose tag equals that key, and
 * skips it if no such child is found. Clicks on the title and button rows go through the inner
 * listener to DepartInfoLogic or the activity.
 */
package com.quadalix.cn.teammanager;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class DepartInfoAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1.
     */
    private final int type_title = 0;
    private final int type_member = 1;
    private final int type_button = 2;

    private DepartInfoActivity mDepartInfo;
    private DepartInfoLogic mLogic;
    private TeamApplication mApplication;
    private ListView listView;
    private DepartInfoListener listener;

    protected DepartInfoAdapter(DepartInfoActivity context, DepartInfoLogic logic ,ListView listV) {
        this.mDepartInfo = context;
        this.mLogic = logic;
        this.listView = listV;
        mApplication = (TeamApplication) context.getApplication();
        listener = new DepartInfoListener();
    }
    @Override
    public int getCount() {
        // A title and a button row wrap the staff rows. With 3 staff there are 5 rows: 0 is the
        // title, 1 to 3 are members and 4 is the button.
        return mLogic.getDepartItem().getStaffListSize() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved by position through the logic, not through items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With getCount 5, position 0 is the title, 4 is the button, and 1 to 3 are members.
        return position == 0 ? type_title : position == getCount() - 1 ? type_button : type_member;
    }

    @Override
    public int getViewTypeCount() {
        // Separate recycling pools per kind, so a recycled view always carries the holder fields
        // its kind needs.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a fresh view. Only the fields for that row kind are filled;
        // the others stay null.
        if(convertView == null){
            holder = new ViewHolder();
            switch (getItemViewType(position)){
                case type_title:
                    convertView = View.inflate(mDepartInfo ,R.layout.activity_team_depart_info_list_item_title , null);
                    holder.depart_name_text = (TextView) convertView.findViewById(R.id.depart_name_text);
                    holder.depart_upper_line_image = (ImageView) convertView.findViewById(R.id.depart_upper_line_image);
                    holder.depart_upper_layout = (LinearLayout) convertView.findViewById(R.id.depart_upper_layout);
                    holder.depart_upper_text = (TextView) convertView.findViewById(R.id.depart_upper_text);
                    holder.depart_member_num_text = (TextView) convertView.findViewById(R.id.depart_member_num_text);
                    break;
                case type_button:
                    convertView = View.inflate(mDepartInfo ,R.layout.activity_team_depart_info_list_item_button , null);
                    holder.dismiss_btn = (TextView) convertView.findViewById(R.id.dismiss_btn);
                    break;
                default:
                    convertView = View.inflate(mDepartInfo, R.layout.list_depart_item, null);
                    holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
                    holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
                    holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
                    holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
                    holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so each branch sets every property explicitly to undo
        // whatever a recycled view held.
        switch (getItemViewType(position)){
            case type_title:
                holder.depart_name_text.setText(mLogic.getDepartItem().getDepartName());
                int departUpId = mLogic.getDepartItem().getDepartUpId();
                // A parent id of 0 means top level: the parent name is blank and not looked up in
                // the map.
                if(departUpId != 0){
                    DepartItem item = mApplication.getDepartData().getDepartMap(departUpId);
                    holder.depart_upper_text.setText(item.getDepartName());
                }else{
                    holder.depart_upper_text.setText("");
                }
                holder.depart_member_num_text.setText(
                        mDepartInfo.getString(R.string.team_create_depart_member_num, mLogic.getDepartItem().getStaffListSize()));
                // Top-level departments hide the parent row and make the name non-clickable. The
                // arrow and listener are removed, because the recycled view may have had them.
                if(mLogic.getDepartItem().getDepartUpId() == 0){
                    holder.depart_upper_layout.setVisibility(View.GONE);
                    holder.depart_upper_line_image.setVisibility(View.GONE);
                    holder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.depart_name_text.setFocusable(false);
                    holder.depart_name_text.setOnClickListener(null);
                }else{
                    holder.depart_upper_layout.setVisibility(View.VISIBLE);
                    holder.depart_upper_line_image.setVisibility(View.VISIBLE);
                    holder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    holder.depart_name_text.setFocusable(true);
                    holder.depart_name_text.setOnClickListener(listener);
                }
                holder.depart_upper_text.setOnClickListener(listener);
                break;
            case type_button:
                // The dismiss button is hidden for a top-level department.
                if(mLogic.getDepartItem().getDepartUpId() == 0){
                    holder.dismiss_btn.setVisibility(View.GONE);
                }else{
                    holder.dismiss_btn.setVisibility(View.VISIBLE);
                    holder.dismiss_btn.setOnClickListener(listener);
                }
                holder.dismiss_btn.setOnClickListener(listener);
                break;
            default:
                // The bottom line and the margin line are mutually exclusive per row.
                if(position == (getCount() - 1)){
                    holder.item_bottom_line.setVisibility(View.VISIBLE);
                    holder.item_margin_line.setVisibility(View.GONE);
                }else{
                    holder.item_bottom_line.setVisibility(View.GONE);
                    holder.item_margin_line.setVisibility(View.VISIBLE);
                }
                // Row position minus 1 is the staff index, so row 1 shows staff index 0. The id is
                // then resolved to its StaffItem.
                StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getDepartItem().getStaffListItem(position - 1));
                holder.item_position_text.setVisibility(View.VISIBLE);
                holder.item_name_text.setText(mItem.getUserName());
                holder.item_position_text.setText(mItem.getUserPosition());
                displayImage(holder.item_pic_image , mItem.getUserUrl());
                break;
        }
        return convertView;
    }

    private void displayImage(ImageView item_pic_image, String url) {
        // The url serves as the cache key, the view tag and the only source URI, so completion
        // callbacks can find the view by key.
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(url)
                .setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(url)
                .setUri(new String[]{url})
                .build();
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. The default head
        // appears while loading, on failure and for an empty url. Corners are rounded by 6 and
        // results are cached on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
                .showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
                .setRoundPixels(6)
                .build();
        ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
    }
    
    class DepartInfoListener implements View.OnClickListener , ImageLoadingListener {

        @Override
        public void onClick(View v) {
            // Routes by view id: dismiss opens the activity's confirm dialog, the name opens the
            // name editor, and the parent text opens the parent picker.
            switch (v.getId()){
                case R.id.dismiss_btn:
                    mDepartInfo.onShowDialog();
                    break;
                case R.id.depart_name_text:
                    mLogic.onEditName();
                    break;
                case R.id.depart_upper_text:
                    mLogic.onEditDepart();
                    break;
            }
        }

        @Override
        public void onLoadingDefault(ImageView image, Bitmap bitmap, int defImg) {
            // Shows an immediately available bitmap, otherwise the given default resource.
            if(bitmap != null){
                image.setImageBitmap(bitmap);
            }else{
                image.setImageResource(defImg);
            }
        }

        @Override
        public void onLoadingComplete(String key, Bitmap bitmap) {
            // A view recycled to another url no longer matches the tag, so it gets no stale
            // bitmap.
            ImageView image = (ImageView) listView.findViewWithTag(key);
            if(image != null){
                image.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingFailed(String key) {

        }

        @Override
        public void onLoadingStarted(String key) {

        }

        @Override
        public void onProgressUpdate(String key, int current, int total) {

        }

    }

    /**
     * Field groups belong to the title row, the button row and member rows respectively.
     */
    private class ViewHolder{

        TextView depart_name_text;
        ImageView depart_upper_line_image;
        LinearLayout depart_upper_layout;
        TextView depart_upper_text;
        TextView depart_member_num_text;
        TextView dismiss_btn;

        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;

    }

}
