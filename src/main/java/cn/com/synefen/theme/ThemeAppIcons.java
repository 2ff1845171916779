/*
 * Maps apps installed on the device to built-in or theme-supplied launcher icons. The constructor
 * probes lists of known package names through the package manager's launch intents. It also asks
 * BitmapLoader for dialer, contacts, camera, settings, SMS and browser activities. For each
 * activity found it adds a bean pointing at a bundled drawable, then appends fixed entries with
 * hard-coded package and class names. findBeanByIntent looks up a bean for a shortcut intent,
 * first by class name and then by title. buildThemeItems runs the same probes against a theme
 * folder and merges ThemeIconItem records into the caller's list, which it keeps as themeItems for
 * containsThemeItem and removeThemeItem; loadIconBitmap decodes a matching item's image file.
 */
package cn.com.synefen.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.theme.update.model.ThemeIconItem;
import cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.代码中携带
 * 2.资源ID
 * 3.启动
 */
public class ThemeAppIcons {

    /**
     * Nothing in this class adds to this list; clearBeans empties it together with installedBeans.
     */
    public ArrayList<ThemeIconBean> presetBeans = new ArrayList<ThemeIconBean>();

    /**
     * Filled only by the constructor, in category order. A title can appear several times, once
     * per matching activity, and one activity can carry several titles: each found mail app gets
     * two beans and each found gallery app gets three, all sharing the same component.
     */
    public ArrayList<ThemeIconBean> installedBeans = new ArrayList<ThemeIconBean>();

    /**
     * Replaced by the list passed to buildThemeItems, so afterwards it is the caller's own list
     * and every add or remove made here changes that list too; containsThemeItem and
     * removeThemeItem both read this field.
     */
    public List<ThemeIconItem> themeItems = new ArrayList<ThemeIconItem>();

    /**
     * Candidates in each array are tried in array order, and only packages that report a launch
     * intent produce entries. The order matters for title lookups, because findBeanByIntent
     * returns the first bean added with a given title.
     */
    private String[] calculatorPackages = {"com.android.calculator2", "com.sec.android.app.popupcalculator",
            "com.digitalchemy.calculator.freedecimal"};

    String[] clockPackages = {"com.android.deskclock", "com.htc.android.worldclock", "com.sec.android.app.clockpackage",
            "zte.com.cn.alarmclock", "com.yulong.android.xtime", "com.google.android.deskclock", "com.motorola.blur.alarmclock",
            "com.lenovo.deskclock", "com.lge.clock"};

    String[] fileManagerPackages = {"com.mediatek.filemanager", "zte.com.cn.filer", "com.yulong.android.filebrowser", "com.htc.htccnfilemanager",
            "com.lge.filemanager", "com.huawei.hidisk", "com.sec.android.app.myfiles", "com.fihtdc.filemanager", "com.lenovo.FileBrowser",
            "com.android.filelist", "com.android.fileexplorer"};

    String[] musicPackages = {"com.sec.android.app.music", "cn.zte.music", "com.android.music", "com.sonyericsson.playnowstore.android",
            "com.htc.music", "com.miui.player", "com.google.android.music", "com.motorola.cmp", "com.lge.music", "com.android.mediacenter",
            "com.fihtdc.music", "com.lenovo.music"};

    String[] mailPackages = {"com.android.email", "com.htc.android.mail", "com.lge.email", "com.lenovo.email"};

    String[] mapPackages = {"com.baidu.BaiduMap", "com.google.android.apps.maps", "com.autonavi.xmgd.navigator.keyboard", "com.mapbar.android.mapbarmap",
            "com.autonavi.minimap", "com.sogou.map.android.maps"};

    String[] calendarPackages = {"com.android.calendar", "com.htc.calendar", "com.lenovo.app.Calendar", "com.yulong.android.calendar",
            "com.google.android.calendar"};

    /**
     * Each gallery package found gets three beans with different titles in the constructor, but
     * only one theme item in buildThemeItems.
     */
    String[] galleryPackages = {"com.android.gallery3d", "com.sec.android.gallery3d", "com.htc.album", "com.fihtdc.gallery3d", "com.lenovo.scg",
            "com.miui.gallery"};

    String[] galleryPackagesAlt = {"com.android.gallery3d", "com.sec.android.gallery3d", "com.htc.album", "com.fihtdc.gallery3d", "com.lenovo.scg"};

    private Context context;

    /**
     * Runs every package-manager probe on the calling thread. The Context is stored because
     * buildThemeItems repeats the same probes later.
     */
    public ThemeAppIcons(Context context) {
        this.context = context;

        //计算器
        for(String pack : calculatorPackages) {
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity, which is how absent apps are skipped. The returned intent names
            // the launcher component, whose package and class are copied into the bean.
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                Log.d("ccc", packName + "---" + calssName);
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.calculator,"计算器" ));
            }
        }

        //时钟
        for(String pack : clockPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.deskclock, "时钟"));
            }
        }

        //文件
        for(String pack : fileManagerPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.file, "文件"));
            }
        }

        //音乐
        for(String pack : musicPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.music, "音乐"));
            }
        }

        //邮箱
        for(String pack : mailPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                // Two beans with the same component but different titles, so a title-based lookup
                // finds this icon under either mail title.
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.maill, "邮箱"));
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.maill, "邮件"));
            }
        }

        //地图
        for(String pack : mapPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.map, "地图"));

            }
        }

        //日历
        for(String pack : calendarPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.calendar, "日历"));

            }
        }

        //相册
        for(String pack : galleryPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();
                Log.d("ddd", packName + "---" + calssName);
                // Three titles for one component, so any of the three gallery titles resolves to
                // the same picture icon when the class name does not match.
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.picture, "图库" ));
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.picture, "相册" ));
                installedBeans.add(new ThemeIconBean(packName, calssName, R.drawable.picture, "图片" ));
            }
        }

        //电话
        List<ResolveInfo> callResolveInfo = BitmapLoader.queryDialerActivities(context);
        if(callResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: callResolveInfo) {
                // activityInfo.name is the activity's class name, the same value findBeanByIntent
                // compares against an intent's component class.
                installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.call, "电话"));
            }
        }

        //通讯录
        List<ResolveInfo> contactResolveInfo = BitmapLoader.queryContactsActivities(context);
        if(contactResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: contactResolveInfo) {
                installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.contact, "通讯录"));
            }
        }

        //相机
        List<ResolveInfo> cameraResolveInfo = BitmapLoader.queryCameraActivities(context);
        if(cameraResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: cameraResolveInfo) {

                // FLAG_SYSTEM is 1 and FLAG_UPDATED_SYSTEM_APP is 0x80, so the masked value equals
                // 1 only for a system app that has not been updated. For example, flags 0x01 pass,
                // flags 0x81 mask to 0x81 and are skipped, and a third-party app masks to 0 and is
                // skipped.
                if((resolveInfo.activityInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM|ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 1) {
                    installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.camera, "相机"));
                }
            }
        }

        //设置
        List<ResolveInfo> settResolveInfo = BitmapLoader.querySettingsActivities(context);
        if(settResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: settResolveInfo) {
                installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.setting, "设置"));
            }
        }

        //信息
        List<ResolveInfo> infoResolveInfo = BitmapLoader.querySmsActivities(context);
        if(infoResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: infoResolveInfo) {
                installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.message, "信息"));
            }
        }

        //浏览器
        List<ResolveInfo> browseResolveInfo = BitmapLoader.queryBrowserActivities(context);
        if(browseResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: browseResolveInfo) {
                // Same mask test as for the camera: only system browsers without the
                // updated-system flag get a bean.
                if((resolveInfo.activityInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM|ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 1) {
                    installedBeans.add(new ThemeIconBean(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, R.drawable.browser, "浏览器"));
                }
            }
        }

        // Added whether or not this component exists on the device, unlike the probed entries
        // above.
        installedBeans.add(new ThemeIconBean("com.fihtdc.gallery3d", "com.fihtdc.camera.CameraLauncher", R.drawable.camera, "相机" ));
        // The package name is empty here, but findBeanByIntent compares only class names. This
        // bean can therefore still match any intent whose component class is
        // com.android.camera.CameraLauncher, whatever its package.
        installedBeans.add(new ThemeIconBean("", "com.android.camera.CameraLauncher", R.drawable.camera, "相机" ));

        //聊天
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToChatActivity",R.drawable.chat, "聊天","cn.com.synefen.action.Transfer"));
        //好友
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToContactActivity",R.drawable.friedns, "好友","cn.com.synefen.action.Transfer"));
        //飞信设置
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToSettingActivity",R.drawable.fetioncnter_setting, "飞信设置","cn.com.synefen.action.Transfer"));
        //群发短信
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToBulkSMSConversationActivity",R.drawable.fetioncnter_bulksmsconversation, "群发短信","cn.com.synefen.action.Transfer"));
        //我的资料
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToUserInfoActivity",R.drawable.fetioncnter_userinfo, "我的资料","cn.com.synefen.action.Transfer"));
        //主题
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.theme.update.ThemeUpdateActivity",R.drawable.theme, "主题","cn.com.synefen.theme.ThemeActivity"));
        //桌面设置
        installedBeans.add(new ThemeIconBean("cn.com.fetionlauncher",
                "cn.com.synefen.desksettings.DeskSetting",R.drawable.desk_settings, "桌面设置","cn.com.synefen.desksettings.DeskSetting"));


    }

    /**
     * Makes two passes over beans. The first returns the first bean whose className equals the
     * intent's component class. Only if none matches does the second return the first bean whose
     * title equals the given title. A null intent returns null without logging. An intent without
     * a component yields an empty class name from getIntentClassName, so it then depends on the
     * title pass unless some bean has an empty class name. An empty list returns null after
     * logging.
     */
    public ThemeIconBean findBeanByIntent(Intent intent, String title, List<ThemeIconBean> beans) {
        ThemeIconBean retBean = null;
        if(intent != null) {
            for (ThemeIconBean bean : beans) {
                String className = getIntentClassName(intent);
                if (className.equals(bean.className)) {
                    retBean = bean;
                    break;
                }
            }

            if(retBean == null) {
                for (ThemeIconBean bean : beans) {
                    // bean.title is dereferenced, so every bean in the list needs a non-null
                    // title. A null title argument simply matches nothing, because equals(null) is
                    // false.
                    if (bean.title.equals(title)) {
                        retBean = bean;
                        break;
                    }
                }
            }

            if(retBean == null) {
                Log.e("TemeUpdateAppIcons", "findBeanByIntent failed");
            }
        }

        return retBean;
    }

    /**
     * Never returns null: a null intent, a missing component or a null class name all become an
     * empty string, so callers can call equals on the result directly.
     */
    private String getIntentClassName(Intent intent) {
        if(intent != null) {
            String className = null;
            if(intent.getComponent() != null) {
                className = intent.getComponent().getClassName();
            }
            return className != null ? className : "";
        }

        return "";
    }

    /**
     * Linear scan that returns the first item whose class name equals className. It returns null
     * when none matches or the list is empty. The package name is ignored, so the same class name
     * under two packages resolves to whichever item comes first. Every item must have a non-null
     * class name.
     */
    public ThemeIconItem findThemeItemByClass(String className, List<ThemeIconItem> themes) {
        ThemeIconItem retItem = null;

        for(ThemeIconItem bean : themes) {
            if(bean.getClassName().equals(className)) {
                retItem = bean;
                break;
            }
        }

        return retItem;
    }

    /**
     * The argument is compared with each item's title, not its package name. Items with a null
     * icon path or a missing file are skipped and the scan continues, so a later item with the
     * same title can still supply the image. The first existing file ends the scan. The result is
     * null when nothing qualifies, and also when decodeFile cannot decode the file.
     */
    public Bitmap loadIconBitmap(String packageName, List<ThemeIconItem> themes) {
        Bitmap retItem = null;

        for(ThemeIconItem bean : themes) {
            if(bean.getTitle() != null && bean.getTitle().equals(packageName)) {
                String iconPath = bean.getIconPath();
                if(iconPath == null) {
                    continue;
                }
                File file = new File(iconPath);
                if(file != null && file.exists()) {
                    retItem = BitmapFactory.decodeFile(iconPath);
                    break;
                }
            }
        }

        return retItem;
    }

    /**
     * Leaves themeItems untouched. Once cleared, installedBeans stays empty for this instance,
     * since only the constructor fills it.
     */
    public void clearBeans() {
        if(presetBeans != null) {
            presetBeans.clear();
        }

        if(installedBeans != null) {
            installedBeans.clear();
        }
    }

    /**
     * Stores the caller's list in themeItems first, because removeThemeItem and containsThemeItem
     * read that field, and all changes are then made in place on that list. Detected apps
     * overwrite: for each component found, any item with the same package and class is removed
     * before a theme item is appended, so the theme's image replaces what the list held. The fixed
     * entries at the end work the other way round: an existing item is kept and a new one is added
     * only when missing.
     */
    public void buildThemeItems(File themePath, ThemeIconsIdModel themeIconsIdModel, List<ThemeIconItem> themeItems) {

        this.themeItems = themeItems;
        // File.toString gives the path the File was built with, so a theme folder themes/blue
        // yields themes/blue/icon/. ThemeParser.resolveThemeImage receives this prefix together
        // with the icon id from the theme's special-icon model.
        String iconPathFront = themePath + "/icon/";

        //计算器
        for(String pack : calculatorPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                // Removing before adding keeps one item per package and class, even when
                // buildThemeItems runs again on the same list.
                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName, ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getCalculator()),"计算器" ));
            }
        }

        //时钟
        for(String pack : clockPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getClock()),"时钟"));
            }
        }

        //文件
        for(String pack : fileManagerPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getFileManager()),"文件"));
            }
        }

        //音乐
        for(String pack : musicPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getMusic()),"音乐"));
            }
        }

        //邮箱
        for(String pack : mailPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                // Only one item per mail component here, under the first mail title, while the
                // constructor adds two beans.
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getEmail()),"邮箱"));
            }
        }

        //地图
        for(String pack : mapPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getMap()),"地图"));
            }
        }

        //日历
        for(String pack : calendarPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if(resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,ThemeParser.resolveThemeImage(iconPathFront,
                        themeIconsIdModel.getSpecialIcon().getCalendar()),"日历"));
            }
        }

        //相册
        for(String pack : galleryPackages) {
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if (resolveIntent != null) {
                String packName = resolveIntent.getComponent().getPackageName();
                String calssName = resolveIntent.getComponent().getClassName();

                removeThemeItem(packName, calssName);
                this.themeItems.add(new ThemeIconItem(packName, calssName,
                        ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getGallery()),"图库"));
            }
        }

        //电话
        List<ResolveInfo> callResolveInfo = BitmapLoader.queryDialerActivities(context);
        if(callResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: callResolveInfo) {
                // Every dialer activity returned by the query is replaced or added, so several
                // dialers each get the theme's call image.
                removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                        ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getCall()),"电话"));
            }
        }

        //通讯录
        List<ResolveInfo> contactResolveInfo = BitmapLoader.queryContactsActivities(context);
        if(contactResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: contactResolveInfo) {
                removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                        ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getContacts()),"通讯录"));
            }
        }

        //相机
        List<ResolveInfo> cameraResolveInfo = BitmapLoader.queryCameraActivities(context);
        if(cameraResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: cameraResolveInfo) {

                // Same mask test as in the constructor: only system apps without the
                // updated-system flag get the theme camera image, and other camera apps keep
                // whatever item the list already had.
                if((resolveInfo.activityInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM|ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 1) {
                    removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                            ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getCamera()),"相机"));
                }
            }
        }

        //设置
        List<ResolveInfo> settResolveInfo = BitmapLoader.querySettingsActivities(context);
        if(settResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: settResolveInfo) {
                removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                        ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getSettings()),"设置"));
            }
        }

        //信息
        List<ResolveInfo> infoResolveInfo = BitmapLoader.querySmsActivities(context);
        if(infoResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: infoResolveInfo) {
                removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                        ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getMessage()),"信息"));
            }
        }

        //浏览器
        List<ResolveInfo> browseResolveInfo = BitmapLoader.queryBrowserActivities(context);
        if(browseResolveInfo.size() > 0) {
            for (ResolveInfo resolveInfo: browseResolveInfo) {
                // Browsers follow the same system-only, not-updated rule as the camera.
                if((resolveInfo.activityInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM|ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 1) {
                    removeThemeItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    this.themeItems.add(new ThemeIconItem(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
                            ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getBrowser()),"浏览器"));
                }
            }
        }

        //聊天
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToChatActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.transfer.activity.TransferToChatActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getFetionChat())));

        //好友
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToContactActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.transfer.activity.TransferToContactActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getFetionFriend())));

        //飞信设置
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToSettingActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.transfer.activity.TransferToSettingActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getFetionSettings())));

        //群发短信
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToBulkSMSConversationActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.transfer.activity.TransferToBulkSMSConversationActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getFetionBulkSms())));

        //我的资料
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.transfer.activity.TransferToUserInfoActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.transfer.activity.TransferToUserInfoActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getFetionUserInfo())));

        //主题
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.theme.update.ThemeUpdateActivity"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.theme.update.ThemeUpdateActivity",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getTheme())));

        //桌面设置
        if(!containsThemeItem("cn.com.fetionlauncher",
                "cn.com.synefen.desksettings.DeskSetting"))
            this.themeItems.add(new ThemeIconItem("cn.com.fetionlauncher",
                    "cn.com.synefen.desksettings.DeskSetting",
                    ThemeParser.resolveThemeImage(iconPathFront, themeIconsIdModel.getSpecialIcon().getLauncherSetting())));

    }

    /**
     * Checks the whole themeItems list without stopping at the first hit, and returns true if any
     * item has both the same package and the same class. It reads the field, so it sees the list
     * set by the latest buildThemeItems call. Items need non-null package and class names.
     */
    private boolean containsThemeItem(String packageName, String className) {
        boolean exist = false;
        for(ThemeIconItem bean : themeItems) {
            boolean samePackage = bean.getPackageName().equals(packageName);
            boolean sameClassName = bean.getClassName().equals(className);
            if(samePackage && sameClassName) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * Iterates over a copy, because removing from themeItems while iterating over it directly
     * would throw ConcurrentModificationException. Every item matching both package and class is
     * removed, not just the first, and every item needs non-null package and class names.
     */
    private void removeThemeItem(String packageName, String className) {
        List<ThemeIconItem> temp = new ArrayList<ThemeIconItem>();
        temp.addAll(themeItems);
        for(ThemeIconItem bean : temp) {
            boolean samePackage = bean.getPackageName().equals(packageName);
            boolean sameClassName = bean.getClassName().equals(className);
            if(samePackage && sameClassName) {
                themeItems.remove(bean);
            }
        }
    }
}
