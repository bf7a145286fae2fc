/*
 * A mutable row record: the constructor copies its three arguments, and nothing checks that type
 * or selected is 0 or 1.
 */
package com.brinelin.imageeditlibrary.editimage.model;

/**
 * One row of the sticker store: type 0 is a heading across the grid, type 1 a sticker pack whose
 * name is its folder on the server and on the device; selected is 1 once the pack is downloaded.
 */
public class StickerBean {
    public int type;
    public String name;
    public int selected;

    public StickerBean(int type, String name, int selected) {
        this.type = type;
        this.name = name;
        this.selected = selected;
    }
}
