package com.ralsavik.growmark.fsadjuvants.slidebar;

/**
 * One drawer row: its label and icon.
 */
public class DrawerListModel {
	public String listItem;
	public int imageResourceID;
}
