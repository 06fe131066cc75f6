/*
 * Downloads an update APK over HTTP into the public Downloads directory and shows its progress in
 * a custom notification. When the download ends, it launches the system installer, but only if the
 * archive is signed like the running app. onPreExecute runs first on the UI thread, fixing
 * filePath and posting the notification. doInBackground then streams the body to that path while a
 * Timer publishes downloadedBytes, onProgressUpdate redraws the notification, and onPostExecute
 * hands the result to installApk. The string "downover" is the only success marker; null means a
 * non-200 status or an exception.
 */
package com.eldero.android.product.base.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.eldero.android.product.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.xutils.common.util.IOUtil;


public class DownloadTask extends AsyncTask<Void, Integer, String> {
    /**
     * Limited to two fraction digits at the end of onPreExecute, so progress text reads like
     * 41.15.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private String url;
    private Context context;
    private String fileName = "weidoor_product.apk";
    private String filePath;
    private Timer timer;
    /**
     * downloadedBytes is summed by the read loop and sampled by the Timer thread; totalBytes comes
     * from the response's Content-Length.
     */
    private int totalBytes, downloadedBytes;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Shared by notify and cancel, so each progress update replaces the same notification and
     * installApk removes it.
     */
    private final int notifyId = 1;

    public DownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void...params) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL downloadUrl = new URL(url);
            URLConnection connection = downloadUrl.openConnection();
            connection.setConnectTimeout(4000);
            timer = new Timer();
            // Relies on onPreExecute having already set filePath.
            File file = FileUtils.createFile(filePath);
            HttpGet httpGet = new HttpGet(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Routed by the system's proxy settings, as the app's other requests are.
            httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(null));
            HttpResponse httpResponse = httpClient.execute(httpGet);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // A response without a known length gives a negative value here, and then the
                // timer's guard never passes, so no progress is published.
                totalBytes = (int) httpResponse.getEntity().getContentLength();
                // The first tick comes after 500 ms and then every 1000 ms. publishProgress may be
                // called from this timer thread because AsyncTask delivers the update on the UI
                // thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (downloadedBytes <= totalBytes) {
                            publishProgress(downloadedBytes);
                        }
                    }
                }, 500, 1000);
                is = httpResponse.getEntity().getContent();
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[8912];
                int len = -1;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    downloadedBytes += len;
                }
                // Sets the counter to the full size before the timer stops, so any remaining tick
                // reports the whole length.
                downloadedBytes = totalBytes;
                timer.cancel();
                fos.close();
                is.close();
                return "downover";
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also after a failed read or write: the progress ticks stop and the streams close.
            if (timer != null) {
                timer.cancel();
            }
            IOUtil.closeQuietly(fos);
            IOUtil.closeQuietly(is);
        }
        return null;
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed package and compares
     * them as sets, so order does not matter and duplicates collapse. The archive must also
     * declare this app's package name. Missing info, an empty signature array or any exception
     * returns false, which blocks the install.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the progress notification before the signature check, so on a mismatch the
     * notification disappears and nothing else happens.
     */
    protected void installApk(String str) {
        if ("downover".equals(str)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            File file = new File(filePath);
            if (!hasSameSignature(file)) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, "com.eldero.android.zhyxh.activity.fileprovider", file);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starts the installer only if some activity resolves the intent, which avoids
            // ActivityNotFoundException.
            if (context.getPackageManager().queryIntentActivities(intent, 0)
                    .size() > 0) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        notification.contentView.setProgressBar(R.id.notify_pb, totalBytes, progress[0], false);
        // With 1,234,567 of 3,000,000 bytes, the ratio times 100 is 41.152…, which is formatted as
        // "41.15".
        String progressStr = numberFormat.format(progress[0] / (double) totalBytes * 100);
        notification.contentView.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded) + "：" + progressStr + "%");
        notificationManager.notify(notifyId, notification);

    }

    @Override
    protected void onPostExecute(String result) {
        installApk(result);
    }

    @Override
    protected void onPreExecute() {
        Intent i = new Intent("android.intent.action.VIEW");
        // Must be set here, before doInBackground creates the file at this path and installApk
        // reads it.
        filePath = StorageUtils.getPublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;
        i.setDataAndType(Uri.parse(filePath),"application/vnd.android.package-archive");
        // Tapping the notification fires a VIEW intent on the raw APK path.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final String PUSH_NOTIFY_ID = "PUSH_NOTIFY_ID";
        final String PUSH_NOTIFY_NAME = "PUSH_NOTIFY_NAME";


        // Android O and later require a channel, so one is created with low importance before
        // building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(PUSH_NOTIFY_ID, PUSH_NOTIFY_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context)
                    .setChannelId(PUSH_NOTIFY_ID)
                    .setContentText(context.getResources().getString(R.string.check_version_download_now))
                    .setSmallIcon(R.drawable.version_download);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentText(context.getResources().getString(R.string.check_version_download_now))
                    .setSmallIcon(R.drawable.version_download)
                    .setAutoCancel(true)
                    .setChannelId(PUSH_NOTIFY_ID);
            notification = builder.build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews customViews = new RemoteViews(context.getPackageName(),R.layout.version_download_notify);
        // totalBytes is still 0 at this point; the real maximum is applied by the first
        // onProgressUpdate.
        customViews.setProgressBar(R.id.notify_pb, totalBytes, 0, false);
        customViews.setImageViewResource(R.id.notify_image, R.mipmap.ic_logo);
        customViews.setTextViewText(R.id.notify_tv,context.getResources().getString(R.string.check_version_downloaded) + "：0%");
        notification.contentView = customViews;
        notification.contentView.setOnClickPendingIntent(R.id.update_layout, pendingIntent);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notifyId, notification);
        numberFormat.setMaximumFractionDigits(2);
    }
}
