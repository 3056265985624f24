/*
 * An activity that only runs the parent onCreate and sets no layout or views.
 */
package com.quadalix.cn.customer.contract;

import android.os.Bundle;

import com.quadalix.MyActivity;

public class ConSelectActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
