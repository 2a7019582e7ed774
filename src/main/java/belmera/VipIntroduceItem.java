/*
 * Plain holder pairing a drawable resource id with a title for one introduction row.
 */
package belmera;

public class VipIntroduceItem{

    public int iconRes;
    public String title;

    public VipIntroduceItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
