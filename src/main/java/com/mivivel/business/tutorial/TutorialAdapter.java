/*
 * Binds each tutorial row by setting the title text from the item's string resource id and the
 * content image from its drawable resource id.
 */
package com.mivivel.business.tutorial;

import com.mivivel.base.SimpleAdapter;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;

public class TutorialAdapter extends SimpleAdapter<TutorialItem> {

    public TutorialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindView(SimpleAdapter.ViewHolder holder, TutorialItem item) {
        holder.setText(R.id.tv_item_tutorial_title, ResourceHelper.getString(item.getTitleId()));
        holder.setImageResource(R.id.iv_item_tutorial_content_image,item.getContentImageId());
    }

}
