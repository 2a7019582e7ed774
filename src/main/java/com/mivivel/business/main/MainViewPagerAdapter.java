/*
 * Feeds four main-screen fragments to a ViewPager and keeps public fields pointing at the
 * instances the FragmentManager actually holds. getItem picks the fragment for a position using
 * ConfigInfo.isHideDub. instantiateItem writes whatever fragment the superclass returns back into
 * the matching field.
 */
package com.mivivel.business.main;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivivel.business.dub.DubFragment;
import com.mivivel.business.home.HomeFragment;
import com.mivivel.business.mine.MineFragment;
import com.mivivel.business.voicepackage.VoicePackageFragment;
import com.mivivel.data.ConfigInfo;

/**
 * Always four pages. The four fragments are built once and the same instances are handed out; after
 * a recreation the pager restores its pages without getItem, and instantiateItem takes those, so
 * the getters return the pages the pager shows.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    public HomeFragment homeFragment;
    public MineFragment mineFragment;
    public VoicePackageFragment voicePackageFragment;
    public DubFragment dubFragment;

    public MainViewPagerAdapter(@NonNull FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the selected page reach RESUMED, while
        // the other attached pages stop at STARTED. All four fragments are created here, before
        // any page is requested.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        voicePackageFragment = new VoicePackageFragment();
        dubFragment = new DubFragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Matched by runtime type, not by position, so the field is right whichever slot isHideDub
        // put the fragment in.
        if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        } else if (fragment instanceof VoicePackageFragment) {
            voicePackageFragment = (VoicePackageFragment) fragment;
        } else if (fragment instanceof DubFragment) {
            dubFragment = (DubFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at 4 whatever isHideDub says, so dubFragment stays a page when the flag is set and
        // is only moved to the last position.
        return 4;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The two branches differ only at positions 2 and 3. With isHideDub true, 2 is
        // mineFragment and 3 is dubFragment; with it false they swap. Home is 0 and voice package
        // is 1 in both.
        if (ConfigInfo.getInstance().isHideDub()) {
            switch (position) {
                case 0:
                    fragment = homeFragment;
                    break;
                case 1:
                    fragment = voicePackageFragment;
                    break;
                case 2:
                    fragment = mineFragment;
                    break;
                case 3:
                    fragment = dubFragment;
                    break;
                // Not reached while getCount returns 4, since positions run from 0 to 3.
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = homeFragment;
                    break;
                case 1:
                    fragment = voicePackageFragment;
                    break;
                case 2:
                    fragment = dubFragment;
                    break;
                case 3:
                    fragment = mineFragment;
                    break;
                default:
                    break;
            }
        }
        return fragment;
    }

    public VoicePackageFragment getVoicePackageFragment() {
        return voicePackageFragment;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }
}
