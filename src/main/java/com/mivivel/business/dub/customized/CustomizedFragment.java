/*
 * Presents the entry screen for custom voice packs, where four tappable views each open a
 * different screen. All four views share one click handler that tells them apart by view id. The
 * handler drops null views and taps that ClickUtil reports as too fast. The custom-order,
 * accept-order and benefit actions go through a login check first. When the config requires SMS
 * login and the account is not SMS-logged-in, the handler opens the login screen and returns, so
 * no analytics event is posted for that tap.
 */
package com.mivivel.business.dub.customized;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedActivity;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.usingtutorial.UsingTutorialDetailActivity;
import com.mivivel.realtime.R;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseFragment;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.tutorial.TutorialItem;
import com.mivivel.data.ConfigInfo;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ClickUtil;

public class CustomizedFragment extends BaseFragment implements View.OnClickListener {
    
    private RelativeLayout rlCustomized;
    private RelativeLayout rlAccept;
    private ImageView ivBanner;
    private TextView tvBenefit;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // The layout is set before any lookups, so the findViewById calls below have a view tree
        // to search.
        setContentView(R.layout.fragment_customized);
        
        rlCustomized = findViewById(R.id.rl_want_customized);
        rlAccept = findViewById(R.id.rl_want_accept);
        ivBanner = findViewById(R.id.iv_customized_banner);
        tvBenefit = findViewById(R.id.tv_look_benefit);
        
        // Every view uses this fragment as its listener, so a new tappable view needs both a line
        // here and a case in onClick.
        rlAccept.setOnClickListener(this);
        rlCustomized.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        tvBenefit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // A rapid second tap is ignored before any screen is opened or any event is reported.
        if (ClickUtil.isFastClick())
            return;
        
        switch (v.getId()){
            // The banner opens the tutorial detail screen with a TutorialItem that has only its
            // content image set. The item is serialized with fastjson into the "item" extra, and
            // "isDub" is set to true. The banner has no login check.
            case R.id.iv_customized_banner: {
                TutorialItem item = new TutorialItem();
                item.setContentImageId(R.drawable.ic_using_tutorial_customized);
    
                Intent intent = new Intent(getContext(), UsingTutorialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("item", JSON.toJSONString(item));
                bundle.putBoolean("isDub", true);
                intent.putExtras(bundle);
                startActivity(intent);
                AnalysisReportUtil.postEvent("2014001", "点击定制语音包教程");
                break;
            }
            case R.id.rl_want_customized: {
                // The target screen opens only when SMS login is not required, or when the account
                // already has an SMS login; otherwise the user goes to login. The early return
                // skips both analytics calls.
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                
                Intent intent = new Intent(getContext(), WantCustomizedActivity.class);
                startActivity(intent);
                AnalysisReportUtil.postEvent("2014003", "点击我要定制");
                // This action reports two events: a plain event and a user event with a null extra
                // argument.
                AnalysisReportUtil.postUserEvent("101026", "用户点击定制语音包页面的我要定制", null);
                break;
            }
            case R.id.rl_want_accept: {
                // The same login check as the custom-order case is repeated here, so the
                // accept-order screen and its two events are reached only when the check passes.
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                
                Intent intent = new Intent(getContext(), WantAcceptActivity.class);
                startActivity(intent);
                AnalysisReportUtil.postEvent("2014004", "点击我要接单");
                AnalysisReportUtil.postUserEvent("101028", "用户点击定制语音包页面的我要接单", null);
                break;
            }
            case R.id.tv_look_benefit: {
                // The benefit screen is gated by the same login check but reports only a plain
                // event, with no user event.
                if (ConfigInfo.getInstance().isNeedSMSLogin() && !AccountManager.isSmsLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                
                Intent intent = new Intent(getContext(), DubBenefitActivity.class);
                startActivity(intent);
                AnalysisReportUtil.postEvent("2014002", "点击定制语音包查看收益");
                break;
            }
            // Ids not handled above are ignored.
            default:break;
        }
        
        
        
    }
}
