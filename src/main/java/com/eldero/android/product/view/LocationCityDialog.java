/*
 * Asks whether to switch to a located city, using a prompt built from the given name, and reports
 * the user's choice to an optional listener. onCreate sets the layout, makes the window full
 * screen width and centered, then wires both buttons. Each button reports its choice and then
 * dismisses the dialog.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.product.R;

public class LocationCityDialog extends android.support.v7.app.AlertDialog {

    private OnCityChangeListener listener;

    private String cityName;

    public LocationCityDialog(Context context,String cityName) {
        super(context);
        this.cityName = cityName;
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.citydialog_title);
        // The name appears twice, and a null cityName is printed as the text "null".
        titleText.setText("定位到当前城市在" + cityName + ",是否切换至" + cityName + "?");

        TextView cancel = (TextView) findViewById(R.id.locationcitydialogcancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed either way.
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });

        TextView submit = (TextView) findViewById(R.id.locationcitydialogchange);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onChange();
                dismiss();
            }
        });
    }

    public void setListener(OnCityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_city_change_dialog);

        // Closing by an outside touch calls neither onCancel nor onChange.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        // The full pixel width of the default display, so the dialog spans the screen edge to
        // edge.
        p.width = d.widthPixels;
        p.gravity = Gravity.CENTER;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(p);

        initViews();
    }

    public interface OnCityChangeListener {
        void onCancel();

        void onChange();
    }
}
