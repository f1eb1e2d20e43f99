/*
 * Holds one settings row's icon resource, title and info text for SettingAdapter.
 */
package cn.bravomex.ddch.widget;

public class SettingItem {

    public int iconRes;
    public String title;
    public String info;
}
