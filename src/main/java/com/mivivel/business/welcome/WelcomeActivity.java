/*
 * Shows the three guide images in a ViewPager through WelcomePagerAdapter and registers itself for
 * the adapter's finish signal, which opens MainActivity.
 */
package com.mivivel.business.welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.mivivel.base.BaseActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.realtime.R;

import java.util.Arrays;

/**
 * First-run guide: one page per guide image; the last page's button opens the main screen.
 */
public class WelcomeActivity extends BaseActivity implements WelcomePagerAdapter.OnGuideFinishListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(Arrays.asList(
                R.drawable.welcome_guide_1, R.drawable.welcome_guide_2, R.drawable.welcome_guide_3), this);
        adapter.setListener(this);
        ViewPager viewPager = findViewById(R.id.vp_welcome);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onGuideFinish() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the guide off the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }
}
