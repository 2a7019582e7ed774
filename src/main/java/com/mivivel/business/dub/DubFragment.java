/*
 * Sets up a ViewPager with two child fragments, CustomizedFragment and SelfMadeFragment, under a
 * TabLayout. The tabs take their labels from getPageTitle through setupWithViewPager. The pages
 * and titles are two parallel arrays, so each index refers to the same page in both.
 */
package com.mivivel.business.dub;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivivel.base.BaseFragment;
import com.mivivel.business.dub.customized.CustomizedFragment;
import com.mivivel.business.dub.selfmade.SelfMadeFragment;
import com.mivivel.realtime.R;

/**
 * The dub tab: the customized-order and self-made pages under two tabs.
 */
public class DubFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dub);
        // Both pages are built on each onCreate. FragmentPagerAdapter calls getItem only for a
        // position whose fragment is not already in the child manager.
        Fragment[] pages = {new CustomizedFragment(), new SelfMadeFragment()};
        int[] titles = {R.string.dub_tab_customized, R.string.dub_tab_self_made};
        ViewPager viewPager = findViewById(R.id.vp_dub);
        // With this behaviour only the visible page is resumed; the others are held at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed the same as pages, so the tab label matches its page.
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tl_dub)).setupWithViewPager(viewPager);
    }
}
