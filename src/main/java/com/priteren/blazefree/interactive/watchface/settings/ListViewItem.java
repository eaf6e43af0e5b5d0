package com.priteren.blazefree.interactive.watchface.settings;

/**
 * One row of a settings list: its icon's drawable resource and its name.
 */
public class ListViewItem {
    final int iconResource;
    final String name;

    public ListViewItem(int iconResource, String name) {
        this.iconResource = iconResource;
        this.name = name;
    }
}
