package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.home.lib.item.ItemAdm;

/**
 * Stand-in for the maker's ad-config library, which can't be had: answers the ad config kept in
 * the library's SharedPreferences, or null where none is kept.
 */
public class ShareUntil {
    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("home_lib", Context.MODE_PRIVATE);
    }

    public ItemAdm getItem() {
        return new Gson().fromJson(preferences.getString("item_adm", null), ItemAdm.class);
    }
}
