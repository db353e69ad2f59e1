/*
 * Gives a tab pager its fragments and page count: position 1 gets a new servers fragment and every
 * other position a new login fragment, while the count is whatever the constructor was given.
 */
package com.tallavex.laxman.eonsquareappplus1;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of LoginActivityTabs: tab 0 "Login" and tab 1 "My Servers".
 */
public class LoginPageTabsAdapter extends FragmentStatePagerAdapter {
    private int numOfTabs;

    public LoginPageTabsAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return MyServersFragment.newInstance("", "");
        }
        return LoginPageFragment.newInstance("", "");
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
