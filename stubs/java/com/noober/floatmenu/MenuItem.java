package com.noober.floatmenu;

/** Stand-in for FloatMenu (not served by the registry): one entry of a floating menu. */
public class MenuItem {
    private String item;
    private int itemResId;
    private int itemActionId;

    public String getItem() { return item; }
    public MenuItem setItem(String item) { this.item = item; return this; }
    public int getItemResId() { return itemResId; }
    public MenuItem setItemResId(int itemResId) { this.itemResId = itemResId; return this; }
    public int getItemActionId() { return itemActionId; }
    public MenuItem setItemActionId(int itemActionId) { this.itemActionId = itemActionId; return this; }
}
