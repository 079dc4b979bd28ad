package com.base.ui;

/**
 * 全屏的弹窗式Activity基类
 */
public class FullScreenDialogBaseActivity extends FullScreenBaseActivity {
}
