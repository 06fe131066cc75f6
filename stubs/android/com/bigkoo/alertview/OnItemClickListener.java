/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), which no registry serves: told which button of an
 * AlertView was pressed (-1 for the cancel button, then the destructive and the other buttons from 0).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
