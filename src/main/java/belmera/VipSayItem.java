/*
 * Plain holder of an avatar drawable id and the quote text shown with it.
 */
package belmera;

public class VipSayItem {

    public int avatarRes;
    public String content;

    public VipSayItem(int avatarRes, String content) {
        this.avatarRes = avatarRes;
        this.content = content;
    }
}
