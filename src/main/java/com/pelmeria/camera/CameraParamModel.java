/*
 * Serializable size record, passed as the paramModel extra from CameraActivity into
 * StillCutPhotoActivity; it has plain getters and setters with no checks.
 */
package com.pelmeria.camera;

import java.io.Serializable;

/**
 * 所选证件照规格：像素宽高、名称、尺寸文字与背景色（blue / red / white）
 */
public class CameraParamModel implements Serializable {

    /**
     * Boxed, so an unset width or height is null; CameraActivity unboxes both whenever a model is
     * present, so both must be set then.
     */
    private Integer width;
    private Integer height;
    /**
     * The tests store the background colour name here, for example red.
     */
    private String listItemNameMini;
    private String listItemSize;
    private String listItemText;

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

    public String getListItemText() {
        return listItemText;
    }

    public void setListItemText(String listItemText) {
        this.listItemText = listItemText;
    }
}
