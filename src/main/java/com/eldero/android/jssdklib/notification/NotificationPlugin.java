/*
 * Shows native dialogs for JS: alert, confirm, prompt and action sheet built with AlertView, a
 * loading dialog, and a toast. execute posts each dialog action to the UI thread and returns true
 * at once. The answer comes later, when a button click reaches onItemClick and reports its index,
 * plus the typed text for a prompt. The fields carry state across calls: the latest prompt and its
 * text field, so a click can be matched to it, and the latest loading dialog, which hidePreloader
 * closes. Arguments are read by position as title, message, then a button array or a button name.
 */
package com.eldero.android.jssdklib.notification;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.fenghj.android.utilslibrary.KeyboardUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.jssdklib.R;
import com.eldero.android.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供原生模态框和loading对话框
 */
public class NotificationPlugin extends BaseCordovaPlugin implements OnDismissListener, OnItemClickListener {

    /**
     * Text field of the latest prompt, read in onItemClick when a click comes from inputAlert.
     */
    private EditText inputField;
    /**
     * Only the most recent preloader is held. A second showPreloader replaces it, and the earlier
     * dialog can then no longer be closed by hidePreloader.
     */
    private LoadingDialog loadingDialog;
    /**
     * Lets onItemClick tell prompt clicks, which also return text, from clicks on other dialogs.
     */
    private AlertView inputAlert;



    private void showAlert(JSONArray args) {
        String title = args.optString(0), message = args.optString(1);
        String buttonName = args.optString(2);
        // The single button name goes in the third constructor slot, and both array slots are
        // null.
        AlertView alertView = new AlertView(title, message, buttonName,
                null, null, cordova.getActivity(), AlertView.Style.Alert, this);
        alertView.setCancelable(true).show();
    }

    private void showConfirm(JSONArray args) {
        String title = args.optString(0), message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] buttonsArray = null;
        // A missing or empty array leaves buttonsArray null rather than zero-length. For example,
        // ["t","m",[]] passes null, and the prompt and action sheet builders below do the same.
        if (buttons != null && buttons.length() > 0) {
            buttonsArray = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                buttonsArray[i] = buttons.optString(i);
            }
        }
        AlertView alertView = new AlertView(title, message, null, null,
                buttonsArray, cordova.getActivity(), AlertView.Style.Alert, this);
        alertView.setCancelable(true).show();
    }

    private void showPrompt(JSONArray args) {
        String title = args.optString(0), message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] buttonsArray = null;
        if (buttons != null && buttons.length() > 0) {
            buttonsArray = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                buttonsArray[i] = buttons.optString(i);
            }
        }
        inputAlert = new AlertView(title, message, null, null,
                buttonsArray, cordova.getActivity(), AlertView.Style.Alert, this);
        // Only the prompt registers this plugin for dismiss events, so onDismiss hides the
        // keyboard opened for its text field.
        inputAlert.setOnDismissListener(this);
        inputAlert.setCancelable(true).show();
        // The text form is inflated and attached after show(). Its EditText replaces inputField,
        // so clicks on an older prompt are no longer matched and report only an index.
        ViewGroup view = (ViewGroup) LayoutInflater.from(cordova.getActivity()).inflate(R.layout.jssdk_alerttext_form, null);
        inputField = (EditText) view.findViewById(R.id.alert_et);
        inputAlert.addExtView(view);
    }

    private void showActionSheet(JSONArray args) {
        String title = args.optString(0), message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] buttonsArray = null;
        if (buttons != null && buttons.length() > 0) {
            buttonsArray = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                buttonsArray[i] = buttons.optString(i);
            }
        }
        // Here the message goes in the third slot, where showAlert puts its button name, and the
        // second slot is null.
        AlertView alertView = new AlertView(title, null, message, null,
                buttonsArray, cordova.getActivity(), AlertView.Style.ActionSheet, this);
        alertView.setCancelable(true).show();
    }

    private void showPreloader(JSONArray args) {
        String title = args.optString(0);
        loadingDialog = new LoadingDialog(cordova.getActivity(), title);
        loadingDialog.show();
        // Success is sent as soon as the dialog is shown, not when it is hidden.
        callbackContext.success("success");
    }

    @Override
    public void onDismiss(Object o) {
        KeyboardUtils.hideSoftInput(cordova.getActivity());
    }

    /**
     * Each click answers with {"buttonIndex": position}, and a prompt click also adds "value". A
     * prompt click at position 1 with "abc" typed gives {"buttonIndex":1,"value":"abc"}.
     */
    @Override
    public void onItemClick(Object o, int position) {
        KeyboardUtils.hideSoftInput(cordova.getActivity());
        if (o == inputAlert) {
            String input = inputField.getText().toString();
            // Empty input shows a toast and returns, so that click sends nothing back to JS.
            if (input.isEmpty()) {
                Toast.makeText(cordova.getActivity(), "啥都没填呢", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("buttonIndex", position);
                result.put("value", input);
                callbackContext.success(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("buttonIndex", position);
                callbackContext.success(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean execute(String action, final JSONArray args) throws JSONException {
        if ("alert".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(args);
                }
            });
            return true;
        } else if ("confirm".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirm(args);
                }
            });
            return true;
        } else if ("prompt".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPrompt(args);
                }
            });
            return true;
        } else if ("actionSheet".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showActionSheet(args);
                }
            });
            return true;
        } else if ("showPreloader".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPreloader(args);
                }
            });
            return true;
        } else if ("hidePreloader".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no loading dialog showing, nothing is dismissed and no answer is sent.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        callbackContext.success();
                    }
                }
            });
            return true;
        }else if("toast".equals(action)){
            // The toast is shown and answered at once. optString gives "" when the message is
            // absent.
            String message = args.optString(0);
            Toast.makeText(cordova.getActivity(),message,Toast.LENGTH_SHORT).show();
            callbackContext.success("success");
            return true;
        }

        return false;
    }
}
