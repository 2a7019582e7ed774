/*
 * Keeps one categories list that the presenter's callback refills. The pager adapter takes its
 * count, titles and pages from that list, and the TabLayout follows the pager. Each request(null),
 * at creation or from refreshDataSetChanged, ends in notifyDataSetChanged when a non-null list
 * arrives.
 */
package com.mivivel.business.voicepackage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivivel.base.BaseFragment;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragment;
import com.mivivel.realtime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice-package tab: one tab per category from VoicePackagePresenter, each a page of its packs.
 */
public class VoicePackageFragment extends BaseFragment {
    private VoicePackagePresenter presenter;
    private final List<VoicePackageCategoryItem> categories = new ArrayList<>();
    private PagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_voice_package);
        ViewPager viewPager = findViewById(R.id.vp_voice_package);
        // With this behaviour only the page on screen is resumed; the other pages stay started.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new fragment is made for each position, given its category and the "voicepage"
                // string.
                return new VoicePackAnchorFragment(categories.get(position), "voicepage");
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).title;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Pages are made anew on each refresh, so they load their packs again.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tl_voice_package)).setupWithViewPager(viewPager);

        presenter = new VoicePackagePresenter(getContext());
        // titleList is not used; the tab titles come from each category's title.
        presenter.setListListener((titleList, list) -> {
            // A null list is ignored, so the earlier tabs stay.
            if (list != null) {
                // The same list object is cleared and refilled, because the adapter's methods read
                // this field.
                categories.clear();
                categories.addAll(list);
                pagerAdapter.notifyDataSetChanged();
            }
        });
        presenter.request(null);
    }

    /**
     * Loads the categories anew and rebuilds their pages.
     */
    public void refreshDataSetChanged() {
        // Pages are rebuilt only once the callback receives a non-null list.
        presenter.request(null);
    }
}
