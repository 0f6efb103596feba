/*
 * Shows one server category as two tabs. onCreate reads the category from the arguments set by
 * newInstance and builds an InternetJokesFragment with true for the first tab and false for the
 * second. onCreateView passes that list to ViewPagerJokes.setupTabs with the child fragment
 * manager.
 */
package com.tallato.vicevi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.TabPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabovi jedne kategorije na serveru: vidljivi vicevi i vicevi koji čekaju odobrenje.
 */
public class ViewPagerInternetJokes extends Fragment {

    private List<TabPagerItem> mTabs = new ArrayList<>();

    public static ViewPagerInternetJokes newInstance(String category) {
        ViewPagerInternetJokes fragment = new ViewPagerInternetJokes();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment came from newInstance; built with the bare
        // constructor, getArguments() returns null here.
        String category = getArguments().getString("category");
        mTabs.add(new TabPagerItem("Vidljivi", InternetJokesFragment.newInstance(category, true)));
        mTabs.add(new TabPagerItem("Na čekanju", InternetJokesFragment.newInstance(category, false)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewPagerJokes.setupTabs(inflater.inflate(R.layout.viewpager_tabs, container, false), getChildFragmentManager(), mTabs);
    }
}
