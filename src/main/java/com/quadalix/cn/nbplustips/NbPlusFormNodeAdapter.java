/*
 * Shows the form's nodes, each row with the node name, a reporter line and the reporter's avatar.
 * Avatars load through ImageLoader with the picture URL as key and tag. One shared listener
 * handles every row: when a load completes it looks up the image view in the list by that tag and
 * skips the update when no view matches. Rows use the team item layout, and the divider under the
 * last row differs from the one under the others.
 */
package com.quadalix.cn.nbplustips;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

/**
 * 节点列表适配器
 */
class NbPlusFormNodeAdapter extends BaseAdapter {

    /**
     * A single listener instance serves the image loads of all rows.
     */
    private MyLoadListener listener;

    private Context mContext;
    private FormDataInfo dataInfo;
    /**
     * Kept only so that onLoadingComplete can find an image view by tag.
     */
    private ListView listView;

    public NbPlusFormNodeAdapter(Context mContext, FormDataInfo dataInfo, ListView listView){
        this.mContext = mContext;
        this.dataInfo = dataInfo;
        this.listView = listView;
        listener = new MyLoadListener();
    }

    @Override
    public int getCount() {
        return dataInfo.getNodeInfoListSize();
    }

    @Override
    public FormDataInfo.NodeInfo getItem(int position) {
        FormDataInfo.NodeInfo info = dataInfo.getNodeInfo(position);
        return info;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Reuses the team item layout: team_name_text shows the node name and team_id_text the
            // reporter line.
            convertView = View.inflate(mContext, R.layout.list_item_forminfo_team, null);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.node_name_text = (TextView) convertView.findViewById(R.id.team_name_text);
            holder.node_user_text = (TextView) convertView.findViewById(R.id.team_id_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row shows the full bottom line and the others the margin line. With 3 nodes,
        // position 2 gets the bottom line. Both branches set both views because recycled rows keep
        // their earlier visibility.
        if(position == getCount() - 1){
            holder.item_margin_line.setVisibility(View.GONE);
            holder.item_bottom_line.setVisibility(View.VISIBLE);
        }else {
            holder.item_margin_line.setVisibility(View.VISIBLE);
            holder.item_bottom_line.setVisibility(View.GONE);
        }

        FormDataInfo.NodeInfo info = getItem(position);

        holder.node_name_text.setText(info.getNode_name());
        // The reporter label is a literal prefix joined to the reporter's name.
        holder.node_user_text.setText("上报人：" + info.getReport_uName());
        displayImage(holder.item_pic_image, info.getReport_upic());

        return convertView;
    }

    private void displayImage(ImageView picImage, String picUrl) {
        // The same URL serves as cache key, as tag and as the only entry in the URI array.
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(picUrl).setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(picUrl)
                .setUri(new String[]{picUrl})
                .build();

        // The default head image covers loading, failure and an empty URI. RGB_565 stores 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_head_default)
                .showImageForEmptyUri(R.drawable.user_head_default)
                .showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
                .build();

        ImageLoader.getInstance().displayImage(data, picImage, options, listener);
    }

    class MyLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String tag) {
        }

        @Override
        public void onLoadingFailed(String tag) {
        }

        @Override
        public void onLoadingComplete(String tag, Bitmap loadedImage){
            // Finds the row's view by the tag given for this load. The view can be gone or hold
            // another tag once it has scrolled away, and then nothing is set.
            ImageView imageView = (ImageView) listView.findViewWithTag(tag);
            if(imageView != null){
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
            if(mBitmap != null){
                imageView.setImageBitmap(mBitmap);
            }else {
                imageView.setImageResource(imageRes);
            }
        }

        @Override
        public void onProgressUpdate(String tag, int offset, int len){
        }

    }

    class ViewHolder{
        ImageView item_pic_image;
        TextView node_name_text;
        TextView node_user_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }

}
