/*
 * Screen for viewing, adding and deleting the current user's custom labels of one type. onCreate
 * reads the type and an optional limit from the intent. init then passes a fresh LebelManager to
 * the SQLite helper's queryLebel for the current team and user. That manager backs the grid
 * adapter and is shared with LebelAddDialog. Adding goes through the dialog, which writes into the
 * same manager and calls onLebelAdd to refresh the grid. Tapping a grid item removes that label
 * from the manager and the database at once.
 */
package com.quadalix.cn.lebelmanager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class LebelCustomActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LebelAddListener{
	
	public static final String IntentKey_lebelType = "lebelType";
	public static final String IntentKey_lebelMax = "lebelMax";
	private LebelAdapter adapter;
	private LebelAddDialog lebelAddDialog;
	private LebelManager lebelManager;
	private int lebelType;
	private int lebelMax;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which onClick treats as no limit.
        lebelMax = getIntent().getIntExtra(IntentKey_lebelMax, 0);
        lebelType = getIntent().getIntExtra(IntentKey_lebelType, 0);
        setContentView(R.layout.activity_report_lebel_custom);
        init();
    }
    
    private void init(){
    	GridView lebel_grid = (GridView)findViewById(R.id.lebel_grid);
    	lebel_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	findViewById(R.id.back_image).setOnClickListener(this);
    	findViewById(R.id.lebel_add).setOnClickListener(this);
    	lebel_grid.setOnItemClickListener(this);
    	
    	TeamApplication ta = (TeamApplication)getApplication();
		int teamId = ta.getUserInfo().getTeamId();
		int myUserId = ta.getUserInfo().getUserId();
    	lebelManager = new LebelManager();
    	lebelManager.clearLebelData();
    	ta.getSQLiteHelper().queryLebel(this, teamId, myUserId, lebelType, lebelManager);
    	adapter = new LebelAdapter();
    	lebel_grid.setAdapter(adapter);
    	// The dialog writes into this same manager, so onLebelAdd only needs to refresh the
    	// adapter.
    	lebelAddDialog = new LebelAddDialog(this, lebelType, this, lebelManager);
    }

	@Override
	public void onLebelAdd(String lebel) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The label is removed from memory first because its text is needed for the database
		// delete; an out-of-range position yields an empty string.
		String lebel = lebelManager.removeLebel(position);
		TeamApplication ta = (TeamApplication)getApplication();
		ta.getSQLiteHelper().deleteLebel(this, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), lebelType, lebel);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_image:
			finish();
			break;
		case R.id.lebel_add:
			int diffNum = lebelManager.getLebelSize();
			// Example: with lebelMax 15 and 15 labels already present, a toast is shown and the
			// dialog stays closed; with lebelMax 0 the dialog always opens.
			if(lebelMax != 0 && diffNum >= lebelMax){
				TeamToast.getToast(this).showToast("最多自定义"+lebelMax+"个类型");
				return;
			}
			lebelAddDialog.showAddDialog();
			break;
		}
	}
	
	/**
	 * Reads size and text straight from lebelManager, so any change there appears after
	 * notifyDataSetChanged. getItem and getItemId are not used for data.
	 */
	private class LebelAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lebelManager.getLebelSize();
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
			ViewHolder holder = null;
			// A recycled row reuses the TextView cached in its tag instead of inflating again.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(LebelCustomActivity.this, R.layout.activity_report_lebel_item, null);
				holder.lebel_content = (TextView)convertView.findViewById(R.id.lebel_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.lebel_content.setText(lebelManager.getLebelStr(position));
			return convertView;
		}
		
		private class ViewHolder{
			TextView lebel_content;
		}
		
	}
	
	
}
