/*
 * Hosts the three order tabs (open orders, accepted orders, favorites) in a CommonTabLayout. Each
 * fragment instance is created once in onCreate. tabListener replaces the contents of
 * accept_container with the instance that matches the checked position and reports an analytics
 * event for that tab. The top bar's left button closes the screen, and its right button opens the
 * personal result screen.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;
import com.mivivel.realtime.R;
import com.mivivel.widget.CommonTabLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseFragment;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.widget.TabItemBuilder;

public class WantAcceptActivity extends BaseActivity {
    
    private AllOrderFragment allOrderFragment;
    private AlreadyOrderFragment alreadyOrderFragment;
    private FavoriteOrderFragment favoriteOrderFragment;
    
    /**
     * The titles are resolved when the activity object is built. Their order defines tab positions
     * 0 to 2, which must match the cases in tabListener.
     */
    private String[] tabsName = {
            StringUtils.getString(R.string.want_accept),
            StringUtils.getString(R.string.already_accept_orders),
            StringUtils.getString(R.string.favorite_accept_orders) };
    
    private CommonTabLayout tabView;           //自定义控件
    
    /**
     * initTab is called last in onCreate, after the fragments exist. If selecting the first tab
     * triggers the listener, it then finds a non-null fragment to swap in.
     */
    private void initTab(){
        
        tabView = findViewById(R.id.ctl_want_accept);
        
        for (int i =0; i < tabsName.length; i++)
        {
            TabItemBuilder item = new TabItemBuilder();
            item.setTitle(tabsName[i]);
            item.setNormalColor(ColorUtils.getColor(R.color.colorListSubtitle));
            item.setSelectedColor(ColorUtils.getColor(R.color.colorWhite));
            item.setBold(false);
            item.setSelectedBold(true);
            item.setTextSize(14);
            item.setSelectedTextSize(13);
            item.setNormalBackground(R.drawable.bg_333333_5_radius);
            item.setSelectedBackground(R.drawable.bg_545454_5_radius);
        
            tabView.addTab(item);
        }
        
        tabView.setOnTabCheckListener(tabListener);
        
        // Position 0 is the open-orders tab.
        tabView.setCurrentItem(0);//默认选中第一个
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_want_accept);
        
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.want_accept);
        setRightButton(StringUtils.getString(R.string.want_accept_upload_result));
        setTopBackground(R.color.colorBlack);
        
        // The same three instances are passed to replace on every tab switch; no new fragment is
        // created per switch.
        allOrderFragment = new AllOrderFragment();
        alreadyOrderFragment = new AlreadyOrderFragment();
        favoriteOrderFragment = new FavoriteOrderFragment();
    
        initTab();
    }
    
    
    private CommonTabLayout.OnTabCheckListener tabListener = new CommonTabLayout.OnTabCheckListener() {
        @Override
        public void onTabChecked(View view, int position) {
            BaseFragment fragment = null;
            // A position outside 0 to 2 leaves fragment null, so nothing is replaced and no event
            // is posted. For a valid tab, its event is posted before the swap.
            switch (position){
                case 0: fragment = allOrderFragment; AnalysisReportUtil.postEvent("2024003", "点击我要接单Tab"); break;
                case 1: fragment = alreadyOrderFragment; AnalysisReportUtil.postEvent("2024004", "点击我已接单Tab"); break;
                case 2: fragment = favoriteOrderFragment; AnalysisReportUtil.postEvent("2024005", "点击收藏任务Tab"); break;
            }
            
            if(fragment!=null)
                getSupportFragmentManager().beginTransaction().replace(R.id.accept_container, fragment).commit();
        }
    };
    
    @Override
    public void onLeftClick(View view) {
        finish();
    }
    
    @Override
    public void onRightClick(View view) {
        // No vpId extra is passed here, whereas AlreadyOrderFragment passes one when opening the
        // same screen.
        Intent intent = new Intent(this, PersonalResultActivity.class);
        startActivity(intent);
        AnalysisReportUtil.postEvent("2024006", "点击提交结果");
    }
}
