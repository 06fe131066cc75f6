/*
 * Gets a one-shot position through LocationHelper and answers either with the position itself or
 * with the distance to a destination. handleAction builds a fresh LocationHelper bound to
 * resultHandler and records mode and destination. requestLocation then starts the client, or asks
 * for ACCESS_COARSE_LOCATION with code 1, whose grant starts it from onRequestPermissionResult.
 * Results come back as Messages on resultHandler. Both handled cases stop the client and cancel
 * the timer before replying, and onDestroy does the same cleanup.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.core.LocationHelper;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.text.DecimalFormat;
import java.util.Timer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationPlugin extends BaseCordovaPlugin {

    private LocationHelper locationHelper;
    private Timer timer;
    /**
     * Two decimal places with at least one integer digit: 3.14159 becomes "3.14" and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat distanceFormat=new DecimalFormat("######0.00");
    /**
     * Destination as "longitude,latitude" text; it is only read when mode is "1".
     */
    private String destination;
    /**
     * "0" replies with the position object, "1" with the distance to destination.
     */
    private String mode;
    private Handler resultHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This case stops the client and the timer, then fails the pending call with a
                // timeout error and a toast.
                case 123:
                    if (locationHelper.locationClient != null && locationHelper.locationClient.isStarted()) {
                        locationHelper.locationClient.stop();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    callbackContext.error("定位超时");
                    Toast.makeText(cordova.getActivity(), "定位超时！", Toast.LENGTH_SHORT).show();
                    break;
                case 456:
                    if (locationHelper.locationClient != null && locationHelper.locationClient.isStarted()) {
                        locationHelper.locationClient.stop();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    Bundle bundle = msg.getData();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Missing bundle keys fall back to 0.0 or the empty string, so an object
                        // is always built.
                        jsonObject.put("latitude", bundle.getDouble("latitude", 0.00D));
                        jsonObject.put("longitude", bundle.getDouble("longitude", 0.00D));
                        jsonObject.put("detailAddress", bundle.getString("addrStr", ""));
                        jsonObject.put("cityName", bundle.getString("city", ""));
                        // An empty city only adds a toast; the object is still sent below.
                        if ("".equals(bundle.getString("city", ""))) {
                            Toast.makeText(cordova.getActivity(), "定位失败！", Toast.LENGTH_SHORT).show();
                        }
                        jsonObject.put("region", bundle.getString("district", ""));
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        if ("0".equals(mode)) {
                            callbackContext.sendPluginResult(pluginResult);
                        } else {
                            //先拿到当前的位置
                            double longitude = bundle.getDouble("longitude", 0.00D);
                            double latitude = bundle.getDouble("latitude", 0.00D);
                            // For "116.40,39.90", coordinates[0] is the longitude 116.40 and
                            // coordinates[1] the latitude 39.90. Text without a comma, or with
                            // non-numbers, throws and lands in the catch below as a destination
                            // error.
                            String[] coordinates = destination.split(",");
                            double destinationLongitude = Double.parseDouble(coordinates[0]);
                            double destinationLatitude = Double.parseDouble(coordinates[1]);
                            // Arguments run destination longitude, destination latitude, then
                            // current longitude and latitude. The formatted value gets a km
                            // suffix, for example "3.14km".
                            double distance = locationHelper.distance(destinationLongitude, destinationLatitude, longitude, latitude);
                            callbackContext.success(distanceFormat.format(distance) + "km");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        callbackContext.error("目的地经纬度有误");
                    }
                    break;
            }
        }
    };

    private void requestLocation() {
        if (cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationHelper.locationClient.start();
        } else {
            cordova.requestPermission(this, 1, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        // Recreated on every call, so each request gets its own helper wired to the same
        // resultHandler.
        locationHelper = new LocationHelper(cordova.getActivity(), resultHandler);
        timer = new Timer();
        if ("getLocation".equals(action)) {
            mode = "0";
            destination = "";
        } else if ("getDistance".equals(action)) {
            mode = "1";
            destination = args.getString(0);
        } else {
            return true;
        }
        requestLocation();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationHelper.locationClient != null && locationHelper.locationClient.isStarted()) {
            locationHelper.locationClient.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only request code 1 with a granted first result starts the client. Any other
        // combination, including an empty result array, fails the pending call.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.locationClient.start();
        } else {
            callbackContext.error("无法获取权限");
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
        }
    }
}
