/*
 * Hosts the self-made voice-pack screen. Four tappable views lead to the pack editor, the
 * uploaded-works detail, a tutorial page and the earnings page, and a TabLayout bound to a
 * ViewPager switches between the two upload lists. onCreate wires the click targets first and then
 * builds the tabs. Three of the four click targets first check whether configuration demands an
 * SMS login the account lacks, and if so send the user to login instead. Tab changes swap each
 * tab's text between a normal and a checked style and post one analytics event per selected tab.
 */
package com.mivivel.business.dub.selfmade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.selfmade.madevp.SelfMadeActivity;
import com.mivivel.business.dub.selfmade.worksdetail.WorksDetailActivity;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.usingtutorial.UsingTutorialDetailActivity;
import com.mivivel.realtime.R;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseFragment;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.tutorial.TutorialItem;
import com.mivivel.data.ConfigInfo;
import com.mivivel.utils.AnalysisReportUtil;

public class SelfMadeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlMadeVoice;
    private RelativeLayout rlWorksDetail;
    private TabLayout tabLayout;
    private ViewPager vpSelfMade;
    private SelfMadeAdapter adapter;
    /**
     * Titles for the two ViewPager pages, resolved through StringUtils when the fragment object is
     * constructed, before onCreate runs.
     */
    private String[] tabArray = {StringUtils.getString(R.string.yet_upload_self_made),
            StringUtils.getString(R.string.already_upload_self_made)};

    private ImageView ivMadeBanner;
    private TextView tvBenefit;

    private View getTabView(int position) {
        // Inflating with a null parent means layout parameters declared on the XML root are not
        // applied to the tab view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        TextView tv = view.findViewById(R.id.tab_item_textview);
        // Every tab starts in the normal style; the selection listener switches it to the checked
        // style.
        tv.setTextAppearance(getContext(), R.style.tab_self_made_normal);
        tv.setText(adapter.getPageTitle(position));
        return view;
    }

    private void initTab() {
        tabLayout = findViewById(R.id.tl_self_made);
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.getString(R.string.yet_upload_self_made)));
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.getString(R.string.already_upload_self_made)));
        vpSelfMade = findViewById(R.id.self_made_viewpager);
        adapter = new SelfMadeAdapter(getChildFragmentManager(), tabArray);
        vpSelfMade.setAdapter(adapter);
        // setupWithViewPager repopulates the tabs from the adapter's page titles, so the tabs the
        // loop below visits are the ones it creates.
        tabLayout.setupWithViewPager(vpSelfMade);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(getTabView(i));
                if (i == 0) {
                    // The listener is attached only after this loop, so the initial selection made
                    // during setup fires no callback. Calling it by hand here gives the first tab
                    // the checked style and posts its tab event once.
                    tabListener.onTabSelected(tab);
                }
            }
        }
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private TabLayout.BaseOnTabSelectedListener tabListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case 0:
                    AnalysisReportUtil.postEvent("2013005", "点击待上传Tab");
                    break;
                case 1:
                    AnalysisReportUtil.postEvent("2013006", "点击已上传Tab");
                    break;
                default:
                    break;
            }
            View customView = tab.getCustomView();
            // Styling applies only when the custom view itself is a TextView; with any other root
            // the text keeps its current style. The instanceof test also covers null.
            if (customView != null && customView instanceof TextView) {
                TextView tv = (TextView) customView;
                tv.setTextAppearance(getContext(), R.style.tab_self_made_checked);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null && customView instanceof TextView) {
                TextView tv = (TextView) customView;
                tv.setTextAppearance(getContext(), R.style.tab_self_made_normal);
            }
        }

        // Reselecting a tab does nothing, so no event is posted for it.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View view) {
        if (view == null) return;
        switch (view.getId()) {
            case R.id.rl_self_made_vp:
                // When configuration requires SMS login and the account is not logged in that way,
                // the login screen opens and the method returns, so neither the target screen nor
                // its events fire. The same check guards the works detail and earnings entries,
                // but not the tutorial banner.
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getContext(), SelfMadeActivity.class);
                startActivity(intent);
                AnalysisReportUtil.postEvent("2013003", "点击制作语音包");
                AnalysisReportUtil.postUserEvent("101023","用户点击配音页面的制作语音包", null);
                break;
            case R.id.rl_upload_detail:
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent workDetailIntent = new Intent(getContext(), WorksDetailActivity.class);
                startActivity(workDetailIntent);
                AnalysisReportUtil.postEvent("2013004", "点击上传作品明细");
                break;
            case R.id.iv_self_made_banner://自制说明
                // The tutorial page receives this item as a fastjson string under "item", carrying
                // only the self-made tutorial image, plus isDub set to true.
                TutorialItem item = new TutorialItem();
                item.setContentImageId(R.drawable.ic_using_tutorial_self_made);
                Intent tutorialIntent = new Intent(getContext(), UsingTutorialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("item", JSON.toJSONString(item));
                bundle.putBoolean("isDub", true);
                tutorialIntent.putExtras(bundle);
                startActivity(tutorialIntent);
                AnalysisReportUtil.postEvent("2013001","点击自制语音包教程");
                break;
            case R.id.tv_look_benefit://查看収益
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), DubBenefitActivity.class));
                AnalysisReportUtil.postEvent("2013002","点击自制语音包查看收益");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_made);
        rlMadeVoice = findViewById(R.id.rl_self_made_vp);
        rlWorksDetail = findViewById(R.id.rl_upload_detail);
        ivMadeBanner = findViewById(R.id.iv_self_made_banner);
        tvBenefit = findViewById(R.id.tv_look_benefit);
        ivMadeBanner.setOnClickListener(this);
        rlMadeVoice.setOnClickListener(this);
        rlWorksDetail.setOnClickListener(this);
        tvBenefit.setOnClickListener(this);
        // Tabs are built last, after the layout is set, since initTab looks up the TabLayout and
        // ViewPager in it.
        initTab();
    }
}
