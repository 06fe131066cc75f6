/*
 * Shows a loading dialog built from the preloader layout with an optional message. onCreate
 * inflates the layout, disables closing by an outside tap, clears the window background and then
 * calls showMessage to show or hide the text.
 */
package com.eldero.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

public class LoadingDialog extends android.support.v7.app.AppCompatDialog {
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    private void showMessage() {
        TextView tv_message = (TextView) findViewById(R.id.preloader_tv);

        assert tv_message != null;

        // A null or empty message hides the text view entirely, so no blank line takes up space.
        if (message != null && !"".equals(message)) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        } else {
            tv_message.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_preloader);
        // Outside taps do not dismiss it, but the dialog stays cancelable, so the back key can
        // still close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Only horizontal centering is set, so vertical placement follows the window's default.
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        showMessage();
    }
}
