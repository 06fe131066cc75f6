/*
 * Routes three JavaScript actions to phone, SMS and email intents started from the Cordova
 * activity. Only calling needs a runtime permission. When CALL_PHONE is missing, the number is
 * kept in target and the permission is requested with code 1. onRequestPermissionResult then
 * places the call once every requested permission is granted.
 */
package com.eldero.android.jssdklib.communication;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.IntentUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通信插件
 */
public class CommunicationPlugin extends BaseCordovaPlugin{
    /**
     * Number waiting for the call permission. callPhone and sendMessage write it, and only the
     * request-code-1 branch of the permission callback reads it. Starts empty.
     */
    private String target="";
    @Override
    protected boolean handleAction(String action, final JSONArray args) throws JSONException {
        if("callPhone".endsWith(action)){
            callPhone(args.getString(0));
            return true;
        }else if("sendMessage".endsWith(action)){
            sendMessage(args.getString(0));
            return true;
        }else if("sendEmail".endsWith(action)){
            sendEmail(args.getString(0));
            return true;
        }
        // Any other action returns false, meaning it was not handled here.
        return false;
    }

    /**
     * 打电话
     * @param phone  电话号码
     */
    private void callPhone(String phone){
        // Saved before the permission check because the grant arrives later in
        // onRequestPermissionResult, which has no other way to learn the number.
        target=phone;
        if(!cordova.hasPermission(Manifest.permission.CALL_PHONE)){
            cordova.requestPermission(this,1,Manifest.permission.CALL_PHONE);
        }else{
            cordova.getActivity().startActivity(IntentUtils.getCallIntent(phone));
        }
    }

    /**
     * 发消息
     * @param target 对象
     */
    private void sendMessage(final String target){
        this.target=target;
        cordova.getActivity().startActivity(IntentUtils.getSendSmsIntent(target));
    }

    /**
     * 发邮件
     * @param target 对象
     */
    private void sendEmail(String target){
        // startActivity throws when no app can handle the email intent; the catch turns that into
        // a short toast instead of a crash.
        try {
            cordova.getActivity().startActivity(IntentUtils.getSendEmailIntent(target));
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(cordova.getActivity(),"尚未找到邮件应用！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionResult(final int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // A single denied result aborts with a toast, so the call is placed only when every
        // requested permission was granted; an empty grantResults array passes this loop.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Code 1 is the value callPhone requests with; other codes do nothing.
        switch (requestCode) {
            case 1:
                cordova.getActivity().startActivity(IntentUtils.getCallIntent(target));
                break;
        }
    }
}
