/*
 * Builds a three-column grid of five tiles, whose taps come back to onTabClick by type. It also
 * asks VoicePackagePresenter for the voice-pack categories, and the first one fills the anchor
 * container. The tutorial dialog appears on each creation until its know callback stores the flag.
 * Tile taps and results rely on the host being MainActivity, whose permission listener and tab
 * switching are used.
 */
package com.mivivel.business.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseFragment;
import com.mivivel.business.favorite.FavoriteActivity;
import com.mivivel.business.home.search.SearchVoiceActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.main.gettutorial.GetTutorialDialog;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.business.voicepackage.VoicePackagePresenter;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragment;
import com.mivivel.dialog.ApplyFloatWindowPermissionDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.PermissionHelper;
import com.mivivel.utils.PreferencesUtil;

import java.util.Arrays;

/**
 * The home tab: a grid of tiles (the float window, how a changed voice gets into a chat, trying
 * the effects, favourites, search) over the packs of the first voice-pack category. On its first showing it explains
 * the sending in GetTutorialDialog.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Type codes carried by each HomeTabGridItem and matched in onTabClick; they must stay
     * distinct.
     */
    public static final int TAB_FLOAT_WINDOW = 1;
    public static final int TAB_GET_TUTORIAL = 2;
    public static final int TAB_FREE_EXPERIENCE = 3;
    public static final int TAB_FAVORITE = 4;
    public static final int TAB_SEARCH = 5;

    /**
     * Kept for refreshDataSetChanged, which repeats the request.
     */
    private VoicePackagePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        HomeTabGridAdapter gridAdapter = new HomeTabGridAdapter(getContext());
        gridAdapter.setDataList(Arrays.asList(
                new HomeTabGridItem(getString(R.string.home_tab_float_window), R.drawable.home_tab_float_window, R.drawable.home_tab_bg, TAB_FLOAT_WINDOW),
                new HomeTabGridItem(getString(R.string.home_tab_get_tutorial), R.drawable.home_tab_get_tutorial, R.drawable.home_tab_bg, TAB_GET_TUTORIAL),
                new HomeTabGridItem(getString(R.string.home_tab_free_experience), R.drawable.home_tab_free_experience, R.drawable.home_tab_bg, TAB_FREE_EXPERIENCE),
                new HomeTabGridItem(getString(R.string.home_tab_favorite), R.drawable.home_tab_favorite, R.drawable.home_tab_bg, TAB_FAVORITE),
                new HomeTabGridItem(getString(R.string.home_tab_search), R.drawable.home_tab_search, R.drawable.home_tab_bg, TAB_SEARCH)));
        gridAdapter.setListener(this::onTabClick);
        RecyclerView grid = findViewById(R.id.rv_home_tab);
        // Five tiles over three columns give two rows: three tiles, then two.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(gridAdapter);

        presenter = new VoicePackagePresenter(getContext());
        // Only the first category is shown, and a null or empty list leaves the current anchor in
        // place. replace swaps out any anchor from an earlier reply instead of stacking another.
        // commitAllowingStateLoss avoids the exception a plain commit throws when the reply
        // arrives after the state was saved.
        presenter.setListListener((titleList, list) -> {
            if (list != null && !list.isEmpty()) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_home_anchor, new VoicePackAnchorFragment(list.get(0), "home"))
                        .commitAllowingStateLoss();
            }
        });
        presenter.request(null);

        // The flag is written only in the know callback, so until that callback runs, the dialog
        // appears again each time this fragment is created.
        if (!PreferencesUtil.getGetTutorialDialogShow()) {
            GetTutorialDialog dialog = new GetTutorialDialog(getActivity());
            dialog.setOnKnowListener(() -> PreferencesUtil.setGetTutorialDialogShow(true));
            dialog.show();
        }
    }

    private void onTabClick(int type) {
        switch (type) {
            case TAB_FLOAT_WINDOW:
                // Shown through MainActivity's permission request; without the overlay permission
                // the request is first explained.
                MainActivity main = (MainActivity) getActivity();
                if (PermissionHelper.canDrawOverlays()) {
                    main.onOpenPermissionListener.onToAuthorize();
                } else {
                    new ApplyFloatWindowPermissionDialog(main, main.onOpenPermissionListener).show();
                }
                break;
            case TAB_GET_TUTORIAL:
                // Opened here without a know listener, so it never changes the stored
                // first-showing flag.
                new GetTutorialDialog(getActivity()).show();
                break;
            case TAB_FREE_EXPERIENCE:
                startActivity(new Intent(getContext(), FreeExperienceActivity.class));
                break;
            case TAB_FAVORITE:
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with FAVORITE_REQUEST_CODE.
                startActivityForResult(new Intent(getContext(), FavoriteActivity.class), FavoriteActivity.FAVORITE_REQUEST_CODE);
                break;
            case TAB_SEARCH:
                SearchVoiceActivity.startForSearchActivity(getContext(), null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FavoriteActivity's "add" cell: the packs to add are on the voice-package tab.
        if (requestCode == FavoriteActivity.FAVORITE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).switchMainTab(MainActivity.PAGE_VOICE_PACKAGE);
        }
    }

    /**
     * Loads the list anew, e.g. after the network comes back or the user became VIP.
     */
    public void refreshDataSetChanged() {
        // Needs onCreate to have run, since presenter is set there; the reply goes through the
        // same listener and replaces the anchor fragment.
        presenter.request(null);
    }
}
