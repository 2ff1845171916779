package cn.com.synefen.launcher.model;

import android.content.ComponentName;

import cn.com.synefen.launcher.ItemInfo;

/**
 * An ItemInfo that also carries a ComponentName.
 */
public class AppShortcut extends ItemInfo {

    /**
     * The component name of this shortcut.
     */
    public ComponentName componentName;
}
