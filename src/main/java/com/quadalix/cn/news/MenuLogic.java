/*
 * Lazily inflates a grid menu from a ViewStub the first time it is shown, then only toggles its
 * visibility. Each of the four grid cells maps to one action on the host activity. Cells 0 and 1
 * call BitmapLogic's takePicture or takePhoto with request codes 20001 and 20002. Cells 2 and 3
 * start LocationMapActivity or FileMainActivity for a result with request code 1. Every action
 * hides the menu afterwards. Picture results come back through onResultAblum and onResultPhoto,
 * which pass the returned intent, or the temporary picture file, to BitmapLogic with a quality
 * value.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.oa.R;

import org.talbenor.logic.FileLogic;

public class MenuLogic implements AdapterView.OnItemClickListener{

	private Activity mActivity;
	/**
	 * Inflated at most once; afterwards menu_layout holds the inflated view and the stub is not
	 * touched again.
	 */
	private ViewStub menu_stub;
	
	/**
	 * Stays null until the first onShowMenu, so null means the menu was never shown; isShowMenu
	 * and onGoneMenu rely on that.
	 */
	private View menu_layout;
	private GridView gridView;
	
	private LayoutInflater inflater;
	private MenuAdapter mAdapter;
	private BitmapLogic mBitmapLogic;
	
	public MenuLogic(Activity mActivity , ViewStub menu_stub) {
		this.menu_stub = menu_stub;
		this.mActivity = mActivity;

		inflater = LayoutInflater.from(mActivity);
		mBitmapLogic = new BitmapLogic();
	}

	/**
	 * Must run only after menu_layout is inflated, because it looks up the grid inside it; the
	 * transparent selector removes the default pressed highlight.
	 */
	private void init() {
		gridView = (GridView) menu_layout.findViewById(R.id.menu_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MenuAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	protected void onShowMenu() {
		if(menu_layout == null){
			// A ViewStub can be inflated only once, which is why later calls only change
			// visibility.
			menu_layout = menu_stub.inflate();
			init();
		}else{
			menu_layout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onGoneMenu(){
		if(menu_layout != null){
			menu_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only GONE counts as hidden, so an INVISIBLE menu still reports true.
	 */
	public boolean isShowMenu(){
		if(menu_layout == null){
			return false;
		}else if(menu_layout.getVisibility() == View.GONE){
			return false;
		}else{
			return true;
		}
	}
	
	protected String[] onResultAblum(Activity mActivity, Intent data , int quality){
		return mBitmapLogic.onResultAblumPic(mActivity, data, quality);
	}
	
	protected String[] onResultPhoto(int quality){
		return mBitmapLogic.onResultPic(mActivity, FileLogic.PIC_FILE_TEMP, quality);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of MenuAdapter.logos; any position outside 0 to 3 does
		// nothing and leaves the menu visible.
		switch (position) {
		case 0:
			mBitmapLogic.takePicture(mActivity, 20001);
			onGoneMenu();
			break;
		case 1:
			mBitmapLogic.takePhoto(mActivity, 20002);
			onGoneMenu();
			break;
		case 2:
			mActivity.startActivityForResult(new Intent(mActivity, LocationMapActivity.class),1);
			onGoneMenu();
			break;
		case 3:
			Intent intent = new Intent(mActivity, FileMainActivity.class);
			mActivity.startActivityForResult(intent, 1);
			onGoneMenu();
			break;
		}
	}
	
	class MenuAdapter extends BaseAdapter{

		/**
		 * The order of these drawables fixes what each position means in onItemClick, and its
		 * length of four is what getCount reports.
		 */
		private int[] logos = new int[]{R.drawable.album_logo, R.drawable.photo_logo, 
				R.drawable.location_logo,R.drawable.file_send_logo};
		
		@Override
		public int getCount() {
			return logos.length;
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
			
			// Recycled rows reuse the cached holder, so findViewById runs only when a row is first
			// created.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.menu_grid_item, null);
				holder.menu_item_image = (ImageView) convertView.findViewById(R.id.menu_item_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.menu_item_image.setImageResource(logos[position]);
			
			return convertView;
		}
		
		private class ViewHolder{
			ImageView menu_item_image;
		}
		
	}

}
