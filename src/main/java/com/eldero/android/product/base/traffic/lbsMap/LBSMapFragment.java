/*
 * Shows a driving route in a WebView, from the device's current location to a destination passed
 * in as strings. initData reads the destination from the arguments, prepares the WebView and shows
 * a progress dialog. initEvents asks for coarse location permission and, when it is granted,
 * starts a LocationHelper that reports to MapHandler. MapHandler stops the location client if it
 * is running, stores the reported position in the map* fields and, through message 111, calls
 * loadRoute to build and load the route URL. MapWebViewClient closes the dialog and updates the
 * back and forward icons whenever a page finishes.
 */
package com.eldero.android.product.base.traffic.lbsMap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.util.LocationHelper;
import com.eldero.android.product.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class LBSMapFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.webview_goback_btn)
    private ImageView goBackButton;
    @ViewInject(R.id.webview_forword_btn)
    private ImageView goForwardButton;
    @ViewInject(R.id.webview_refresh_btn)
    private ImageView refreshButton;

    /**
     * Destination values from the arguments; they go unchanged into the destination part of the
     * route URL.
     */
    private String longitude;
    private String latitude;
    private String address;

    /**
     * Device position, filled by MapHandler on message 456. They start empty so loadRoute can tell
     * that no fix arrived, and the empty strings still go into the URL.
     */
    private String mapLongitude = "";
    private String mapLatitude = "";
    private String mapAddress = "";

    private ProgressDialog progressDialog;

    /**
     * Set by startLocating once permission is granted; MapHandler reads its locationClient on
     * every message.
     */
    private LocationHelper locator;

    private MapHandler handler;

    /**
     * Stores the three destination strings under the same keys that LBSMapActivity uses for its
     * intent extras; readArguments reads them back.
     */
    public static LBSMapFragment newInstance(String latitude, String longitude, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("LATITUDE", latitude);
        bundle.putString("LONGITUDE", longitude);
        bundle.putString("ADDRESS", address);
        LBSMapFragment fragment = new LBSMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments the destination fields stay null, and string concatenation in
        // loadRoute turns each of them into the text "null".
        if (args != null) {
            latitude = args.getString("LATITUDE");
            longitude = args.getString("LONGITUDE");
            address = args.getString("ADDRESS");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // These three named interfaces are removed before JavaScript is switched on, so loaded
        // pages cannot reach them through the bridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false); //不保存密码
        webView.setWebViewClient(new MapWebViewClient());
    }

    private void startLocating() {
        // The helper is given the handler, so the handler must already exist; initData creates it.
        locator = new LocationHelper(handler);
        locator.locationClient.start();
    }

    /**
     * Origin and destination are each built as latlng:lat,lng|name:text and concatenated without
     * encoding. For example, mapLatitude "32.05", mapLongitude "118.78" and mapAddress "Home" give
     * origin=latlng:32.05,118.78|name:Home. The mode, region and output parameters are fixed.
     */
    private void loadRoute() {
        String url = "http://api.map.baidu.com/direction?" + "origin=" +
                "latlng:" + mapLatitude + "," + mapLongitude + "|name:" + mapAddress + "" +
                "&destination=" + "latlng:" + latitude + "," + longitude + "|name:" + address + "" +
                "&mode=driving&region=南京&output=html&src=示例企业|微门户3.0.0";
        // A missing fix only triggers the toast; the URL is still loaded with empty origin
        // coordinates. A fix of 0.0 is not caught here, because it arrives as the string "0.0".
        if ("".equals(mapLatitude) || "".equals(mapLongitude)) {
            ToastUtils.showShort("对不起，系统不能获取到您所在位置的经纬度。");
        }
        // The current page is replaced with a blank one before the route URL loads.
        webView.loadUrl("about:blank");
        webView.loadUrl(url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.lbs_map_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        readArguments();
        setupWebView();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
        // Holds the fragment only weakly. startLocating passes this instance to LocationHelper,
        // and the handler posts message 111 back to it.
        handler = new MapHandler(this);
        goBackButton.setOnClickListener(this);
        goForwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // The request is bound to the fragment lifecycle. On refusal only a toast is shown:
        // locating does not start and no route is loaded from here.
        new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION).compose(bindToLifecycle()).subscribe((Boolean granted) -> {
            if (granted) {
                startLocating();
            } else {
                ToastUtils.showShort("定位权限申请失败");
            }
        });
    }

    /**
     * Back and forward act only when the WebView has history in that direction; refresh reloads
     * whatever page is current.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webview_goback_btn) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == R.id.webview_forword_btn) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == R.id.webview_refresh_btn) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Child views are removed first, then destroy releases the WebView; the field still points
        // to the destroyed instance afterwards.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

    }


    /****************
     * 地图 HANDLER
     *************************/

    private static class MapHandler extends Handler {
        /**
         * A static class with a weak reference, so messages still in the queue do not keep the
         * fragment alive after it closes.
         */
        private WeakReference<LBSMapFragment> fragmentRef;

        private MapHandler(LBSMapFragment mapFragment) {
            this.fragmentRef = new WeakReference<>(mapFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the closed fragment is collected, a late fix or a queued route message is dropped.
            if (fragmentRef.get() == null) {
                return;
            }
            // Whatever the message, the first one handled stops a running client, so a single
            // report ends locating; message 111 then finds it already stopped.
            if (fragmentRef.get().locator.locationClient != null && fragmentRef.get().locator.locationClient.isStarted()) {
                fragmentRef.get().locator.locationClient.stop();
            }
            // 456 携带定位结果；123 与 456 处理完后都发送 111 加载路线
            switch (msg.what) {
                // Arrives without coordinates. The dialog closes and the route loads with empty
                // origin fields, which triggers the toast in loadRoute.
                case 123:
                    fragmentRef.get().progressDialog.dismiss();
                    fragmentRef.get().handler.sendEmptyMessage(111);
                    break;
                case 456:
                    fragmentRef.get().progressDialog.dismiss();
                    // Doubles become text through String.valueOf, so 118.78 becomes "118.78". A
                    // missing key reads as 0.0 and becomes "0.0", not an empty string.
                    fragmentRef.get().mapLongitude = String.valueOf(msg.getData().getDouble("longitude"));
                    fragmentRef.get().mapLatitude = String.valueOf(msg.getData().getDouble("latitude"));
                    fragmentRef.get().mapAddress = msg.getData().getString("addrStr");
                    // loadRoute runs as a separate message after this one returns, and the
                    // fragment is checked for liveness again first.
                    fragmentRef.get().handler.sendEmptyMessage(111);
                    break;
                case 111:
                    fragmentRef.get().loadRoute();
                    break;
                default:
                    break;
            }
        }

    }

    /*********************
     * 地 图 WEBVIEWCLIENT
     *************************/

    private class MapWebViewClient extends WebViewClient {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, including the about:blank step of loadRoute, so the
            // dialog also closes when message 123 or 456 never came.
            progressDialog.dismiss();
            // 按能否后退/前进切换按钮图标
            if (webView.canGoBack()) {
                goBackButton.setImageResource(R.drawable.article_link_goback_selector);
            } else {
                goBackButton.setImageResource(R.drawable.article_link_nogoback);
            }
            if (webView.canGoForward()) {
                goForwardButton.setImageResource(R.drawable.article_link_goforword_selector);
            } else {
                goForwardButton.setImageResource(R.drawable.article_link_nogoforword);
            }
            super.onPageFinished(view, url);
        }
    }

}
