/*
 * Declares two callbacks, each given the button view: OnSlipChanged when the knob's side changes
 * and OnSlipTouch on a touch.
 */
package com.quadalix.view;

import android.view.View;

/**
 * Told when a SlipButton is switched: isLeft is true when the knob went to the left side.
 */
public interface SlipButtonOnChangedListener {

	void OnSlipChanged(View v, boolean isLeft);

	/**
	 * Told when the SlipButton is touched (its implementers all declare it).
	 */
	void OnSlipTouch(View v);
}
