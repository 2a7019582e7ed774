/*
 * Describes one grid section: its title, icon id, item list, item layout, column count and
 * adapter. It also works out the grid's total height from the number of rows.
 */
package com.mivivel.widget;

import com.mivivel.base.SimpleAdapter;

import java.util.ArrayList;

public class CommonGridViewItem<T> {

    private ArrayList<T> gridViewItems;

    // girdviewitem item布局id
    private int grdiViewLayoutId;

    // gridviewitem的列数
    private int columnNum = 4;

    private SimpleAdapter adapter;

    // 组件的id
    private int sectionIconId;
    private String sectionTitleStr;

    /**
     * Added four times when padding is requested, which is 40 by default.
     */
    private int gridViewPadding = 10;

    /**
     * Height of one grid row, multiplied by the row count in getGridViewHeight.
     */
    private int girdViewItemHeight = 90;


    public CommonGridViewItem() {}

    public CommonGridViewItem(String titleStr) {
        this.sectionTitleStr = titleStr;
    }

    public void setGridViewItems(ArrayList<T> gridViewItems) {
        this.gridViewItems = gridViewItems;
    }

    public ArrayList<T> getGridViewItems() {
        return gridViewItems;
    }

    public void setGrdiViewLayoutId(int grdiViewLayoutId) {
        this.grdiViewLayoutId = grdiViewLayoutId;
    }

    public int getGrdiViewLayoutId() {
        return grdiViewLayoutId;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public SimpleAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SimpleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSectionIconId(int sectionIconId) {
        this.sectionIconId = sectionIconId;
    }

    public int getSectionIconId() {
        return sectionIconId;
    }

    public String getSectionTitleStr() {
        return sectionTitleStr;
    }

    public void setSectionTitleStr(String sectionTitleStr) {
        this.sectionTitleStr = sectionTitleStr;
    }

    public int getGridViewHeight(boolean hasPadding) {
        // Rows are rounded up, so a partial row still counts. For example, 10 items in 4 columns
        // give ceil(2.5) = 3 rows, a height of 270, or 310 with padding. gridViewItems must be set
        // first, and columnNum must be non-zero.
        int rowCount = (int)Math.ceil((double)gridViewItems.size() / columnNum);
        int height = rowCount * girdViewItemHeight;
        if (hasPadding) {
            height += gridViewPadding * 4;
        }
        return height;
    }
}
