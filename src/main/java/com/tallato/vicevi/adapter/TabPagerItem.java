/*
 * An immutable pair of a tab title and the Fragment shown for it, both set once in the constructor
 * and only read afterwards.
 */
package com.tallato.vicevi.adapter;

import android.support.v4.app.Fragment;

/**
 * Klasa za definiranje tab pager stranica
 */

public class TabPagerItem {
    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title, Fragment fragment) {
        this.mTitle = title;
        this.mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
