package com.pelnora.context;

import com.base.ui.BaseActivity;

/**
 * 应用内Activity基类
 */
public class JBXBaseActivity extends BaseActivity {
}
