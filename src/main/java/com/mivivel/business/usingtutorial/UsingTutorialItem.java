package com.mivivel.business.usingtutorial;

import com.mivivel.business.tutorial.TutorialItem;

/**
 * A row of the using tutorial list; its page is the TutorialItem it is.
 */
public class UsingTutorialItem extends TutorialItem {

    public UsingTutorialItem(int titleId, int contentImageId) {
        setTitleId(titleId);
        setContentImageId(contentImageId);
    }
}
