/*
 * Binds each using-tutorial row by resolving the item's title string resource id through
 * ResourceHelper and showing it in the row's title view.
 */
package com.mivivel.business.usingtutorial;

import com.mivivel.base.SimpleAdapter;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;

public class UsingTutorialAdapter extends SimpleAdapter<UsingTutorialItem> {

    public UsingTutorialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindView(SimpleAdapter.ViewHolder holder, UsingTutorialItem item) {
        holder.setText(R.id.tv_using_tutorial_Title, ResourceHelper.getString(item.getTitleId()));
    }
}
