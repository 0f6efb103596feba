/*
 * Shows one category as two JokesFragment tabs that differ only in their second argument, "0" for
 * the first tab and "1" for the second. The category travels through the fragment arguments from
 * newInstance to onCreate, which fills the tab list. onCreateView inflates viewpager_tabs and
 * hands that list to setupTabs, the static helper that ViewPagerInternetJokes also uses.
 */
package com.tallato.vicevi.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.TabPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabovi jedne kategorije: svi vicevi i omiljeni vicevi.
 */
public class ViewPagerJokes extends Fragment {

    /**
     * Each entry's index in this list is both its pager position and its tab order.
     */
    private List<TabPagerItem> mTabs = new ArrayList<>();

    public static ViewPagerJokes newInstance(String category) {
        ViewPagerJokes fragment = new ViewPagerJokes();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String category = getArguments().getString("category");
        mTabs.add(new TabPagerItem("Vicevi", JokesFragment.newInstance(category, "0")));
        mTabs.add(new TabPagerItem("Omiljeni", JokesFragment.newInstance(category, "1")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupTabs(inflater.inflate(R.layout.viewpager_tabs, container, false), getChildFragmentManager(), mTabs);
    }

    /**
     * Postavlja ViewPager sa datim tabovima i povezuje ga sa TabLayout-om.
     */
    static View setupTabs(View rootView, FragmentManager fragmentManager, final List<TabPagerItem> tabs) {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter reads the list on every call, so count, titles and pages follow it, and it
        // returns the stored fragment instances instead of making new ones. Both callers pass
        // their child fragment manager, so the pages are nested in the hosting fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTitle();
            }
        });
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Called after setAdapter because setupWithViewPager builds its tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
