package com.mivivel.business.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseFragment;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.home.intimetutorial.ChangeVoiceTutorialActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.ApplyFloatWindowPermissionDialog;
import com.mivivel.dialog.MineShareDialog;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.PermissionHelper;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.QQUtils;

import java.util.Arrays;

/**
 * The mine tab: the user's VIP state, the rows of MineAdapter (the float-window switch and the
 * screens and dialogs the arrows open) and the agreements of MineOtherListAdapter.
 */
public class MineFragment extends BaseFragment {
    private TextView vipText;
    private MineAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        vipText = findViewById(R.id.tv_mine_vip);
        showVip();

        adapter = new MineAdapter(R.layout.item_mine_list);
        adapter.getmData().addAll(Arrays.asList(
                new MineListItem(MineListItem.TYPE_FLOAT_WINDOW, R.drawable.mine_float_window, getString(R.string.mine_float_window),
                        getString(R.string.mine_float_window_description), PreferencesUtil.getFloatWindowStatus()),
                new MineListItem(MineListItem.TYPE_USING_TUTORIAL, R.drawable.mine_using_tutorial, getString(R.string.using_tutorial_title)),
                new MineListItem(MineListItem.TYPE_CHANGE_VOICE_TUTORIAL, R.drawable.mine_change_voice_tutorial, getString(R.string.mine_change_voice_tutorial)),
                new MineListItem(MineListItem.TYPE_SHARE_APP, R.drawable.mine_share, getString(R.string.mine_share_app)),
                new MineListItem(MineListItem.TYPE_DISCOUNT_QQ, R.drawable.mine_discount_qq, getString(R.string.mine_discount_qq))));
        adapter.setListListener((item, position, holder) -> switchFloatWindow(item.isSwitchOn()));
        ListView list = findViewById(R.id.lv_mine);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onMineItemClick(adapter.getItem(position)));

        MineOtherListAdapter otherAdapter = new MineOtherListAdapter(getContext(), Arrays.asList(
                new MineListItem(MineListItem.TYPE_USER_PROTOCOL, R.drawable.mine_user_protocol, getString(R.string.user_protocol)),
                new MineListItem(MineListItem.TYPE_PRIVACY_PROTOCOL, R.drawable.mine_privacy_protocol, getString(R.string.privacy_protocol))));
        otherAdapter.setOnClickListener(this::onMineItemClick);
        RecyclerView otherList = findViewById(R.id.rv_mine_other);
        otherList.setLayoutManager(new LinearLayoutManager(getContext()));
        otherList.setAdapter(otherAdapter);
    }

    private void onMineItemClick(MineListItem item) {
        switch (item.getType()) {
            case MineListItem.TYPE_USING_TUTORIAL:
                startActivity(new Intent(getContext(), UsingTutorialActivity.class));
                break;
            case MineListItem.TYPE_CHANGE_VOICE_TUTORIAL:
                startActivity(new Intent(getContext(), ChangeVoiceTutorialActivity.class));
                break;
            case MineListItem.TYPE_SHARE_APP:
                new MineShareDialog(getActivity()).show();
                break;
            case MineListItem.TYPE_DISCOUNT_QQ:
                QQUtils.toQQChar(getContext(), ConfigInfo.getInstance().getDiscountQQ());
                break;
            case MineListItem.TYPE_USER_PROTOCOL:
                showPage(R.string.user_protocol_url, R.string.user_protocol);
                break;
            case MineListItem.TYPE_PRIVACY_PROTOCOL:
                showPage(R.string.privacy_protocol_url, R.string.privacy_protocol);
                break;
        }
    }

    private void showPage(int url, int title) {
        startActivity(new Intent(getContext(), MineProtocalActivity.class)
                .putExtra("url", getString(url)).putExtra("title", getString(title)));
    }

    /**
     * Off stops the float window at once. On shows it through MainActivity's permission request,
     * which stores the switch once everything is allowed; without the overlay permission the
     * request is first explained. A request that ends without the window (cancel, refusal) puts
     * the switch back through showFloatWindowStatus.
     */
    private void switchFloatWindow(boolean on) {
        MainActivity main = (MainActivity) getActivity();
        if (!on) {
            PreferencesUtil.setFloatWindowStatus(false);
            main.stopService(new Intent(main, FloatService.class));
        } else if (PermissionHelper.canDrawOverlays()) {
            main.onOpenPermissionListener.onToAuthorize();
        } else {
            new ApplyFloatWindowPermissionDialog(main, main.onOpenPermissionListener).show();
        }
    }

    /**
     * The switch row shows the stored state again; nothing to do while this page is not built.
     */
    public void showFloatWindowStatus() {
        if (adapter != null) {
            adapter.getItem(0).setSwitchOn(PreferencesUtil.getFloatWindowStatus());
            adapter.notifyDataSetChanged();
        }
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
