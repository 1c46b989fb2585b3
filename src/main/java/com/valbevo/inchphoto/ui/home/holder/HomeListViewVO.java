/*
 * Data holder for one home list entry: three text values, an optional width and height, and an int
 * resource id, all set by the constructor and changeable through setters.
 */
package com.valbevo.inchphoto.ui.home.holder;

public class HomeListViewVO {

    private String listItemText;
    private String listItemNameMini;
    private String listItemSize;
    /**
     * Boxed, so a missing width or height can be null, and unboxing one into an int would then
     * throw a NullPointerException.
     */
    private Integer width;
    private Integer height;
    /**
     * Primitive, so it cannot be null and defaults to 0.
     */
    private int resId;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Stores the arguments in field order with no checks, so null texts and dimensions are kept as
     * given.
     */
    public HomeListViewVO(String listItemText, String listItemNameMini, String listItemSize, Integer width, Integer height , int resId) {
        this.listItemText = listItemText;
        this.listItemNameMini = listItemNameMini;
        this.listItemSize = listItemSize;
        this.width = width;
        this.height = height;
        this.resId = resId;
    }

    public String getListItemText() {
        return listItemText;
    }

    public void setListItemText(String listItemText) {
        this.listItemText = listItemText;
    }

    public String getListItemNameMini() {
        return listItemNameMini;
    }

    public void setListItemNameMini(String listItemNameMini) {
        this.listItemNameMini = listItemNameMini;
    }

    public String getListItemSize() {
        return listItemSize;
    }

    public void setListItemSize(String listItemSize) {
        this.listItemSize = listItemSize;
    }
}
