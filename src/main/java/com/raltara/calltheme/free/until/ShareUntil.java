/*
 * Wraps the private share_theme preferences. apply writes to disk in the background but updates
 * memory first, so a later getter sees the new value at once. With nothing saved, the name is
 * hoaroi and the link is empty.
 */
package com.raltara.calltheme.free.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen theme: its name and the path of its GIF, empty for a built-in theme.
 */
public class ShareUntil {
    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("share_theme", Context.MODE_PRIVATE);
    }

    public void putNameTheme(String name) {
        preferences.edit().putString("name_theme", name).apply();
    }

    public String getNameTheme() {
        return preferences.getString("name_theme", "hoaroi");
    }

    public void putLink(String link) {
        preferences.edit().putString("link", link).apply();
    }

    public String getLink() {
        return preferences.getString("link", "");
    }
}
