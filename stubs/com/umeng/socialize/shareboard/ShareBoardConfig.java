// Stand-in for the Umeng share SDK (com.umeng.socialize): share board options. The board here is one plain
// list dialog, so position and item shape have nothing to change; the cancel button is honoured.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;
    private boolean cancelButtonVisible;

    /**
     * Ignored here; Umeng moves the board.
     */
    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }
}
