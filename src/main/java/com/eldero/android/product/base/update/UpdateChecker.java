/*
 * Fetches version info from the server and, based on the JSON reply, shows a toast, a dismissible
 * update dialog or a non-dismissible one, then starts a DownloadTask when the user confirms. One
 * eagerly created instance is shared. The type "about" marks a check the user asked for, and only
 * then are errors, server messages and "already newest" reported; other callers get no feedback in
 * those cases. A given progress dialog is dismissed on success or error.
 */
package com.eldero.android.product.base.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.HashMap;

import android.support.v7.app.AlertDialog;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;


public class UpdateChecker {

    private static UpdateChecker instance = new UpdateChecker();
    private static int retryCount = 0;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    /**
     * Returns at once; the reply arrives later through the callback, and the activity is used as
     * the dialog context.
     */
    public void checkVersion(final String type,final Activity activity, final ProgressDialog progressDialog) {
        String versionUrl = ApiUrlBuilder.getInstance().buildVersionUrl();
        RequestParams params = new RequestParams(versionUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if ("about".equals(type)) {
                        ToastUtils.showShort(R.string.data_error);
                    }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                HashMap<String, String> map = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply with both modecode and message is handled as a server notice, and
                    // its message is shown only for "about".
                    if (!json.isNull("modecode") && !json.isNull("message")) {
                        if ("about".equals(type)) {
                            ToastUtils.showShort(json.getString("message"));
                        }
                    } else {
                        if (!json.isNull("hasnew")) {
                            String hasnew = json.getString("hasnew");
                            // hasnew "0" means up to date, "1" an optional update and "2" a forced
                            // one. Any other value, or a missing hasnew, does nothing.
                            if ("0".equals(hasnew)) {
                                if ("about".equals(type)) {
                                    ToastUtils.showShort(R.string.check_version_mostnew_app);
                                }
                            } else if ("1".equals(hasnew)) {
                                // newversion, prompt, downloadurl and html are copied only when
                                // present. For a missing key, map.get returns null, so the dialog
                                // shows no message or the download gets a null URL.
                                if (!json.isNull("updatemsg")) {
                                    JSONObject updateObj = json.getJSONObject("updatemsg");
                                    if (!updateObj.isNull("newversion")) {
                                        map.put("newversion", updateObj.getString("newversion"));
                                    }
                                    if (!updateObj.isNull("prompt")) {
                                        map.put("prompt", updateObj.getString("prompt"));
                                    }
                                }
                                if (!json.isNull("downloadurl")) {
                                    map.put("downloadurl", json.getString("downloadurl"));
                                }
                                if (!json.isNull("html")) {
                                    map.put("html", json.getString("html"));
                                }
                                showCancelableUpdateDialog(activity, map);
                            } else if ("2".equals(hasnew)) {
                                if (!json.isNull("updatemsg")) {
                                    JSONObject updateObj = json.getJSONObject("updatemsg");
                                    if (!updateObj.isNull("newversion")) {
                                        map.put("newversion", updateObj.getString("newversion"));
                                    }
                                    if (!updateObj.isNull("prompt")) {
                                        map.put("prompt", updateObj.getString("prompt"));
                                    }
                                }
                                if (!json.isNull("downloadurl")) {
                                    map.put("downloadurl", json.getString("downloadurl"));
                                }
                                if (!json.isNull("html")) {
                                    map.put("html", json.getString("html"));
                                }
                                showForcedUpdateDialog(activity, map);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are printed and swallowed, with no toast even for "about".
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * Each confirmation creates and executes a new task; AsyncTask.execute runs tasks one after
     * another on a shared executor.
     */
    private void downloadApk(Context context, String url) {
        DownloadTask task = new DownloadTask(context, url);
        task.execute();
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, but the negative button
     * still closes the dialog without downloading.
     */
    private void showForcedUpdateDialog(final Context context, final HashMap<String, String> map) {

        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(map.get("prompt"))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Log.v("dev","dismissss");
                        downloadApk(context, map.get("downloadurl"));
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same as the forced dialog except that back-press and outside touches may dismiss it.
     */
    private void showCancelableUpdateDialog(final Context context, final HashMap<String, String> map) {

        new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(R.string.check_version_prompt_update)
                .setMessage(map.get("prompt"))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(context, map.get("downloadurl"));
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
