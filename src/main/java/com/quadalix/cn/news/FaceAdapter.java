/*
 * Fills one page of a face picker grid with maxPageNum cells taken from a list of drawable
 * resource ids. The last cell always shows the back icon and each cell with a matching id shows
 * that face. Any cell in between stays as an invisible placeholder.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadalix.oa.R;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Integer> sysfaceIds;
	private int maxPageNum;

	public FaceAdapter(Activity mActivity, ArrayList<Integer> sysfaceIds, int maxPageNum) {
		inflater = LayoutInflater.from(mActivity);
		this.maxPageNum = maxPageNum;
		this.sysfaceIds = sysfaceIds;
	}
	
	@Override
	public int getCount() {
		return maxPageNum;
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_face_item, null);
			mViewHolder.faceImage = (ImageView) convertView.findViewById(R.id.grid_face_logo_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Example with maxPageNum 21 and 15 ids: positions 0 to 14 show faces, 15 to 19 are
		// invisible, and 20 is the back icon. An id at index 20 or beyond is never shown.
		if (position == (maxPageNum - 1)) {
			mViewHolder.faceImage.setVisibility(View.VISIBLE);
			mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
		} else if (position < sysfaceIds.size()) {
			mViewHolder.faceImage.setVisibility(View.VISIBLE);
			int resId = sysfaceIds.get(position);
			mViewHolder.faceImage.setImageResource(resId);
		} else {
			mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
			mViewHolder.faceImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView faceImage;
	}

}
