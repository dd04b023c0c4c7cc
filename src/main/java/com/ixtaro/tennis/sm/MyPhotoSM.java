package com.ixtaro.tennis.sm;

/**
 * Describes one photo entry; the two booleans default to false, so a new instance is neither
 * selected nor an add-photo item.
 */
public class MyPhotoSM {
	public String id ="";
    public String name = "";
    public String path = "";
    public String srcpath = "";
    public String srcName = "";
    public boolean isSelect;
    public boolean isAddPhoto;
}
