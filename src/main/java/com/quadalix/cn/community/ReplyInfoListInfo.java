/*
 * Keeps no copy of the replies. The inner adapter asks the ReplyInfoInterface for the count and
 * for each row's item every time the list lays out. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.quadalix.cn.community;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.news.FaceInfo;
import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

/**
 * Binds a ListView to the replies supplied by a ReplyInfoInterface: who replied, when, and the
 * text with its emoji. Call onNotifyReplyData after the replies change.
 */
public class ReplyInfoListInfo {

	private Context mContext;
	private ReplyInfoInterface rii;
	private ReplyInfoAdapter adapter;

	public ReplyInfoListInfo(Context context, ListView listView, ReplyInfoInterface rii) {
		this.mContext = context;
		this.rii = rii;
		// A transparent selector keeps rows from showing a highlight when they are pressed.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ReplyInfoAdapter();
		listView.setAdapter(adapter);
	}

	public void onNotifyReplyData() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must return an item for every position below the size it reports.
	 */
	public interface ReplyInfoInterface {
		int getReplySize();
		ReplyItemData getReplyItem(int position);
	}

	class ReplyInfoAdapter extends BaseAdapter {

		/**
		 * Created once per adapter and reused to format every row's time.
		 */
		private DateLogic dateLogic = new DateLogic(mContext);

		@Override
		public int getCount() {
			return rii.getReplySize();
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
			// A row is inflated only when the list has none to recycle; a recycled row already
			// carries its ViewHolder in its tag, which saves the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.list_item_bbs_reply, null);
				holder.reply_name_text = (TextView) convertView.findViewById(R.id.reply_name_text);
				holder.reply_time_text = (TextView) convertView.findViewById(R.id.reply_time_text);
				holder.reply_content_text = (TextView) convertView.findViewById(R.id.reply_content_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The interface must return a non-null item here, because the lines below dereference
			// it.
			ReplyItemData data = rii.getReplyItem(position);
			// The emoji text is built once per reply and kept on it.
			if (data.getReplySequence() == null) {
				data.setReplySequence(FaceInfo.getInstance(mContext).replaceString(mContext, data.getReply_content()));
			}
			holder.reply_name_text.setText(data.getReply_uname());
			// The reply time is converted to milliseconds as a long. An int product would
			// overflow: 1,500,000,000 seconds times 1000 is far beyond the int range.
			holder.reply_time_text.setText(dateLogic.getTimeYMDHM(data.getReply_time() * 1000L));
			holder.reply_content_text.setText(data.getReplySequence());
			return convertView;
		}
	}

	class ViewHolder {
		TextView reply_name_text;
		TextView reply_time_text;
		TextView reply_content_text;
	}
}
