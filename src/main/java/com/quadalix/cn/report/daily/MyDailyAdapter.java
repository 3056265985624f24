/*
 * Binds a ListView of daily reports: adapter position 0 is a header showing how many new replies
 * exist, and each later position maps to a report index in MyDailyLogic. getView inflates or
 * reuses a row, caches its child views in a ViewHolder tag, then fills it through the onShow
 * helpers for recipients, content, time, replies, pictures and files. Report content is only
 * measured and set once the first MyTextView has reported its width through onLineCountCallBack.
 * The expand or collapse state of each report is kept in shrinkFlag by report id and is shared
 * between binding and the toggle click. Per-row listeners route clicks back to the fragment's
 * reply editor, the gallery, the file viewer or dialogs.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.cn.report.newlyreply.NewlyReplyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class MyDailyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack, LongClickDialog.OnListItemDialogListener {

    /**
     * View type ids; ListView uses them as recycler slots, so they must stay in the range 0 to
     * getViewTypeCount() - 1.
     */
    private final int type_newly = 0;
    private final int type_daliy = 1;

    private MyDailyFragment mFragment;
    private MyDailyLogic mLogic;
    private LayoutInflater inflater;
    private TeamApplication ta;
    private ListView mListView;
    private DateLogic mDateLogic;

    /**
     * Maps report id to expanded (true) or collapsed (false); a missing id counts as collapsed and
     * is inserted by getShrinkFlag on first read.
     */
    private LinkedHashMap<Integer, Boolean> shrinkFlag;

    /**
     * Pixel width for measuring content, taken from the first MyTextView callback; while it is
     * zero or less, onShowContent hides the toggle and sets no text.
     */
    private int textWidth;

    /**
     * Header row height when there are new replies: 49 dp converted by PictureLogic.dip2px, plus
     * one pixel.
     */
    private final int height;

    private LongClickDialog mLongClickDialog;
    private DailyUserDialog userDialog;
    private FileLogic fileLogic;
    private FileListDialog fileListDialog;

    public MyDailyAdapter(MyDailyFragment fragment, MyDailyLogic logic, ListView mListView) {
        this.mFragment = fragment;
        this.mLogic = logic;
        this.mListView = mListView;
        inflater = LayoutInflater.from(fragment.getActivity());
        ta = (TeamApplication) fragment.getActivity().getApplication();
        mDateLogic = new DateLogic(ta);

        shrinkFlag = new LinkedHashMap<>();

        height = new PictureLogic().dip2px(ta, 49) + 1;

        mLongClickDialog = new LongClickDialog(fragment.getActivity(), this);
        userDialog = new DailyUserDialog(fragment.getActivity());

        fileLogic = new FileLogic();
        fileListDialog = new FileListDialog(fragment.getActivity());
    }

    /**
     * Keeps only the first width that arrives while textWidth is not yet positive, then re-binds
     * every row so onShowContent can measure with it. A non-positive Width is stored as is, so a
     * later callback may still replace it.
     */
    @Override
    public void onLineCountCallBack(MyTextView view, int Width) {
        if (textWidth <= 0) {
            textWidth = Width;
            notifyDataSetChanged();
        }
    }

    /**
     * Whatever item was chosen, the report's full content is copied. RowId carries the list index
     * that DailyListener.onLongClick passed in, not a report id, so it is converted through
     * getReportId first.
     */
    @Override
    public void onListItemDialog(long RowId, int type, String Content) {
        int index = (int) RowId;
        int reportId = mLogic.getReportId(index);
        ReportItem mItem = mLogic.getReportItem(reportId);
        AndroidSystem.getIntent().onCopyText(mFragment.getActivity(), mItem.getReportContent());
    }

    /**
     * One row per report plus the header row, so an empty report list still yields one row.
     */
    @Override
    public int getCount() {
        int num = mLogic.getReportIdsListSize();
        return num + 1;
    }

    /**
     * Rows are resolved by position through mLogic, so no item object or stable id is supplied
     * here or in getItemId.
     */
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
     * Only position 0 is the header; every other position is a report row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return type_newly;
        } else {
            return type_daliy;
        }
    }

    /**
     * Two phases: create or reuse the row and its ViewHolder, then bind data by view type. Reuse
     * relies on ListView handing back a convertView of the same type, because the holder's fields
     * are filled for one layout only.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case type_newly:
                    // Inflated with no parent, so the row gets no layout params from a parent
                    // here; the header sets its own params during binding.
                    convertView = inflater.inflate(R.layout.list_daily_newly_item, null);
                    mHolder.newlyHeadImg = (ImageView) convertView.findViewById(R.id.newly_msg_head);
                    mHolder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
                    break;
                case type_daliy:
                    convertView = inflater.inflate(R.layout.list_daily_item, null);
                    mHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
                    mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
                    mHolder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
                    mHolder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
                    mHolder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
                    mHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
                    mHolder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
                    mHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
                    mHolder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
                    mHolder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
                    mHolder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);
                    mHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
                    mHolder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
                    mHolder.pic_include = convertView.findViewById(R.id.pic_include);
                    mHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
                    mHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
                    mHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
                    mHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);

                    // Registers for the width callback that feeds textWidth.
                    mHolder.item_content_text.setCalculateLineCountCallBack(this);
                    break;
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        switch (getItemViewType(position)) {
            case type_newly:
                // The fragment must be hosted by DailyFragmentActivity, or this cast throws.
                int num = ((DailyFragmentActivity) mFragment.getActivity()).getNewlyNum();
                // With no new replies the header cannot be removed, since getCount includes it, so
                // it is shrunk to a 1 px high row instead.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, num > 0 ? height : 1);
                convertView.setLayoutParams(params);

                // When num is 0 the text, avatar and click listener are left as they were; the 1
                // px height keeps them out of sight.
                if (num > 0) {
                    DailyNewlyListener mListener = new DailyNewlyListener();
                    mHolder.newlyMsgTv.setText(ta.getString(R.string.newlymsg_num_tips, num));
                    int replyerId = ta.getNewReportReplayData().getDailyReplyerId();
                    StaffItem mStaff = ta.getDepartData().getStaffMap(replyerId);
                    displayImage(mHolder.newlyHeadImg, mStaff.getUserUrl(), mListener, 0, R.drawable.user_head_default);
                    mHolder.newlyMsgTv.setOnClickListener(mListener);
                }

                break;
            case type_daliy:
                // Subtract the header row: position 3 gives index 2, which mLogic maps to a report
                // id.
                int index = position - 1;

                // A new listener is made on each bind, so clicks on a recycled row act on the
                // report that is bound now.
                DailyListener mListener = new DailyListener(index, convertView);
                int reportId = mLogic.getReportId(index);
                ReportItem mItem = mLogic.getReportItem(reportId);
                StaffItem mStaff = ta.getDepartData().getStaffMap(mItem.getReporterId());
                displayImage(mHolder.user_head_image, mStaff.getUserUrl(), mListener, 0, R.drawable.user_head_default);

                // The display name falls back from the report's name to the staff name and then to
                // the staff id as text, for example "1024" when both names are blank. The result
                // is written back to the item, so later binds skip the lookup.
                String userName = mItem.getReporterName();
                if (userName == null || userName.trim().length() == 0) {
                    userName = mStaff.getUserName();
                    if (userName == null || userName.trim().length() == 0) {
                        userName = mStaff.getUserId() + "";
                    }
                    mItem.setReporterName(userName);
                }
                mHolder.item_name_text.setText(userName);

                mHolder.item_lebel_text.setText(mItem.getReportLebel());

                // Each helper fully resets its views for this report, because a recycled row still
                // shows whatever the previous report left in it.
                onShowSendTo(mHolder.report_sendto_text, mHolder.report_copyto_lebel, mHolder.report_copyto_text, mItem);
                onShowContent(mHolder.item_content_text, mHolder.item_shrink, mItem);
                onShowTime(mHolder.item_time_text, mItem);
                onShowReply(index, convertView, mHolder.reply_layout, mItem);
                onShowPic(mHolder.one_pic_image, mHolder.pic_include, mItem, mListener);
                onShowFile(mHolder.file_layout, mHolder.file_logo_img, mHolder.file_name_text, mHolder.file_size_text, mItem);

                // Listeners are reassigned on every bind for the same recycling reason.
                mHolder.handle_image.setOnClickListener(mListener);
                mHolder.item_shrink.setOnClickListener(mListener);
                mHolder.item_content_text.setOnLongClickListener(mListener);
                mHolder.detail_logo_img.setOnClickListener(mListener);
                mHolder.file_layout.setOnClickListener(mListener);
                break;
        }

        return convertView;
    }

    /**
     * Hides the file row when there are no files. For several files it shows a generic icon, a
     * count and the summed size. For one file it picks an icon from its type code and shows its
     * own name and size.
     */
    private void onShowFile(LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text, TextView file_size_text, ReportItem mItem) {

        ArrayList<FileItemData> list = mItem.getFileList();


        if (list.size() <= 0) {
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
            if (list.size() != 1) {
                file_logo_img.setImageResource(R.drawable.file_type_logo_all);
                file_name_text.setText(mFragment.getString(R.string.file_num_tips, list.size()));
                // Sizes are summed as a long before formatting; for example 1000 and 2500 give
                // 3500 for getFormetFileSize.
                long size = 0;
                for (int i = 0; i < list.size(); i++) {
                    size += list.get(i).getFileSize();
                }
                file_size_text.setText(fileLogic.getFormetFileSize(size));
            } else {

                FileItemData item = list.get(0);
                int type = item.getFileType();
                // Type codes 0 to 3 get specific icons; any other code gets the generic one.
                switch (type) {
                    case 0:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                        break;
                    default:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                file_name_text.setText(item.getFileName());
                file_size_text.setText(fileLogic.getFormetFileSize(item.getFileSize()));
            }
        }
    }

    /**
     * Builds the recipient text from the user list only when the cached name is blank, then stores
     * it on the item. The copy-to label and text appear only when the copy list is non-empty.
     * getUserName and getCopyUserName are trimmed directly, so they must not return null.
     */
    private void onShowSendTo(TextView sendto_text, TextView copyto_lebel, TextView copyto_text, ReportItem item) {
        if (TextUtils.isEmpty(item.getUserName().trim())) {
            ArrayList<UserItem> list = item.getUserList();
            if (list.size() > 0) {
                item.setUserName(getUserNames(list));
            }
        }

        sendto_text.setText(item.getUserName().trim());

        ArrayList<UserItem> list = item.getCopyList();
        if (list.size() > 0) {
            copyto_lebel.setVisibility(View.VISIBLE);
            copyto_text.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getCopyUserName().trim())) {
                item.setCopyUserName(getUserNames(list));
            }
            copyto_text.setText(item.getCopyUserName().trim());
        } else {
            copyto_lebel.setVisibility(View.GONE);
            copyto_text.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names with ", " and adds no trailing separator: [A, B, C] gives "A, B, C", and an
     * empty list gives "".
     */
    private String getUserNames(ArrayList<UserItem> list) {
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getUserName();
            temp.append(name);
            if (i != list.size() - 1) {
                temp.append(", ");
            }
        }
        return temp.toString();
    }

    /**
     * The line count is computed once per item by laying the content out at textWidth, then cached
     * on the item. Only counts above five show the toggle, with the current state read from
     * shrinkFlag. For example, 8 lines collapsed gives max 5 lines and the expand label. Blank
     * content is never measured, so its cached count stays at or below zero and the toggle stays
     * hidden.
     */
    private void onShowContent(MyTextView view, TextView shrink, ReportItem mItem) {
        if (textWidth > 0) {
            String mContent = mItem.getReportContent();

            int lineCount = mItem.getLineCount();

            // A positive cached line count skips re-measuring. The count is therefore tied to the
            // first textWidth it was measured with.
            if (!TextUtils.isEmpty(mContent.trim()) && lineCount <= 0) {
                Layout mLayout = view.createWorkingLayout(mContent, textWidth);
                lineCount = mLayout.getLineCount();
                mItem.setLineCount(lineCount);
            }

            if (lineCount > 5) {
                shrink.setVisibility(View.VISIBLE);
                if (getShrinkFlag(mItem.getReportId())) {
                    view.setMaxLines(Integer.MAX_VALUE);
                    shrink.setText(R.string.content_retract);
                } else {
                    view.setMaxLines(5);
                    shrink.setText(R.string.content_expand);
                }
            } else {
                shrink.setVisibility(View.GONE);
            }
            view.setText(mContent);
        } else {
            shrink.setVisibility(View.GONE);
        }
    }

    /**
     * Reading an unknown id also records it as collapsed, so the map keeps an entry for every
     * report that has been checked.
     */
    private boolean getShrinkFlag(int id) {
        if (!shrinkFlag.containsKey(id)) {
            putShrinkFlag(id, false);
        }
        return shrinkFlag.get(id);
    }

    /**
     * Callers pass a report id here despite the parameter name.
     */
    private void putShrinkFlag(int index, boolean isShrink) {
        shrinkFlag.put(index, isShrink);
    }

    /**
     * Two or more images fill a 3x3 grid in row-major order; slots beyond the image count are
     * hidden, and with more than nine images only the first nine appear. A single image uses the
     * standalone view at a 150 dp display width. With no images both views are hidden.
     */
    private void onShowPic(ImageView image, View include, ReportItem mItem, DailyListener mListener) {
        if (mItem.getImageUrls().size() > 1) {
            image.setVisibility(View.GONE);
            include.setVisibility(View.VISIBLE);
            int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, R.id.twe_row_one_image, R.id.twe_row_twe_image,
                    R.id.twe_row_tree_image, R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            for (int i = 0; i < imageIds.length; i++) {
                ImageView mImage = (ImageView) include.findViewById(imageIds[i]);
                mImage.setOnClickListener(mListener);
                if (i < mItem.getImageUrls().size()) {
                    mImage.setVisibility(View.VISIBLE);
                    displayImage(mImage, mItem.getImageUrls().get(i).getSmall_pic_url(), mListener, 0, R.drawable.pic_down_default);
                } else {
                    // Hidden grid slots get an empty tag, replacing whatever tag the slot held for
                    // an earlier report.
                    mImage.setTag("");
                    mImage.setVisibility(View.GONE);
                }
            }
        } else if (mItem.getImageUrls().size() > 0) {
            include.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(mListener);
            displayImage(image, mItem.getImageUrls().get(0).getSmall_pic_url(), mListener, new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
        } else {
            include.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the reply views from scratch on every bind; without removeAllViews a recycled row
     * would pile up replies from earlier reports. Formatted name and content are cached on each
     * reply item. A computed time string is not stored back, so it is recomputed against the
     * current time on each bind.
     */
    private void onShowReply(int index, View convertView, LinearLayout layout, ReportItem mItem) {
        layout.removeAllViews();
        ArrayList<Integer> replyList = new ArrayList<Integer>();
        replyList.addAll(mLogic.getReplyList(mItem.getReportId()));
        if (replyList.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            // Read once per row so every reply in it is dated against the same current time.
            int cTime = ta.getCurrSystermTime();
            for (int i = 0; i < replyList.size(); i++) {
                View reply = inflater.inflate(R.layout.include_reply_layout, null);
                LinearLayout include = (LinearLayout) reply.findViewById(R.id.reply_item);
                TextView nameTv = (TextView) reply.findViewById(R.id.reply_name);
                TextView timeTv = (TextView) reply.findViewById(R.id.reply_time);
                TextView textTv = (TextView) reply.findViewById(R.id.reply_text);

                int id = replyList.get(i);
                ReportReplyItem mReplyItem = mLogic.getReplyItem(id);
                CharSequence nameCS = mReplyItem.getReplyNameCS();
                if (nameCS == null) {
                    nameCS = SendReplyLogic.getReplyShowName(ta, mReplyItem);
                    mReplyItem.setReplyNameCS(nameCS);
                }
                nameTv.setText(nameCS);
                String timeStr = mReplyItem.getReplyTimeStr();
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, mReplyItem, cTime);
                }
                timeTv.setText(timeStr);
                CharSequence contentCS = mReplyItem.getReplyContentCS();
                if (contentCS == null) {
                    contentCS = SendReplyLogic.getReplyShowContent(ta, mReplyItem.getReplyContent());
                    mReplyItem.setReplyContentCS(contentCS);
                }
                textTv.setText(contentCS);

                // Replies written by the signed-in user get no click listener; tapping anyone
                // else's reply opens the editor addressed to that replier.
                if (mReplyItem.getReplyerId() != ta.getUserInfo().getUserId()) {
                    include.setOnClickListener(new ReplyItemListener(mItem.getReportId(), convertView, mReplyItem.getReplyerId(), mReplyItem.getReplyerName()));
                }

                layout.addView(reply);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void onShowTime(TextView timeTv, ReportItem ri) {
        String timeStr = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, ri.getReportTime(), ta.getCurrSystermTime());
        timeTv.setText(timeStr);
    }

    /**
     * The URL serves as cache key, tag and the only URI. imgId is used for the stub, failed and
     * empty-URL images, and mWidth is 0 for avatars and grid cells. RGB_565 stores 2 bytes per
     * pixel, compared with 4 for ARGB_8888. Results go back through mListener.
     */
    private void displayImage(ImageView image, String url, ImageLoadingListener mListener, float mWidth, int imgId) {

        DisplayImageData mData = new DisplayImageData.Builder()
                .setKey(url)
                .setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(url)
                .setUri(new String[]{url})
                .build();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置颜色模式
                .showImageOnFail(imgId)
                .showImageForEmptyUri(imgId)
                .setShowWidth(mWidth)
                .showStubImage(imgId)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance()
                .displayImage(mData, image, options, mListener);
    }

    /**
     * Hides the reply editor, then opens the gallery with all of the report's images, starting at
     * pagerIndex. index is the list index, not a report id.
     */
    private void onStartShowBig(int pagerIndex, int index) {
        mFragment.onGoneEditText();
        int reportId = mLogic.getReportId(index);
        ReportItem mItem = mLogic.getReportItem(reportId);

        Intent intent = new Intent(mFragment.getActivity(), ShowBigGalleryActivity.class);
        PicData mPic = new PicData();
        mPic.setImageUrls(mItem.getImageUrls());
        mPic.setIndex(pagerIndex);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("picData", mPic);
        intent.putExtras(mBundle);
        mFragment.startActivity(intent);
    }

    /**
     * Opens the editor in mode 2, addressed to a specific replier on the given report.
     */
    private class ReplyItemListener implements View.OnClickListener {

        private int reportId;
        private View convertView;
        private int receiverId;
        private String receiverName;

        private ReplyItemListener(int reportId, View convertView, int receiverId, String receiverName) {
            this.reportId = reportId;
            this.convertView = convertView;
            this.receiverId = receiverId;
            this.receiverName = receiverName;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_item:
                    mFragment.onShowEditText(2, reportId, convertView, receiverId, receiverName);
                    break;
            }
        }

    }

    /**
     * One instance per bound report row, holding its list index and row view for clicks, image
     * callbacks and long-clicks.
     */
    private class DailyListener implements View.OnClickListener, ImageLoadingListener, View.OnLongClickListener {

        private int index;
        private View convertView;

        private DailyListener(int index, View convertView) {
            this.convertView = convertView;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The single image and the first grid cell both open page 0. Grid cell at row r
                // and column c, counted from 0, opens page 3r + c; for example twe_row_twe_image
                // gives 3 x 1 + 1 = 4.
                case R.id.one_pic_image:
                case R.id.one_row_one_image:
                    onStartShowBig(0, index);
                    break;
                case R.id.one_row_twe_image:
                    onStartShowBig(1, index);
                    break;
                case R.id.one_row_tree_image:
                    onStartShowBig(2, index);
                    break;
                case R.id.twe_row_one_image:
                    onStartShowBig(3, index);
                    break;
                case R.id.twe_row_twe_image:
                    onStartShowBig(4, index);
                    break;
                case R.id.twe_row_tree_image:
                    onStartShowBig(5, index);
                    break;
                case R.id.tree_row_one_image:
                    onStartShowBig(6, index);
                    break;
                case R.id.tree_row_twe_image:
                    onStartShowBig(7, index);
                    break;
                case R.id.tree_row_tree_image:
                    onStartShowBig(8, index);
                    break;
                // Mode 1 replies to the report itself, addressed to its author.
                case R.id.handle_image:
                    int reportId = mLogic.getReportId(index);
                    ReportItem item = mLogic.getReportItem(reportId);
                    mFragment.onShowEditText(1, reportId, convertView, item.getReporterId(), item.getReporterName());
                    break;
                case R.id.detail_logo_img:
                    mFragment.onGoneEditText();
                    reportId = mLogic.getReportId(index);
                    item = mLogic.getReportItem(reportId);
                    // 填充发送对象
                    if (TextUtils.isEmpty(item.getUserName().trim())) {
                        ArrayList<UserItem> list = item.getUserList();
                        if (list.size() > 0) {
                            item.setUserName(getUserNames(list));
                        }
                    }
                    // 填充抄送对象
                    if (TextUtils.isEmpty(item.getCopyUserName().trim())) {
                        ArrayList<UserItem> list = item.getCopyList();
                        if (list.size() > 0) {
                            item.setCopyUserName(getUserNames(list));
                        }
                    }

                    userDialog.showDialog(item.getUserName().trim(), item.getCopyUserName().trim());
                    break;
                // Flips the stored state and applies it straight to this row's views found through
                // the captured convertView, without a full re-bind. It then selects position index
                // + 2, the row after this one, since this row sits at index + 1 behind the header.
                case R.id.item_content_shrink:
                    mFragment.onGoneEditText();
                    MyTextView view = (MyTextView) convertView.findViewById(R.id.item_content_text);
                    TextView shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);

                    reportId = mLogic.getReportId(index);
                    item = mLogic.getReportItem(reportId);
                    putShrinkFlag(reportId, !getShrinkFlag(reportId));
                    view.setText(item.getReportContent());

                    if (getShrinkFlag(reportId)) {
                        view.setMaxLines(Integer.MAX_VALUE);
                        shrink.setText(R.string.content_retract);
                    } else {
                        view.setMaxLines(5);
                        shrink.setText(R.string.content_expand);
                    }

                    mListView.setSelection(index + 2);
                    break;
                case R.id.file_layout:
                    mFragment.onGoneEditText();
                    reportId = mLogic.getReportId(index);
                    item = mLogic.getReportItem(reportId);

                    // One file opens the file viewer with its path, size and name as extras.
                    // Several files open the list dialog. An empty list does nothing.
                    if (item.getFileList().size() == 1) {
                        Intent mIntent = new Intent(mFragment.getActivity(), FileRecvCheck.class);
                        FileItemData mData = item.getFileList().get(0);
                        mIntent.putExtra("File_url", mData.getFilePath());
                        mIntent.putExtra("File_size", mData.getFileSize());
                        mIntent.putExtra("File_name", mData.getFileName());
                        mFragment.startActivity(mIntent);
                    } else if (item.getFileList().size() > 1) {
                        fileListDialog.showDialog(item.getFileList());
                    }

                    break;
            }
        }

        @Override
        public void onLoadingStarted(String Tag) {
        }

        @Override
        public void onLoadingFailed(String Tag) {
        }

        /**
         * Looks for a view carrying this tag anywhere in the list instead of using the bound view;
         * if none matches, for example after the row was recycled or scrolled away, the bitmap is
         * dropped.
         */
        @Override
        public void onLoadingComplete(String Tag, Bitmap mBitmap) {
            ImageView mImage = (ImageView) mListView.findViewWithTag(Tag);
            if (mImage != null) {
                mImage.setImageBitmap(mBitmap);
            }
        }

        @Override
        public void onLoadingDefault(ImageView mImage, Bitmap mBitmap, int ResId) {
            if (mBitmap != null) {
                mImage.setImageBitmap(mBitmap);
            } else {
                mImage.setImageResource(ResId);
            }
        }

        @Override
        public void onProgressUpdate(String Tag, int current, int total) {
        }

        /**
         * Opens the long-click dialog titled with the daily-report string, passing the list index
         * as its row id; onListItemDialog later turns that back into a report. Returning false
         * leaves the long-click unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            ListDialogData mData = new ListDialogData();
            mData.setTitle(mFragment.getString(R.string.work_daily_text));
            mData.addNameList(4);
            mLongClickDialog.onShowDialog(index, mData);
            return false;
        }

    }

    /**
     * Handles the header row: loads the replier's avatar, and on a tap hides the editor and opens
     * NewlyReplyActivity with userType 2.
     */
    private class DailyNewlyListener implements ImageLoadingListener, View.OnClickListener {

        @Override
        public void onLoadingStarted(String Tag) {
        }

        @Override
        public void onLoadingFailed(String Tag) {
        }

        @Override
        public void onLoadingComplete(String Tag, Bitmap mBitmap) {
            ImageView mImage = (ImageView) mListView.findViewWithTag(Tag);
            if (mImage != null) {
                mImage.setImageBitmap(mBitmap);
            }
        }

        @Override
        public void onLoadingDefault(ImageView mImage, Bitmap mBitmap, int ResId) {
            if (mBitmap != null) {
                mImage.setImageBitmap(mBitmap);
            } else {
                mImage.setImageResource(ResId);
            }
        }

        @Override
        public void onProgressUpdate(String Tag, int current, int total) {
        }

        @Override
        public void onClick(View v) {
            mFragment.onGoneEditText();
            Intent intent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
            intent.putExtra("userType", 2);
            mFragment.getActivity().startActivity(intent);
        }

    }

    /**
     * Holds the views for both layouts. Header rows fill only newlyHeadImg and newlyMsgTv, report
     * rows fill the rest, and the other type's fields stay null.
     */
    private class ViewHolder {

        private ImageView user_head_image, one_pic_image, detail_logo_img, newlyHeadImg;
        private TextView item_name_text, item_lebel_text, item_shrink,
                item_time_text, report_sendto_text, report_copyto_lebel, report_copyto_text;
        private MyTextView item_content_text;
        private ImageView handle_image;
        private LinearLayout reply_layout;
        private View pic_include;

        private LinearLayout file_layout;
        private ImageView file_logo_img;
        private TextView file_name_text;
        private TextView file_size_text;
        private TextView newlyMsgTv;

    }

}
