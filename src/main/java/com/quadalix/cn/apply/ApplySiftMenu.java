/*
 * Drop-down filter menu for choosing an apply model in two steps: a left list of model classes and
 * a right list of the models in the class being browsed, both read from ApplyModel. Taps only
 * change the pending indexes, tempClassIdx and tempModelIdx. The OK or cancel button copies them
 * into the committed indexes, dismisses the popup and reports the chosen ModelData to the
 * listener. showMenu reloads the pending state from the committed state, so closing the menu by
 * touching outside it drops any taps that were not committed.
 */
package com.quadalix.cn.apply;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ModelData;
import com.quadalix.oa.R;

class ApplySiftMenu {

	private ListView class_list, item_list;
	private PopupWindow window;
	private ClassAdapter classAdapter;
	private ItemAdapter itemAdapter;
	private String className;
	private View parent;
	private ImageView dataView, arrowImg;
	private Context context;

	/**
	 * Index of the class being browsed in the left list; it decides which models the right list
	 * shows and which class row is highlighted.
	 */
	private int classIdx;
	/**
	 * Class in which the pending model pick was made; it is committed to classSelectedIdx when OK
	 * or cancel is pressed.
	 */
	private int tempClassIdx = 0;
	/**
	 * Committed class index, loaded back into the menu by each showMenu call.
	 */
	private int classSelectedIdx = 0;
	/**
	 * Pending model position within tempClassIdx's class, or -1 for none.
	 */
	private int tempModelIdx = -1;
	/**
	 * Committed model position, -1 meaning no model is chosen; it is copied from tempModelIdx on
	 * OK or cancel.
	 */
	private int modelIdx = -1;
	private ModelSelectedListener callBack;
	
	public ApplySiftMenu(Context context, View parent, 
			ImageView dataView, ImageView arrowImg,
			ModelSelectedListener callBack){

		this.context = context;
		this.parent = parent;
		this.dataView = dataView;
		this.arrowImg = arrowImg;
		this.callBack = callBack;
		initMenu();
	}

	private void initMenu(){
		View view = View.inflate(context, R.layout.menu_apply_sift, null);
		class_list = (ListView) view.findViewById(R.id.class_list);
		item_list = (ListView) view.findViewById(R.id.item_list);
		
		ColorDrawable cd = new ColorDrawable(0x0000000);
		class_list.setSelector(cd);  
		item_list.setSelector(cd);
		MyListener listener = new MyListener();
		class_list.setOnItemClickListener(listener);
		item_list.setOnItemClickListener(listener);
		
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.ok_text).setOnClickListener(listener);

		// className must be set before the item adapter is attached, because its getCount reads
		// the model list for className.
		initClassName(0);

		classAdapter = new ClassAdapter();
		class_list.setAdapter(classAdapter);

		itemAdapter = new ItemAdapter();
		item_list.setAdapter(itemAdapter);

		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0x000000));

		window.setContentView(view);
		view.setFocusableInTouchMode(true);

		// Any dismissal, including a touch outside the popup, only restores the arrow and hides
		// dataView; it commits nothing.
		window.setOnDismissListener(listener);
	}
	
	private void initClassName(int position){
		classIdx = position;
		className = ApplyModel.getIntence().getModelClass(classIdx);
	}

	public void showMenu(){

		// Reset the browsed class and the pending pick to the last committed choice, so earlier
		// uncommitted taps are dropped.
		tempClassIdx = classSelectedIdx;
		initClassName(tempClassIdx);
		classAdapter.notifyDataSetChanged();
		
		if(classIdx != -1){
			class_list.setSelection(classIdx);
		}
		
		itemAdapter.notifyDataSetChanged();
		
		tempModelIdx = modelIdx;

		if(tempModelIdx != -1){
			item_list.setSelection(tempModelIdx);
		}
		window.setAnimationStyle(R.style.AnimationPreview2);
		window.setFocusable(true);
		window.update();

		window.showAsDropDown(parent, 0, 1);

		dataView.setVisibility(View.VISIBLE);

		if (arrowImg != null) {
			// Flip the arrow upside down; setFillAfter keeps it flipped while the menu is open,
			// and onDismiss rotates it back.
			RotateAnimation ra = new RotateAnimation(0f, -180f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(300);
			ra.setFillAfter(true);
			arrowImg.startAnimation(ra);
		}
	}

	private class MyListener implements AdapterView.OnItemClickListener,
	View.OnClickListener,
	PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			dataView.setVisibility(View.GONE);

			if (arrowImg != null) {
				RotateAnimation ra = new RotateAnimation(-180f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				arrowImg.startAnimation(ra);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.item_list:

				// Records the class the pick was made in, so the check mark shows only while that
				// class is browsed. Example: tapping item 3 in class 2 sets 3 and 2; browsing
				// class 1 then hides the mark, yet OK still commits class 2, item 3.
				tempModelIdx = position;
				tempClassIdx = classIdx;
				itemAdapter.notifyDataSetChanged();

				break;
			case R.id.class_list://分类选择

				// Switching class only changes what is browsed; the pending pick stays, and the
				// right list is rebuilt for the new class and scrolled to its top.
				initClassName(position);
				classAdapter.notifyDataSetChanged();
				itemAdapter.notifyDataSetChanged();
				item_list.setSelection(0);

				break;
			default:
				break;
			}
		}

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.cancel_text:
				// Cancel clears the model, so it commits "no model" rather than restoring the
				// previous choice; OK keeps the pending pick.
				tempModelIdx = -1;
				break;
			default:
				break;
			}

			// Both buttons reach this point and commit; the popup is dismissed before the callback
			// runs.
			classSelectedIdx = tempClassIdx;
			modelIdx = tempModelIdx;
			window.dismiss();

			if(callBack != null){
				if(modelIdx == -1){
					// With no model chosen, a placeholder ModelData with id -1 and a fixed name is
					// reported instead of one looked up.
					ModelData data = new ModelData();
					data.setModelId(-1);
					data.setModelName("申请审批");
					callBack.onModelSelected(1, data);
				}else{
					// the selected model belongs to the selected class, not the one currently browsed
					String selectedClass = ApplyModel.getIntence().getModelClass(classSelectedIdx);
					int modelId = ApplyModel.getIntence().getModelId(selectedClass, modelIdx);
					callBack.onModelSelected(1, ApplyModel.getIntence().getModelData(modelId));
				}
			}

		}

	}

	class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ApplyModel.getIntence().getModelClassListSize();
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

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.menu_customer_sift_list_item,
						null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.sift_item_text);
				// Class rows share the model row layout, so its right-hand icon is cleared and the
				// text is centred.
				holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.nameTv.setGravity(Gravity.CENTER);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText(ApplyModel.getIntence().getModelClass(position));
			
			// Only the browsed class row gets the activity_bg background; other rows are reset to
			// color 0 because row views are recycled.
			if (classIdx == position) {
				holder.nameTv.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
			} else {
				holder.nameTv.setBackgroundColor(0);
			}

			return convertView;
		}
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ApplyModel.getIntence().getModelIdList(className).size();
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

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.menu_customer_sift_list_item,
						null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.sift_item_text);
				holder.nameTv.setGravity(Gravity.CENTER_VERTICAL);
				convertView.setTag(holder);

			} else {				
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The row position maps to a model id through the browsed class's id list, and the id
			// then maps to its ModelData for the name.
			int modelId = ApplyModel.getIntence().getModelId(className, position);
			ModelData data = ApplyModel.getIntence().getModelData(modelId);
			holder.nameTv.setText(data.getModelName());

			// Both conditions are needed so that the same position in another class does not show
			// as selected.
			if (tempModelIdx == position && tempClassIdx == classIdx) {
				holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_3, 0);
			} else {
				holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.not_selected_logo_3, 0);
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView nameTv;
	}
}
