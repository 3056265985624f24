/*
 * A static screen whose only behaviour is the back image, which finishes the activity; nothing
 * about the team or its edition is read here.
 */
package com.quadalix.cn.main;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

/**
 * Shown instead of a feature the team's edition (pay type 10) does not include: what the
 * editions offer and that the team administrator has to upgrade the team. Back closes it.
 */
public class VersionUpActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_up);
		// An anonymous listener is enough because the screen has just this one control.
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
