/*
 * One grid entry, holding a name, GIF link, thumbnail, display mode and whether it is the selected
 * theme; only the selection can change after construction.
 */
package com.raltara.calltheme.free.item;

public class ItemTheme {
    private String name;
    private String link;
    private String thumb;
    /**
     * AdapterTheme draws the confetti overlay for 2, and online entries use 1.
     */
    private int mode;
    private boolean choose;

    public ItemTheme(String name, String link, String thumb, int mode, boolean choose) {
        this.name = name;
        this.link = link;
        this.thumb = thumb;
        this.mode = mode;
        this.choose = choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public int getMode() {
        return mode;
    }

    public boolean isChoose() {
        return choose;
    }
}
