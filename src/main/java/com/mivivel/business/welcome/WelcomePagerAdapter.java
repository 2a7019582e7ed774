/*
 * Feeds a ViewPager one page per image resource id in the list. Each page is inflated fresh, added
 * to the container and returned as its own key. The last page also reveals overlay images and a
 * button that calls the registered listener to end the guide. Without a listener, a click on that
 * button is only tracked.
 */
package com.mivivel.business.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    private List<Integer> list;

    private Context context;

    private OnGuideFinishListener listener;

    public WelcomePagerAdapter(List<Integer> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own view, which is what instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.item_welcome_page, null);
        ImageView guideImage = view.findViewById(R.id.rl_welcome_item);
        guideImage.setImageResource(list.get(position));

        container.addView(view);

        // Only the final page shows the three hidden images. The listener is read at click time,
        // so it may be set after the page is built.
        if (position == list.size() - 1) {
            ImageView welcome3TopFont = view.findViewById(R.id.item_welcome_3_top_font);
            ImageView welcome3center = view.findViewById(R.id.item_welcome_3_center);
            ImageView welcome3Button = view.findViewById(R.id.item_welcome_3_button);

            welcome3TopFont.setVisibility(View.VISIBLE);
            welcome3center.setVisibility(View.VISIBLE);
            welcome3Button.setVisibility(View.VISIBLE);

            welcome3Button.setOnClickListener(v -> {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onGuideFinish();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view added in instantiateItem, so removing it undoes that add.
        container.removeView((View)object);
    }

    public void setListener(OnGuideFinishListener listener) {
        this.listener = listener;
    }

    public interface OnGuideFinishListener {
        void onGuideFinish();
    }
}
