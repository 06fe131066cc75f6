/*
 * A Cordova plugin that lets web pages pick or capture images or a video and uploads them to the
 * server. execute opens a ChooseImageDialog. Results come back to onActivityResult, keyed by the
 * dialog's album, camera and video request codes. There, images are copied into
 * JssdkConfig.picturesDir, recompressed to fit a size limit and collected in selectedFiles.
 * checkNetworkAndUpload sends them as one multipart request, and the reply is turned into
 * resultJson for the page's callback. Permission results resume the dialog action or the upload
 * that needed them, keyed by request codes 1 to 4.
 */
package com.eldero.android.jssdklib.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.EncryptUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.core.UriFileResolver;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.UploadService;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.ChooseImageDialog;
import com.eldero.android.widget.util.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseImagePlugin extends BaseCordovaPlugin{

    /**
     * Recreated on every dialog request. onRequestPermissionResult calls the latest one, so it is
     * still null if a permission result arrives before any dialog was shown.
     */
    private ChooseImageDialog pickerDialog;

    /**
     * The size limit in kilobytes for compressed images. It stays at 500 unless chooseImage
     * supplies a value, and chooseVideoAndPic keeps the last value.
     */
    private Double maxSizeKb = 500d;
    /**
     * Replaced on each handled activity result. uploadImages reads it, including when the upload
     * is retried after a permission grant.
     */
    private ArrayList<File> selectedFiles;
    /**
     * Shared across calls, so keys set earlier, such as message after a cancel, remain in later
     * success results.
     */
    private JSONObject resultJson = new JSONObject();

    /**
     * Differs from showImageDialog only in passing true to the dialog and leaving maxSizeKb
     * unchanged.
     */
    private void showPicVideoDialog() {
        pickerDialog = new ChooseImageDialog(cordova.getActivity(), this, cordova, true);
        pickerDialog.show();
    }

    private void showImageDialog(double maxSize) {
        this.maxSizeKb = maxSize;
        pickerDialog = new ChooseImageDialog(cordova.getActivity(), this, cordova, false);
        pickerDialog.show();
    }

    private void checkNetworkAndUpload(){
        String networkType = NetworkUtils.getNetworkType();
        // Only the "none" network type blocks the upload; any other type goes ahead.
        if("none".equals(networkType)){
            callbackContext.error("网络连接异常！");
            Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
        } else {
            uploadImages();
        }
    }

    private void uploadImages(){
        // Uses the same fixed device string, salt and timestamp signing as app validation in
        // JssdkInitializer.
        final String deviceModel = "863654024080715";
        final long timestamp = System.currentTimeMillis();
        final String sn = EncryptUtils.encrypt(timestamp + "YOUR_SIGN_SALT" + deviceModel);

        UploadService uploadService = ApiClient.intance.create(UploadService.class);

        Map<String, RequestBody> params = new HashMap<>();
        for (int i = 0; selectedFiles != null && i < selectedFiles.size(); i++) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), selectedFiles.get(i));

            String filename = selectedFiles.get(i).getName().toLowerCase();
            // Each key adds a filename attribute after the field name. Example: files a.jpg, b.jpg
            // and c.mp4 get the fields picfile, picfile1 and videofile. Numbering follows list
            // position. Any name ending in mp4 or 3gp always gets videofile, so two videos share
            // one key and the later one replaces the earlier in the map.
            String key = (filename.endsWith("mp4") || filename.endsWith("3gp")) ?
                    ("videofile" + "\"; filename=\"" + selectedFiles.get(i).getName()) :
                    (i == 0 ? ("picfile" + "\"; filename=\"" + selectedFiles.get(i).getName()) :
                            ("picfile" + i + "\"; filename=\"" + selectedFiles
                                    .get(i).getName()));
            params.put(key, requestFile);
        }

        Call<String> call = uploadService.upload(JssdkConfig.uploadUrl, deviceModel, String.valueOf(timestamp), sn, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    LogUtils.log("==onResponse==" + response.body());
                    // String.valueOf turns a null body into "null", which fails JSON parsing and
                    // ends in the error callback.
                    JSONObject resultObject = new JSONObject(String.valueOf(response.body()));
                    String result = resultObject.optString("result", "false");
                    String picPaths = resultObject.optString("picjsonArray", "");
                    String videoPath = resultObject.optString("videojson", "");

                    // A result other than "true" or "false" sends no callback at all.
                    if ("true".equals(result)) {
                        // picjsonArray arrives as a comma-separated string and is split into a
                        // JSON array for the page.
                        JSONArray picPathsArr = UserInfoUtil.splitToJsonArray(picPaths);
                        // Cached copies are deleted only after a successful upload; after a
                        // failure they stay in picturesDir.
                        clearCacheFiles();
                        resultJson.put("result", "true");
                        resultJson.put("picPath", picPathsArr);
                        resultJson.put("videoPath", videoPath);
                        resultJson.put("audioPath", "");
                        callbackContext.success(resultJson);
                    } else if ("false".equals(result)) {
                        callbackContext.error("图片保存到云端失败！");
                        Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    callbackContext.error("图片保存到云端失败！");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callbackContext.error("图片保存到云端失败！");
                Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearCacheFiles(){
        File file = new File(JssdkConfig.picturesDir);
        File[] files = file.listFiles();
        if(files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            // Each file is first renamed with a timestamp suffix and is deleted only if the rename
            // succeeds. Subdirectories are not entered.
            File temp = new File(f.getAbsolutePath() + System.currentTimeMillis());
            boolean success = f.renameTo(temp);
            if (success) {
                temp.delete();
            }
        }
    }

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if("chooseImage".equals(action)){
            // getDouble throws JSONException when the first argument is missing or not numeric, so
            // chooseImage needs a size limit.
            double param = args.getDouble(0);
            showImageDialog(param);
            return true;
        } else if("chooseVideoAndPic".equals(action)){
            showPicVideoDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than OK is reported as success with result "cancle" and a message, not
        // as an error, so the page must check result.
        if(resultCode != Activity.RESULT_OK){
            try {
                resultJson.put("result", "cancle");
                resultJson.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(resultJson);
            return;
        }

        // For album picks, each path is decoded to a bitmap bounded by 480 by 800 and copied under
        // a random name that keeps the original extension. The copy is then overwritten as JPEG at
        // quality 40, and again at 30 if it is still over maxSizeKb. The size after the second
        // pass is not checked. A failure drops only that one image.
        if(requestCode == ChooseImageDialog.albumRequestCode){
            // 从相册选择的图片
            ArrayList<String> pathList = intent.getStringArrayListExtra("select_result");
            selectedFiles = new ArrayList<File>();
            for (String path : pathList) {
                try {
                    File srcFile = new File(path);
                    Bitmap bitmap = ImageUtils.getBitmap(path, 480, 800);
                    String randomFileName = FileNameUtil.generateName();
                    String destinationPath = JssdkConfig.picturesDir + randomFileName + "." + srcFile.getName().substring(srcFile.getName().lastIndexOf(".") + 1);
                    boolean saveResult = FileUtils.copyFile(srcFile.getAbsolutePath(), destinationPath);
                    if(saveResult){
                        File destFile = new File(destinationPath);
                        FileOutputStream out = new FileOutputStream(destFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                        out.close();
                        // Integer division truncates. Example: 513,000 bytes / 1024 gives 500,
                        // which is not above a 500 limit, so the file is kept at quality 40.
                        long fileSize = FileUtils.getFileLength(destFile)/1024;
                        if(fileSize > this.maxSizeKb){
                            // 重新写入文件，而不是追加到已有内容之后
                            out = new FileOutputStream(destFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            out.close();
                        }
                        selectedFiles.add(destFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(requestCode == ChooseImageDialog.cameraRequestCode){
            // 相机拍摄图片
            if(ChooseImageDialog.cameraImageFile == null){
                return;
            }
            selectedFiles = new ArrayList<File>();
            try {
                    // The camera file is recompressed in place. It is added to the upload list
                    // even when recompression throws.
                    Bitmap bitmap = ImageUtils.getBitmap(ChooseImageDialog.cameraImageFile.getAbsolutePath(), 480, 800);
                    FileOutputStream out = new FileOutputStream(ChooseImageDialog.cameraImageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                    out.close();
                    long fileSize = FileUtils.getFileLength(ChooseImageDialog.cameraImageFile)/1024;
                    if(fileSize > this.maxSizeKb){
                        // 重新写入文件，而不是追加到已有内容之后
                        out = new FileOutputStream(ChooseImageDialog.cameraImageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        out.close();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedFiles.add(ChooseImageDialog.cameraImageFile);
        } else if(requestCode == ChooseImageDialog.videoRequestCode){
            // 视频录制/选择
            selectedFiles = new ArrayList<File>();
            Uri uri = intent.getData();
            // A missing Uri ends handling with no upload and no callback.
            if(uri == null){
                return;
            }
            File videoFile = UriFileResolver.getFile(cordova.getActivity(), uri);
            selectedFiles.add(videoFile);
        } else {
            return;
        }
        // Reached only for the three known request codes. If every album image failed,
        // selectedFiles is empty and the request carries no files.
        checkNetworkAndUpload();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // A single denied permission fails the whole request with an error callback.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                callbackContext.error("无法获取权限");
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Each request code maps to the action that needed the permission. Code 3 retries the
        // upload with the current selectedFiles.
        switch (requestCode){
            case 1:
                pickerDialog.takePhoto();
                break;
            case 2:
                pickerDialog.pickFromAlbum();
                break;
            case 3:
                uploadImages();
                break;
            case 4:
                pickerDialog.recordVideo();
                break;
            default:
                break;
        }
    }
}
