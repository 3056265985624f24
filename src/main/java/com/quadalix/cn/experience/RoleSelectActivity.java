/*
 * Lets the user pick one of two roles before going on to phone verification. A single listener
 * handles every click. Tapping a role row shows that row's check image, hides the other one and
 * records the choice in user_type. The continue text refuses to proceed until a role is picked,
 * then starts VerifyExperienceActivity with the choice passed as the "user_type" extra. The back
 * image closes the screen.
 */
package com.quadalix.cn.experience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;

public class RoleSelectActivity extends MyActivity {

    /**
     * After the first role tap, exactly one of these two images is visible; before that, they keep
     * whatever state the layout gives them.
     */
    private ImageView manage_select_image, employee_select_image;

    // 0 = nothing selected, 1 = manager, 2 = employee
    private int user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_select);

        init();
    }

    private void init() {
        manage_select_image = (ImageView) findViewById(R.id.manage_select_image);
        employee_select_image = (ImageView) findViewById(R.id.employee_select_image);

        RoleSelectListener listener = new RoleSelectListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.manage_layout).setOnClickListener(listener);
        findViewById(R.id.employee_layout).setOnClickListener(listener);
        findViewById(R.id.login_text).setOnClickListener(listener);

        // Starting at 0 means every fresh screen needs a role tap before the continue text does
        // anything.
        user_type = 0;
    }


    class RoleSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.manage_layout:
                    manage_select_image.setVisibility(View.VISIBLE);
                    employee_select_image.setVisibility(View.GONE);
                    user_type = 1;
                    break;
                case R.id.employee_layout:
                    manage_select_image.setVisibility(View.GONE);
                    employee_select_image.setVisibility(View.VISIBLE);
                    user_type = 2;
                    break;
                case R.id.login_text:
                    // With no role chosen, a toast is shown and the method returns early, so no
                    // intent is built or started.
                    if (user_type == 0) {
                        TeamToast.getToast(RoleSelectActivity.this).showToast("请选择一个角色");
                        return;
                    }
                    Intent intent = new Intent(RoleSelectActivity.this, VerifyExperienceActivity.class);
                    // VerifyExperienceLogic reads this extra under the same key with a default of
                    // 0, so both sides must use the same name.
                    intent.putExtra("user_type", user_type);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }

}
