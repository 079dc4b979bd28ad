/*
 * Holds one share target's display and launch data as plain properties; nothing is checked when a
 * value is set.
 */
package com.pelnora.context.data;

import android.graphics.drawable.Drawable;

/**
 * 一个可接收 ACTION_SEND 的分享目标：名称、图标、包名和 Activity 类名，level 用于排序
 */
public class ShareAppInfo {

    /**
     * The string and icon fields stay null until they are set.
     */
    private String label;
    private Drawable icon;
    private String packageName;
    private String launcherName;
    /**
     * 0 until set.
     */
    private int level;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
