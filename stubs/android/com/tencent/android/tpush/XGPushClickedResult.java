/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: a click on a
 * pushed notification, with the custom content the push carried.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0;

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /**
     * Always the clicked type here; the real SDK also reports deleted notifications.
     */
    public long getActionType() {
        return NOTIFACTION_CLICKED_TYPE;
    }

    public String getCustomContent() {
        return customContent;
    }
}
