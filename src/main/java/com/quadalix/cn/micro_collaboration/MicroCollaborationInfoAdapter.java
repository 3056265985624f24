/*
 * Feeds a RefreshIphoneTreeView expandable list with replies grouped under date strings supplied
 * by MicroCollaborationInfoLogic. Group 0 is a blank placeholder ImageView, and every other group
 * shows its date string split into two text views. Each child maps its position to a reply id,
 * fetches the reply, then fills in the author, the text with mentioned users, pictures, files,
 * time and location. The per-reply expand flags in shrinkFlag are shared between rendering and
 * ChildClickListener, so a toggle survives view recycling. Until the first MyTextView callback
 * sets textWidth, onShowContent leaves the content text unset.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.MyTextView;
import com.quadalix.view.RefreshIphoneTreeView;
import com.quadalix.view.UserNameClickableSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

/**
 * The header methods from IphoneTreeHeaderInterface return 0 or do nothing, and getGroup, getChild
 * and the id methods return null or 0, so row data is reached only through logic.
 */
class MicroCollaborationInfoAdapter extends BaseExpandableListAdapter
        implements MyTextView.CalculateLineCountCallBack, IphoneTreeHeaderInterface {

    /**
     * The hosting activity, used as the Context for inflating views, reading strings and starting
     * activities.
     */
    private MicroCollaborationInfo info;
    /**
     * Supplies the group date strings, child counts, reply ids and reply data.
     */
    private MicroCollaborationInfoLogic logic;

    private DateLogic mDateLogic;
    // 在头部显示日期的IphoneTreeView
    private RefreshIphoneTreeView listView;
    // 缩进标识集合
    private LinkedHashMap<Integer, Boolean> shrinkFlag;
    // 时间格式
    private String pattern = "HH:mm";
    // Logic
    private FileLogic fileLogic;

    private TeamApplication ta;

    /**
     * Holds the first value passed to onLineCountCallBack and is then used as the width for
     * createWorkingLayout; while it is 0 or less, content text is not set.
     */
    private int textWidth;
    /**
     * Opened when a reply with more than one file has its file area tapped.
     */
    private FileListDialog fileListDialog;

    /**
     * 总共有两种分组，index=0的分组头部是一个空白的ImageView，其他分组显示日期。
     */
    private final int
            group_type_count = 2,
            group_type_not_show = 0, // index=0的分组显示空白组
            group_type_show = 1;// 显示正常分组信息

    /**
     * The application must be a TeamApplication, or the cast in the last line throws
     * ClassCastException.
     */
    public MicroCollaborationInfoAdapter(MicroCollaborationInfo info, MicroCollaborationInfoLogic logic,
                                      RefreshIphoneTreeView listView) {
        this.info = info;
        this.logic = logic;
        this.listView = listView;
        this.mDateLogic = new DateLogic(info);

        this.shrinkFlag = new LinkedHashMap<Integer, Boolean>();
        this.fileLogic = new FileLogic();
        this.fileListDialog = new FileListDialog(info);
        this.ta = (TeamApplication) info.getApplication();
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int lineCount) {
        // Only the first callback is kept; notifyDataSetChanged re-binds the rows so that their
        // content is measured and set now that a width exists.
        if (textWidth <= 0) {
            textWidth = lineCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Hides the file area when there are no files, shows a summary when there are several, and
     * shows one file's own logo, name and size when there is exactly one.
     */
    private void onShowFile(LinearLayout file_layout, ImageView logo_img, TextView name_text,
                            TextView size_text, CollaborationData item) {
        ArrayList<FileItemData> file_list = item.getFileList();
        if (file_list.size() <= 0) {
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
            // Example: two files of 1000 and 2000 bytes give the all-files logo, the count string
            // for 2, and a total of 3000 passed to getFormetFileSize.
            if (file_list.size() != 1) {
                logo_img.setImageResource(R.drawable.file_type_logo_all);
                name_text.setText(info.getString(R.string.file_num_tips, file_list.size()));
                long total_size = 0;
                for (int i = 0; i < file_list.size(); i++) {
                    total_size += file_list.get(i).getFileSize();
                }
                size_text.setText(fileLogic.getFormetFileSize(total_size));
            } else {
                FileItemData data = file_list.get(0);
                // Type codes 0 to 3 each pick their own logo, and any other code gets the generic
                // one.
                switch (data.getFileType()) {
                    case 0:
                        logo_img.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:
                        logo_img.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:
                        logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:
                        logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                        break;
                    default:
                        logo_img.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                name_text.setText(data.getFileName());
                size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
            }
        }
    }

    /**
     * More than one picture uses the nine-slot grid; slot i shows picture i, so pictures past the
     * ninth are not shown. A single picture uses one_pic_image at a show width of 150dp converted
     * to pixels, and no pictures hides both.
     */
    private void onShowPic(ImageView one_pic_image, View pic_include, CollaborationData item, ChildClickListener
            listener) {
        if (item.getPicList().size() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            int[] int_id = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
                    R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image,};
            for (int i = 0; i < int_id.length; i++) {
                ImageView image = (ImageView) pic_include.findViewById(int_id[i]);
                // Every slot gets the listener, hidden ones included; onClick maps each slot id to
                // its picture index.
                image.setOnClickListener(listener);
                if (i < item.getPicList().size()) {
                    image.setVisibility(View.VISIBLE);
                    displayImage(image, item.getPicList().get(i).getSmall_pic_url(), listener, 0,
                            R.drawable.pic_down_default);
                } else {
                    // Clears the tag left from an earlier bind, so that tag lookups such as the
                    // one in onLoadingComplete no longer match this hidden, recycled slot.
                    image.setTag("");
                    image.setVisibility(View.GONE);
                }
            }
        } else {
            if (item.getPicList().size() > 0) {
                pic_include.setVisibility(View.GONE);
                one_pic_image.setVisibility(View.VISIBLE);
                one_pic_image.setOnClickListener(listener);
                displayImage(one_pic_image, item.getPicList().get(0).getSmall_pic_url(),
                        listener, new PictureLogic().dip2px(ta, 150.0F), R.drawable.pic_down_default);
            } else {
                pic_include.setVisibility(View.GONE);
                one_pic_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The URL serves as the cache key, the tag and the only URI. The given drawable is used as the
     * stub, the fail image and the empty-URI image, and listener receives the loading callbacks.
     */
    private void displayImage(ImageView pic_image, String url, ImageLoadingListener
            listener, float showWidth, int defaltDrawabel) {
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url)
                .setUri(new String[]{url}).build();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel)
                .showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth).showStubImage(defaltDrawabel)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(data, pic_image, options, listener);
    }

    private void onShowContent(MyTextView content_text, TextView shrink_text, CollaborationData item,
                               int otherId) {
        // Hidden only when the text is null or blank and no users are mentioned; mentions alone
        // still show the view.
        if ((item.getContent() == null || item.getContent().trim().length() == 0) && item.getUserList().size() <= 0) {
            content_text.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        } else {
            content_text.setVisibility(View.VISIBLE);
            if (textWidth > 0) {
                content_text.setText(item.getContent());
                // Appends the mention spans after the plain text; the combined CharSequence is
                // stored on the item so a toggle in ChildClickListener can restore it without
                // rebuilding it.
                onShowRelateUser(content_text, item);
                item.setContentCs(content_text.getText());
                CharSequence cs = item.getContentCs();
                int line = item.getLineCount();
                // The line count is measured once and cached on the item; a stored value above 0
                // skips the layout work on later binds.
                if (cs != null && cs.length() > 0 && line <= 0) {
                    Layout layout = content_text.createWorkingLayout(cs, textWidth);
                    line = layout.getLineCount();
                    item.setLineCount(line);
                }
                // Example: 8 lines with the flag false gives 5 max lines and the expand label, and
                // with the flag true gives unlimited lines and the retract label. A text of 5
                // lines or fewer hides the toggle.
                if (line > 5) {
                    shrink_text.setVisibility(View.VISIBLE);
                    if (getShrinkFlag(otherId)) {
                        content_text.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    } else {
                        content_text.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                } else {
                    shrink_text.setVisibility(View.GONE);
                }
                content_text.setText(item.getContentCs());
            } else {
                shrink_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends one clickable span per mentioned user to whatever text is already there, then a
     * trailing space.
     */
    private void onShowRelateUser(TextView text, CollaborationData item) {
        UserItem user;
        UserNameClickableSpan cSpan;
        SpannableString spString;
        String format;
        for (int i = 0; i < item.getUserList().size(); i++) {
            user = item.getUserList().get(i);
            cSpan = new UserNameClickableSpan(info, user);
            format = cSpan.getClickStr();
            spString = new SpannableString(format);
            // The span covers the whole label, from 0 to its length.
            spString.setSpan(cSpan, 0, format.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.append(spString);
        }
        text.append(" ");
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A first read for an id stores false, so later reads and the toggle in onClick always find a
     * key.
     */
    private boolean getShrinkFlag(int otherId) {
        if (!shrinkFlag.containsKey(otherId)) {
            putShrinkFlag(otherId, false);
        }
        return shrinkFlag.get(otherId);
    }

    private void putShrinkFlag(int otherId, boolean flag) {
        shrinkFlag.put(otherId, flag);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * @Destription 子View的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        String createTime;
        createTime = logic.getGroupItem(groupPosition);
        return logic.getChildSize(createTime);
    }

    @Override
    public int getGroupCount() {
        return logic.getGroupSize();
    }

    /**
     * @Destription 分组总共有两种（第一种为空项，第二种为有信息数据的分组）
     */
    @Override
    public int getGroupTypeCount() {
        return group_type_count;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the listeners on the inner views.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {

    }

    @Override
    public void onTitleViewClick(int groupPosition, int status) {

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        return 0;
    }

    /**
     * 日期分组，当index=0时，返回的是一个空白的ImageView对象，用来占位，
     * 其他情况下返回正常的显示日期的布局对象
     *
     * @see android.widget.ExpandableListAdapter#getGroupView(int,
     * boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expands each group as it is drawn, so every group stays open.
        listView.expandGroup(groupPosition);
        View view;
        int type = getGroupType(groupPosition);
        // The placeholder group ignores convertView and builds a new empty ImageView each time.
        if (type == group_type_not_show) {
            ImageView image = new ImageView(info);
            view = image;
        } else {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                view = View.inflate(info, R.layout.list_bus_pro_item_date, null);
                holder.date_layout = (LinearLayout) view.findViewById(R.id.date_layout);
                holder.date_week = (TextView) view.findViewById(R.id.date_week);
                holder.date_time = (TextView) view.findViewById(R.id.date_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GroupViewHolder) view.getTag();
            }
            String dateStr = logic.getGroupItem(groupPosition);
            // A 13-character string is split: characters 0 to 9 go to date_time, character 10 is
            // skipped, and characters 11 to 12 go to date_week. Null or any other length blanks
            // both.
            if (dateStr != null && dateStr.length() == 13) {
                holder.date_week.setText(dateStr.substring(11, dateStr.length()));
                holder.date_time.setText(dateStr.substring(0, 10));
            } else {
                holder.date_week.setText("");
                holder.date_time.setText("");
            }
        }
        return view;
    }

    /**
     * @Destription 返回显示一条回复信息的子项布局
     * @see android.widget.ExpandableListAdapter#getChildView(int, int,
     * boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Standard holder pattern: views are looked up once per inflated layout and then reused
        // through the tag.
        View view;
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            view = View.inflate(info, R.layout.list_item_micro_collaboration_detail_reply, null);
            // 注意：一般不在view.findViewById中判断对象是否为空，除非做异常处理
            holder.userName_text = (TextView) view.findViewById(R.id.name_text);
            holder.user_head_image = (ImageView) view.findViewById(R.id.user_head_image);
            holder.content_text = (MyTextView) view.findViewById(R.id.content_text);
            holder.shrink_text = (TextView) view.findViewById(R.id.shrink_text);
            holder.one_pic_image = (ImageView) view.findViewById(R.id.one_pic_image);
            holder.pic_include = view.findViewById(R.id.pic_include);
            holder.location_text = (TextView) view.findViewById(R.id.location_text);
            holder.file_layout = (LinearLayout) view.findViewById(R.id.file_layout);
            holder.file_logo_img = (ImageView) view.findViewById(R.id.file_logo_img);
            holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
            holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
            holder.time_text = (TextView) view.findViewById(R.id.time_text);
            // Registered once per inflated row; only the first callback across all rows changes
            // textWidth.
            holder.content_text.setCalculateLineCountCallBack(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) view.getTag();
        }
        // The child position becomes a reply id and then the reply. A new listener is made on each
        // bind, carrying this row's positions, data and view.
        int otherId = logic.getReplyIdInGroupItem(groupPosition, childPosition);
        CollaborationData data = logic.getReplyData(otherId);
        ChildClickListener listener = new ChildClickListener(groupPosition, childPosition, data, view);

        // The staff entry found for the author is used directly for the head image URL, so it must
        // exist.
        StaffItem userItem = ta.getDepartData().getStaffMap(data.getUserId());

        displayImage(holder.user_head_image, userItem.getUserUrl(), listener, 0, R.drawable.user_head_default);

        holder.userName_text.setText(data.getUserName());

        onShowContent(holder.content_text, holder.shrink_text, data, data.getId());
        onShowPic(holder.one_pic_image, holder.pic_include, data, listener);
        onShowFile(holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text, data);

        // 发表时间
        holder.time_text.setText(mDateLogic.getDate(data.getCreateTime() * 1000L, pattern));
        // 位置信息
        String lon = data.getLongitude();
        String lat = data.getLatitude();
        // Location is shown only when both coordinates are non-blank, and a blank address falls
        // back to a fixed label.
        if (lon == null || lon.trim().length() <= 0 || lat == null || lat.trim().length() <= 0) {
            holder.location_text.setVisibility(View.GONE);
        } else {
            String address = data.getDetail_addr();
            if (address == null || address.trim().length() == 0) {
                holder.location_text.setText("未知路段");
            } else {
                holder.location_text.setText(address);
            }
            holder.location_text.setVisibility(View.VISIBLE);
        }
        // Listeners are attached even when these views are hidden.
        holder.location_text.setOnClickListener(listener);
        holder.shrink_text.setOnClickListener(listener);
        holder.file_layout.setOnClickListener(listener);
        return view;
    }

    /**
     * @return type=0，index=0的分组，特殊分组，用来占位
     * @return type=1，正常的日期分组（有信息数据的）
     * @Destription 获取分组类型（总共两种），index=0为第一种，后面的为第二种
     */
    @Override
    public int getGroupType(int groupPosition) {
        // Only position 0 is the placeholder type, which matches the two types counted in
        // getGroupTypeCount.
        return groupPosition == 0 ? group_type_not_show : group_type_show;
    }

    /**
     * Handles taps on one row's parts and the image-loading callbacks for its pictures.
     */
    class ChildClickListener implements View.OnClickListener, ImageLoadingListener {

        private int groupPosition, childPosition;
        private CollaborationData data;
        private View convertView;

        private ChildClickListener(int groupPosition, int childPosition, CollaborationData data, View convertView) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.data = data;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.location_text:
                    String lon = data.getLongitude();
                    String lat = data.getLatitude();
                    // Opens the map only when both coordinates parse as doubles; a
                    // NumberFormatException is swallowed and the tap does nothing.
                    if (lon != null && lon.trim().length() > 0 && lat != null && lat.trim().length() > 0) {
                        try {
                            double longitude = Double.parseDouble(lon);
                            double latitude = Double.parseDouble(lat);
                            String address = data.getDetail_addr();
                            Intent intent = new Intent(info, MapActivity.class);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("addressName", address);
                            info.startActivity(intent);
                        } catch (NumberFormatException e) {

                        }
                    }
                    break;
                case R.id.file_layout:
                    // One file opens FileRecvCheck with its path, size and name; several open the
                    // list dialog; none does nothing.
                    if (data.getFileList().size() == 1) {
                        Intent mIntent = new Intent(info, FileRecvCheck.class);
                        FileItemData file_data = data.getFileList().get(0);
                        mIntent.putExtra("File_url", file_data.getFilePath());
                        mIntent.putExtra("File_size", file_data.getFileSize());
                        mIntent.putExtra("File_name", file_data.getFileName());
                        info.startActivity(mIntent);
                    } else if (data.getFileList().size() > 1) {
                        fileListDialog.showDialog(data.getFileList());
                    }
                    break;
                // The single picture and the first grid slot both open the gallery at index 0.
                case R.id.one_pic_image:
                case R.id.one_row_one_image:
                    onStartShowBig(0, data);
                    break;
                case R.id.one_row_twe_image:
                    onStartShowBig(1, data);
                    break;
                case R.id.one_row_tree_image:
                    onStartShowBig(2, data);
                    break;
                case R.id.twe_row_one_image:
                    onStartShowBig(3, data);
                    break;
                case R.id.twe_row_twe_image:
                    onStartShowBig(4, data);
                    break;
                case R.id.twe_row_tree_image:
                    onStartShowBig(5, data);
                    break;
                case R.id.tree_row_one_image:
                    onStartShowBig(6, data);
                    break;
                case R.id.tree_row_twe_image:
                    onStartShowBig(7, data);
                    break;
                case R.id.tree_row_tree_image:
                    onStartShowBig(8, data);
                    break;
                case R.id.shrink_text:

                    // Uses the row view captured at bind time, flips the flag, restores the stored
                    // spanned text, and applies the same line limits as onShowContent.
                    MyTextView content_text = (MyTextView) convertView.findViewById(R.id.content_text);
                    TextView shrink_text = (TextView) convertView.findViewById(R.id.shrink_text);
                    int otherId = data.getId();
                    putShrinkFlag(otherId, !getShrinkFlag(otherId));
                    content_text.setText(data.getContentCs());
                    if (getShrinkFlag(otherId)) {
                        content_text.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    } else {
                        content_text.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                    // Reselects this child so the list keeps the toggled row in view after its
                    // height changes.
                    listView.setSelectedChild(groupPosition, childPosition, true);
                    break;
                default:
                    break;
            }

        }

        /**
         * Passes the whole picture list and the tapped index as a Parcelable under "picData".
         */
        private void onStartShowBig(int index, CollaborationData data) {
            Intent intent = new Intent(info, ShowBigGalleryActivity.class);
            PicData picData = new PicData();
            picData.setImageUrls(data.getPicList());
            picData.setIndex(index);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("picData", picData);
            intent.putExtras(mBundle);
            info.startActivity(intent);
        }

        @Override
        public void onLoadingStarted(String Tag) {

        }

        @Override
        public void onLoadingFailed(String Tag) {

        }

        @Override
        public void onLoadingComplete(String Tag, Bitmap loadedImage) {
            // Looks up the target by tag across the whole list rather than holding a view, so the
            // bitmap goes to whichever view carries the tag now, for example after recycling.
            ImageView imageView = (ImageView) listView.findViewWithTag(Tag);
            if (imageView != null) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
            // Uses the bitmap when one is supplied, otherwise the fallback resource.
            if (mBitmap != null) {
                imageView.setImageBitmap(mBitmap);
            } else {
                imageView.setImageResource(imageRes);
            }
        }

        @Override
        public void onProgressUpdate(String imageUri, int current, int total) {

        }
    }

    // 正常显示数据的分组布局ViewHolder
    class GroupViewHolder {

        /**
         * Only date_layout, date_week and date_time are filled in getGroupView.
         */
        TextView userName_text, newly_text, date_week, date_time;
        LinearLayout newly_layout, title_layout, date_layout;
        MyTextView title_text;
    }

    // 正常显示数据的子View布局的ViewHolder
    class ChildViewHolder {

        TextView userName_text;
        ImageView user_head_image;
        MyTextView content_text;
        TextView shrink_text;
        ImageView one_pic_image;
        View pic_include;
        TextView location_text;
        LinearLayout file_layout;
        TextView file_name_text;
        TextView file_size_text;
        TextView time_text;
        ImageView file_logo_img;
    }
}
