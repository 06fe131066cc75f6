/*
 * Fetches the splash description, keeps the first picture in one cached file, and copies that file
 * to the gallery on request. requestSplashInfo compares the server's flag with the one stored from
 * the last response to decide whether to drop and re-download the picture, and reports through
 * SplashLoadListener. Only the latest HTTP request handle is kept for cancelRequest.
 */
package com.eldero.android.product.base.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页面模型
 */
public class SplashModel {
    /**
     * Stays empty when the external pictures directory is unavailable; getCachedPicPath then
     * returns empty too.
     */
    private String picPath = "";
    private Callback.Cancelable cancelable;

    public SplashModel() {
        File dir = StorageUtils.getExternalDir(Environment.DIRECTORY_PICTURES);
        if (dir != null) {
            picPath = dir.getAbsolutePath() + "/splash/splash.jpg";
        }
    }

    public String getCachedPicPath() {
        if (FileUtils.isFileExists(picPath)) {
            return picPath;
        }

        return "";
    }

    /**
     * Sends the stored flag, "-1" before any response. If the server's flag differs, for example
     * stored "-1" and received "3", it saves "3", deletes the cached picture and downloads the
     * first picture, or reports a null image when there is none. If the flags match, it downloads
     * only when the cached file is missing. onSuccess is reported in both cases without waiting
     * for the download.
     */
    public void requestSplashInfo(final SplashContract.SplashLoadListener listener) {
        final String flag = PreferenceUtils.getInstance().getString("splash_flag", "-1");
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().buildSplashUrl(flag));
        this.cancelable = x.http().get(params, new Callback.CommonCallback<SplashInfo>() {
            @Override
            public void onSuccess(SplashInfo splashInfo) {
                // A null result, which the parser returns for an empty body, ends here with no
                // listener call.
                if (splashInfo == null) {
                    return;
                }
                if (splashInfo.getLogintype() != null) {
                    PreferenceUtils.getInstance().put("login_type", splashInfo.getLogintype());
                }

                if (splashInfo.getFlag() != null && !splashInfo.getFlag().equals(flag)) {
                    PreferenceUtils.getInstance().put("splash_flag", splashInfo.getFlag());
                    FileUtils.deleteFile(picPath);

                    if (splashInfo.getPics() != null && splashInfo.getPics().size() > 0) {
                        downloadPic(splashInfo.getPics().get(0).getPic(), listener);
                    } else {
                        listener.onImageReady(null);
                    }
                } else {
                    String picPath = getCachedPicPath();
                    if ((picPath == null || "".equals(picPath))
                            && splashInfo.getPics() != null && splashInfo.getPics().size() > 0) {
                        downloadPic(splashInfo.getPics().get(0).getPic(), listener);
                    }
                }

                listener.onSuccess(splashInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void downloadPic(final String url, final SplashContract.SplashLoadListener listener) {
        // Saves straight into the cache file, resuming a partial file where possible, and reports
        // the saved path as the image to show.
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setSaveFilePath(picPath);
        // Replaces the stored handle, so cancelRequest now cancels this download.
        this.cancelable = x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                listener.onImageReady(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onSaveComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                File files = new File(picPath);
                File[] fs = files.listFiles();
                if (fs == null) {
                    return;
                }
                for (File f : fs) {
                    FileUtils.delete(f);
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Copies the cached picture to a file under Pictures/jmportal named by the yyyy-MM-dd_HH-mm-ss
     * pattern, then asks for a media scan. The result reflects only the copy; broadcast failures
     * are printed and ignored.
     */
    public boolean saveToGallery() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String dstPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/" + format.format(new Date()) + ".jpg";
        boolean result = FileUtils.copyFile(picPath, dstPath);
        try{
            // From KitKat only the new file is scanned; older versions get a media-mounted
            // broadcast for the whole storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(dstPath));
                scannerIntent.setData(contentUri);
                AppUtils.getApp().sendBroadcast(scannerIntent);
            } else {
                AppUtils.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void cancelRequest() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
