package com.home.lib.item;

/**
 * Stand-in for the maker's ad-config library, which can't be had: the ad unit ids it keeps, fu
 * for the interstitial and bn for the banner.
 */
public class ItemAdm {
    public String fu;
    public String bn;
}
