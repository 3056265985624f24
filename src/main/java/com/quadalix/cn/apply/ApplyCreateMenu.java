/*
 * Shows a drop-down popup for choosing an apply model to create. It holds a class list and an item
 * list, both read from the ApplyModel singleton. Tapping a class updates classIdx and className,
 * which the adapters read, so both lists redraw. Tapping an item resolves its ModelData, dismisses
 * the popup and hands the data to the callback. dataView is made visible by showMenu and hidden
 * again when the popup is dismissed.
 */
package com.quadalix.cn.apply;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ModelData;
import com.quadalix.oa.R;

/**
 * The Class ApplyCreateMenu.
 */
class ApplyCreateMenu {

	/** The context. */
	private Context context;

	/** The parent. */
	private View parent;

	/** The window. */
	private PopupWindow window;

	/** The data view. */
	private ImageView dataView;

	/** The item adapter. */
	private ItemAdapter itemAdapter;

	/** The class adapter. */
	private ClassAdapter classAdapter;

	/** The call back. */
	private ModelSelectedListener callBack;

	/** The item_list. */
	private ListView item_list;

	/** The class name. */
	private String className;

	/** The class idx. */
	private int classIdx;

	/**
	 * Instantiates a new apply create menu.
	 * 
	 * @param context
	 *            the context
	 * @param parent
	 *            the parent
	 * @param dataView
	 *            the data view
	 * @param callBack
	 *            the call back
	 */
	public ApplyCreateMenu(Context context, View parent, ImageView dataView, ModelSelectedListener callBack) {
		this.context = context;
		this.parent = parent;
		this.dataView = dataView;
		this.callBack = callBack;
		// initMenu inflates views with the context, so the context must be assigned first. The
		// popup is built once here and reused on every showMenu.
		initMenu();
	}

	/**
	 * Inits the menu.
	 */
	private void initMenu() {
		View view = View.inflate(context, R.layout.menu_apply_create, null);
		ListView class_list = (ListView) view.findViewById(R.id.class_list);
		item_list = (ListView) view.findViewById(R.id.item_list);
		// One transparent drawable is shared as the selector for both lists, so a pressed row
		// shows no highlight. The chosen class is marked by ClassAdapter's background instead.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		class_list.setSelector(cd);
		item_list.setSelector(cd);
		MyListener listener = new MyListener();
		class_list.setOnItemClickListener(listener);
		item_list.setOnItemClickListener(listener);
		// className is set before the adapters are attached because ItemAdapter's count and rows
		// are looked up by it.
		initClassName(0);
		classAdapter = new ClassAdapter();
		class_list.setAdapter(classAdapter);
		itemAdapter = new ItemAdapter();
		item_list.setAdapter(itemAdapter);
		// The popup fills the width and wraps its content in height. Being outside-touchable and
		// focusable, with a background set, lets a touch outside it dismiss it.
		window = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(view);
		view.setFocusableInTouchMode(true);
		// The dismiss listener hides dataView, undoing what showMenu made visible.
		window.setOnDismissListener(listener);
	}

	/**
	 * Inits the class name.
	 * 
	 * @param position
	 *            the position
	 */
	private void initClassName(int position) {
		// classIdx drives the highlighted class row, and className selects which models the item
		// list shows.
		classIdx = position;
		className = ApplyModel.getIntence().getModelClass(classIdx);
	}

	/**
	 * Show menu.
	 */
	public void showMenu() {
		// Every opening starts again at class 0, dropping the previous class choice, and both
		// lists redraw.
		initClassName(0);
		classAdapter.notifyDataSetChanged();
		itemAdapter.notifyDataSetChanged();
		window.setAnimationStyle(R.style.AnimationPreview2);
		window.setFocusable(true);
		window.update();
		// Anchored below the parent view, offset one pixel down.
		window.showAsDropDown(parent, 0, 1);
		dataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles clicks on the class and item lists and the dismissal of the menu.
	 */
	private class MyListener implements OnItemClickListener, OnDismissListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.widget.PopupWindow.OnDismissListener#onDismiss()
		 */
		@Override
		public void onDismiss() {
			dataView.setVisibility(View.GONE);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.widget.AdapterView.OnItemClickListener#onItemClick(android
		 * .widget.AdapterView, android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both lists share this listener, and the id of the clicked AdapterView tells them
			// apart.
			switch (parent.getId()) {
			case R.id.class_list:
				initClassName(position);
				classAdapter.notifyDataSetChanged();
				itemAdapter.notifyDataSetChanged();
				// The item list jumps back to its top, since the new class may have fewer rows
				// than the old scroll position.
				item_list.setSelection(0);
				break;

			case R.id.item_list:
				// Uses the same class name and position lookup as ItemAdapter.getView, so the
				// model passed on is the one whose name was shown.
				int modelId = ApplyModel.getIntence().getModelId(className, position);
				ModelData data = ApplyModel.getIntence().getModelData(modelId);
				// The popup is dismissed before the callback runs, and the callback is skipped
				// when none was supplied.
				window.dismiss();
				if (callBack != null) {
					callBack.onModelSelected(0, data);
				}
				break;
			}
		}

	}

	/**
	 * The Class ClassAdapter.
	 */
	class ClassAdapter extends BaseAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// One row per model class. Row names come from getModelClass with the same index that
			// initClassName uses.
			return ApplyModel.getIntence().getModelClassListSize();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.menu_customer_sift_list_item, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.sift_item_text);
				// Both adapters share this row layout with its drawables cleared. Class names are
				// centered, while item names below are only centered vertically.
				holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.nameTv.setGravity(Gravity.CENTER);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTv.setText(ApplyModel.getIntence().getModelClass(position));
			// Both branches set a background because a recycled row may still show the previous
			// highlight.
			if (classIdx == position) {
				holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
			} else {
				holder.nameTv.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}

	/**
	 * The Class ItemAdapter.
	 */
	class ItemAdapter extends BaseAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// The number of model ids under the current className, which changes whenever a class
			// is tapped.
			return ApplyModel.getIntence().getModelIdList(className).size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.menu_customer_sift_list_item, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.sift_item_text);
				holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.nameTv.setGravity(Gravity.CENTER_VERTICAL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int modelId = ApplyModel.getIntence().getModelId(className, position);
			ModelData data = ApplyModel.getIntence().getModelData(modelId);
			holder.nameTv.setText(data.getModelName());
			return convertView;
		}
	}

	/**
	 * The Class ViewHolder.
	 */
	class ViewHolder {

		/** The name tv. */
		TextView nameTv;
	}
}
