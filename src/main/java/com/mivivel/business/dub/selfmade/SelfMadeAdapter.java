/*
 * Feeds a view pager from a title array: the number of titles sets the page count and their text
 * the tab labels, while the page content depends on position alone.
 */
package com.mivivel.business.dub.selfmade;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 自制语音包的两页：待上传、已上传
 */
public class SelfMadeAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public SelfMadeAdapter(FragmentManager fm, String[] titles) {
        // Only the page on screen is resumed; the pager keeps the other pages at the started
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 builds an AlreadyUploadFragment, so a third title would repeat
        // that page.
        return position == 0 ? new YetUploadFragment() : new AlreadyUploadFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
