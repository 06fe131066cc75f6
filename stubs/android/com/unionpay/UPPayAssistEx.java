/*
 * Stand-in for the UnionPay payment control (com.unionpay), billing that no registry serves and that is not
 * rebuilt here: it has no control to install, so payments stay unpaid.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** Nothing to install from the stand-in: answers false. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
