/*
 * Settings screen that opens account management for a result and the about page without one. When
 * account management finishes with RESULT_OK, onActivityResult sets RESULT_OK here and finishes
 * too, so the screen that opened settings sees the same outcome. Any other result leaves settings
 * open.
 */
package com.pelnora.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;

/**
 * 设置：账号管理、关于我们。账号管理里退出登录后返回 RESULT_OK，这里原样交回给个人页
 */
public class SettingActivity extends JBXBaseActivity implements View.OnClickListener {

    /**
     * Identifies the account screen's answer in onActivityResult; it is the only request this
     * screen makes.
     */
    private static final int REQUEST_CODE_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TopTitleView vTop = findView(R.id.v_top);
        vTop.setTopTitleViewClickListener(this);
        findViewAndClick(R.id.it_iv_account, this);
        findViewAndClick(R.id.it_iv_about, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.it_iv_account:
                startActivityForResult(new Intent(self, AccountManagerMentActivity.class), REQUEST_CODE_ACCOUNT);
                break;
            case R.id.it_iv_about:
                startActivity(new Intent(self, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == RESULT_OK) {
            // Only the code is passed on; the account screen's data intent is not forwarded.
            setResult(RESULT_OK);
            finish();
        }
    }
}
