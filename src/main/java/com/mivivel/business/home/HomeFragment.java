package com.mivivel.business.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseFragment;
import com.mivivel.business.main.gettutorial.GetTutorialDialog;
import com.mivivel.business.voicepackage.VoicePackagePresenter;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragment;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

/**
 * The home tab: the packs of the first voice-pack category. On its first showing it explains, in
 * GetTutorialDialog, how a changed voice gets into a chat.
 */
public class HomeFragment extends BaseFragment {
    private VoicePackagePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        presenter = new VoicePackagePresenter(getContext());
        presenter.setListListener((titleList, list) -> {
            if (list != null && !list.isEmpty()) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_home_anchor, new VoicePackAnchorFragment(list.get(0), "home"))
                        .commitAllowingStateLoss();
            }
        });
        presenter.request(null);

        if (!PreferencesUtil.getGetTutorialDialogShow()) {
            GetTutorialDialog dialog = new GetTutorialDialog(getActivity());
            dialog.setOnKnowListener(() -> PreferencesUtil.setGetTutorialDialogShow(true));
            dialog.show();
        }
    }

    /**
     * Loads the list anew, e.g. after the network comes back or the user became VIP.
     */
    public void refreshDataSetChanged() {
        presenter.request(null);
    }
}
