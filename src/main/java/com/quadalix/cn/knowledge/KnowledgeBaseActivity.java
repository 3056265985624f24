/*
 * Start screen of the knowledge feature: a back control plus two entries, and both entries open
 * KnowledgeListActivity. Each entry differs only in the int extra "modify_type" it puts on the
 * Intent, and the list screen reads that extra to decide which base to load. No state is kept
 * beyond the two text views, and every click is routed through one listener.
 */
package com.quadalix.cn.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class KnowledgeBaseActivity extends MyActivity {

	private TextView company_knowledge_text, personal_knowledge_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_knowledge_base);
		init();
	}
	
	private void init(){
		company_knowledge_text = (TextView) findViewById(R.id.company_knowledge_text);
		personal_knowledge_text = (TextView) findViewById(R.id.personal_knowledge_text);
		
		// A single listener instance serves all three views and tells them apart by view id in
		// onClick.
		KnowledgeBaseListener listener = new KnowledgeBaseListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		company_knowledge_text.setOnClickListener(listener);
		personal_knowledge_text.setOnClickListener(listener);
	}
	
	class KnowledgeBaseListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.back_image:
				// Back closes this screen, and nothing is returned to the caller.
				KnowledgeBaseActivity.this.finish();
				break;
			// The braces give each case its own scope, so both cases can declare a local named
			// intent.
			case R.id.company_knowledge_text:{
				Intent intent = new Intent(KnowledgeBaseActivity.this, KnowledgeListActivity.class);
				// 0: company knowledge base
				intent.putExtra("modify_type", 0);
				startActivity(intent);
				}
				break;
			case R.id.personal_knowledge_text:{
				Intent intent = new Intent(KnowledgeBaseActivity.this, KnowledgeListActivity.class);
				// 1: personal knowledge base
				intent.putExtra("modify_type", 1);
				startActivity(intent);
				}
				break;
			}
		}
	}
}
