package com.mivivel.business.mine;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseFragment;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.main.MainActivity;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;

/**
 * The mine tab: the user's VIP state.
 */
public class MineFragment extends BaseFragment {
    private TextView vipText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        vipText = (TextView) findViewById(R.id.tv_mine_vip);
        showVip();
    }

    /**
     * Asks the server for the user's state and shows its VIP flag; when it arrives the voice-pack
     * lists are loaded again too, for the packs a new VIP unlocks. False while this page is not
     * built yet: the caller then refreshes the lists itself.
     */
    public boolean refreshVip() {
        if (vipText == null) {
            return false;
        }
        NetWork.requestUserInfo(() -> {
            showVip();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshVoicePackageFragmentData();
            }
        });
        return true;
    }

    private void showVip() {
        vipText.setText(getString(R.string.mine_vip_state,
                getString(AccountManager.isVip() ? R.string.mine_vip_yes : R.string.mine_vip_no)));
    }
}
