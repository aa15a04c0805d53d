/*
 * Plain holder for one app's row in the per-app store: id, label, package, icon and status, all
 * public and mutable.
 */
package garsano.edgelightingwallpaper;

import android.graphics.drawable.Drawable;

/**
 * One app of the per-app store (DatabaseHelper).
 */
public class PackagesModel {
    public int id;
    public String appName;
    public String packageName;
    public Drawable icon;
    public int status;

    public PackagesModel(int id, String appName, String packageName, Drawable icon, int status) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }
}
