/*
 * Lets the user build a list of team ids. The add button opens a team picker, the picked ids come
 * back through onActivityResult into TeamFragmentLogic, and onUpdateUi refreshes the list and
 * shows the tip text only while the list is empty.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;

public class TeamFragment extends Fragment {
	
	private TeamFragmentAdapter adapter;
	private TeamFragmentLogic logic;
	private TextView no_tips_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nb_create_form_nodeset, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the logic, which acts only on request code 177.
		logic.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView(View view){
		no_tips_text = (TextView) view.findViewById(R.id.no_tips_text);
		no_tips_text.setText(R.string.nb_create_tips_2);
		ListView list_view = (ListView) view.findViewById(R.id.list_view);
		TextView add_btn = (TextView) view.findViewById(R.id.add_btn);
		add_btn.setText(R.string.nb_select_title);
		MyListener listener = new MyListener();
		add_btn.setOnClickListener(listener);
		// The logic is created before the adapter because the adapter reads its count and items
		// from the logic.
		logic = new TeamFragmentLogic(this);
		adapter = new TeamFragmentAdapter(this, logic);
		list_view.setAdapter(adapter);	
	}
	
	/**
	 * Returns the logic's own list, not a copy, so callers see and can change the live data.
	 */
	protected ArrayList<Integer> getTeamList() {
		return logic.getTeamList();
	}
		
	/**
	 * Called by the logic after each add or remove.
	 */
	protected void onUpdateUi(){		
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			no_tips_text.setVisibility(View.GONE);
		}else{
			no_tips_text.setVisibility(View.VISIBLE);
		}
	}

	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_btn:
				//开启团队选择
				Intent intent = new Intent(getActivity(),FragmentTeamSelectActivity.class);
				// The current list is sent as an extra. Request code 177 is the one
				// TeamFragmentLogic checks when the result comes back.
				intent.putIntegerArrayListExtra("optional_team_list", logic.getTeamList());
				startActivityForResult(intent, 177);
				break;
			default:
				break;
			}
		}

	}

}
