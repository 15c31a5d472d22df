// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
package com.umeng.socialize.shareboard;

/** How the share board looks. */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    public String titleText;
    public boolean indicatorVisible = true;
    public int menuItemBackgroundShape;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
    }

    public void setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
    }
}
