/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), which no registry serves: a dialog with a title, a
 * message, room for an extra view and its buttons (destructive and other buttons, then cancel), centred as an
 * alert or at the bottom as an action sheet. A button press tells the OnItemClickListener and closes the dialog.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final LinearLayout extView;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // This opens an android.app.Dialog; the library's AlertView is no dialog but adds its own
        // view over the activity's content.
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        addText(content, title, 18);
        addText(content, msg, 15);
        extView = new LinearLayout(context);
        extView.setOrientation(LinearLayout.VERTICAL);
        content.addView(extView);
        int position = 0;
        for (String[] names : new String[][]{destructive, others}) {
            for (int i = 0; names != null && i < names.length; i++) {
                addButton(content, names[i], names == destructive ? Color.RED : Color.BLACK, position++);
            }
        }
        if (cancel != null) {
            addButton(content, cancel, Color.GRAY, -1);
        }
        dialog.setContentView(content);
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private static void addText(LinearLayout content, String text, int sp) {
        if (text != null && !text.isEmpty()) {
            TextView view = new TextView(content.getContext());
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(Color.BLACK);
            content.addView(view);
        }
    }

    private void addButton(LinearLayout content, String name, int color, final int position) {
        Button button = new Button(content.getContext());
        button.setText(name);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        content.addView(button);
    }

    public AlertView addExtView(View view) {
        extView.addView(view);
        return this;
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
