package com.mivivel.business.tutorial;

/**
 * One tutorial page: its title (a string resource) and its picture (a drawable resource). It goes
 * to UsingTutorialDetailActivity as JSON in the "item" extra.
 */
public class TutorialItem {
    private int titleId;
    private int contentImageId;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getContentImageId() {
        return contentImageId;
    }

    public void setContentImageId(int contentImageId) {
        this.contentImageId = contentImageId;
    }
}
