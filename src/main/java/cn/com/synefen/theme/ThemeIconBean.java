/*
 * Plain holder for one icon mapping: a launcher component given by package and class, a drawable
 * resource id, a display title and an optional action, all public and mutable.
 */
package cn.com.synefen.theme;

public class ThemeIconBean {

    public String packageName;  //包名
    public String className;    //类路径
    public int iconRes;         //图标资源ID
    public String title;        //名称
    public String action;       //动作

    public ThemeIconBean(String packageName, String className, int iconRes, String title, String action) {
        this.packageName = packageName;
        this.className = className;
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
    }

    public ThemeIconBean() {
    }

    /**
     * Leaves action null; the no-argument constructor leaves every field null or zero.
     */
    public ThemeIconBean(String packageName, String className, int iconRes, String title) {
        this.packageName = packageName;
        this.className = className;
        this.iconRes = iconRes;
        this.title = title;
    }

}
