/*
 * Holds one online theme entry, its name, GIF address and thumbnail address, readable only through
 * getters.
 */
package com.raltara.calltheme.free.item;

public class ItemJson {
    private String name;
    private String gif;
    private String thumb;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getGif() {
        return gif;
    }
}
