/*
 * Shows one downloaded article from local storage in a WebView and reports its read state back to
 * the caller. initData reads the passed InfoItem and the cached json, then configures the WebView.
 * It then creates the Handler, and only after that the OfflineContentLoader that posts to it, so
 * the loader gets a live handler before startLoading requests content. The handler turns message
 * 101 into loadContent, which puts the saved font size into the HTML and loads it against the
 * article's folder on disk. The font dialog changes zoomLevel, saves the choice under "font_pos"
 * and applies it through the page's doZoom script.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.FileIntents;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineFileUtils;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineJsBridge;
import com.eldero.android.product.base.offlineDownLoad.model.request.OfflineContentLoader;
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineContentData;
import com.eldero.android.product.config.AppConfig;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 稿件详情页面
 */
public class OfflineSingleContent extends BaseActivity {
    /**
     * Marker content meaning the article has expired; loadContent treats it like null or empty
     * content and shows the failure layout.
     */
    private final static String BAD_URL = "outime";
    /**
     * 标题栏的控件
     */
    @ViewInject(R.id.content_back)
    private Button backButton;//返回按钮
    @ViewInject(R.id.content_share)
    private Button shareButton;//分享按钮
    @ViewInject(R.id.font_set)
    private Button fontButton;//字体设置按钮
    @ViewInject(R.id.content_oritext)
    private Button oriTextButton;//原文按钮
    @ViewInject(R.id.content_collect)
    private Button collectButton;//收藏按钮
    @ViewInject(R.id.content_nodata)
    private LinearLayout noDataLayout;//加载失败时的界面
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar loadingBar;//等待请求条
    @ViewInject(R.id.content_webview)
    private WebView webView;// 内容展示
    /**
     * Stays empty until updateFontZoom maps the stored "font_pos" index, and keeps its previous
     * value if that index is outside 0..2.
     */
    private String zoomLevel = "";//字体大小
    private String htmlContent = "";//文件内容
    private boolean collected = false;//是否收藏
    /**
     * Filled by computeScreenSize, which scales the real screen against a 720x1280 reference.
     */
    private int widthUnit, heightUnit;//屏幕宽高单位
    /**
     * Index picked in the open font dialog but not yet confirmed; only OK copies it into fontPos.
     */
    private int selectedFontIndex;// 选择的字体大小索引
    private int fontPos = 0;// 字体大小索引
    /**
     * Replaced by the intent extra in loadOfflineData, marked read in loadContent and returned in
     * the result so the opener can update the item.
     */
    protected InfoItem listEntity = new InfoItem();// 传递的稿件对象
    /**
     * Set to true only when loadOfflineData runs to its end without an exception.
     */
    private boolean loaded = false;
    private OfflineContentLoader contentLoader;// 内容加载器
    private Handler handler;// 消息处理
    private OfflineContentData contentData;// 读取缓存的内容
    private OfflineContentLoader parser;// 内容解析器
    private String cateId;
    private OfflineWebview.PageClient webViewClient;
    private OfflineJsBridge jsInterface;// 交互类

    /**
     * contentLink holds the article HTML delivered by the handler, not a URL. The page is written
     * with AppConfig.fontSize18; replaceAll swaps in zoomLevel, so with font_pos 0 every "size:
     * "+fontSize18 becomes "size: "+fontSize20. The base URL points at
     * res<resourceId>/<resourceId>/info<infoId>/, so relative image and attachment links resolve
     * to files in that folder.
     */
    private void loadContent(String contentLink) {
        // 清除文件内容
        webView.clearView();
        // 判断文件是否过期
        if (BAD_URL.equals(contentLink) || contentLink == null
                || ("").equals(contentLink)) {
            // The toolbar buttons are never enabled on this path; only valid content reaches the
            // setEnabled calls below.
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }

        //webview初始化成功，就把按钮设置成可用的
        fontButton.setEnabled(true);
        oriTextButton.setEnabled(true);
        collectButton.setEnabled(true);
        shareButton.setEnabled(true);
        //标记稿件已读
        listEntity.setRead(true);
        // webview返回正确文件时设置相应字体大小
        contentLink = contentLink.replaceAll("size: " + AppConfig.fontSize18,
                "size: " + zoomLevel);
        // webview直接加载内容页面
        webView.loadDataWithBaseURL("file://" + AppConfig.offlineDir + "/res" + listEntity.getResourceId()
                + "/" + listEntity.getResourceId() + "/info" + listEntity.getInfoId() + "/", contentLink, "text/html", "utf-8", "");
    }

    /**
     * 设置字体点击事件
     *
     * @param v
     */
    @Event(R.id.font_set)
    private void font_setClick(View v) {
        // Default 1 is the middle size; the dialog opens with the stored choice checked.
        fontPos = PreferenceUtils.getInstance().getInt("font_pos", 1);
        // OK without a choice keeps the size shown
        selectedFontIndex = fontPos;
        // Cancel puts back the size from when the dialog opened
        final String confirmedZoom = zoomLevel;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Picking an item only updates zoomLevel and selectedFontIndex; nothing reaches the page
        // or the preferences until OK. Index 0 maps to fontSize20, 1 to fontSize18 and 2 to
        // fontSize16, the same mapping as updateFontZoom.
        dialog.setSingleChoiceItems(R.array.article_fontsize, fontPos,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedFontIndex = which;
                        switch (which) {
                            case 0:
                                zoomLevel = AppConfig.fontSize20;
                                break;
                            case 1:
                                zoomLevel = AppConfig.fontSize18;
                                break;
                            case 2:
                                zoomLevel = AppConfig.fontSize16;
                                break;
                            default:
                                break;
                        }
                    }
                }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving the index lets updateFontZoom and the next dialog start from it; the page
                // changes only if its HTML defines doZoom.
                fontPos = selectedFontIndex;
                PreferenceUtils.getInstance().put("font_pos", fontPos);
                webView.loadUrl("javascript:doZoom('" + zoomLevel + "')");
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item clicks have already overwritten zoomLevel, so both Cancel and a back or
                // outside dismissal must restore it.
                zoomLevel = confirmedZoom;
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                zoomLevel = confirmedZoom;
            }
        }).show();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
    private void initWebView() {
        // Page script reaches this object through the name "methods" registered below.
        jsInterface = new OfflineJsBridge(this);
        // Removing these names keeps bridges the platform itself may have registered out of reach
        // of page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // 移除系统所自带的accessibility以及accessibilityTraversal
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This client does not stay in place: the anonymous WebViewClient set at the end of this
        // method replaces it, because a WebView keeps only its last client.
        webView.setWebViewClient(webViewClient);
        // 不显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 允许长按
        webView.setLongClickable(true);
        // 注册js交互对象
        webView.addJavascriptInterface(jsInterface, "methods");

        // WebSettings设置
        WebSettings settings = webView.getSettings();
        // 图像渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 先阻止加载网络图片，页面加载完成后再放开
        settings.setBlockNetworkImage(true);
        // 允许启用DOM存储API，默认是false。
        settings.setDomStorageEnabled(true);
        // 支持viewport属性
        settings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // Needed for the doZoom call made from the font dialog and for the "methods" bridge.
        settings.setJavaScriptEnabled(true);
        // js可以打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Client actually in effect: it lifts the network image block once the page finishes and
        // sends every tapped link to an external app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with setBlockNetworkImage(true) above, so text renders before remote
                // images load.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                File file = null;
                String strUri = url.replace("file:///", "/");
                file = new File(strUri);
                Intent intent = null;
                // startActivity throws when no app handles the intent; the catch shows the same
                // "no app installed" toast as an unknown extension does.
                try {
                    if (url.endsWith(".xls")
                            || url.endsWith(".xlsx")) {
                        intent = FileIntents.openExcel(file);
                        OfflineSingleContent.this.startActivity(intent);
                    } else if (url.endsWith(".doc")
                            || url.endsWith(".docx")) {
                        intent = FileIntents.openDoc(file);
                        OfflineSingleContent.this.startActivity(intent);
                    } else if (url.endsWith(".ppt")
                            || url.endsWith(".pptx")) {
                        intent = FileIntents.openPpt(file);
                        OfflineSingleContent.this.startActivity(intent);
                    } else if (url.endsWith(".pdf")) {
                        intent = FileIntents.openPdf(file);
                        OfflineSingleContent.this.startActivity(intent);
                    } else if (url.endsWith(".mp4")) {
                        intent = FileIntents.openVideo(file);
                        OfflineSingleContent.this.startActivity(intent);
                    } else {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                            .show();
                }
                // Returning true for every URL means the WebView never navigates away from the
                // article itself.
                return true;
            }
        });
    }

    /**
     * 计算屏幕宽高
     */
    private void computeScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // Integer math: a 1080x1920 screen gives widthUnit 1080*80/720 = 120 and heightUnit
        // 1920*150/1280 = 225.
        widthUnit = widthPixels * 80 / 720;
        heightUnit = heightPixels * 150 / 1280;
    }

    /**
     * 初始化布局元素
     */
    private void setupViews() {
        // 计算屏幕宽高
        computeScreenSize();
        //初始化webview
        initWebView();
    }

    private void startLoading() {
        // 等待请求条设置可见并加载内容
        loadingBar.setVisibility(View.VISIBLE);
        // The loader answers through handler: 101 with the HTML, or AppConfig.pageSize when the
        // file is no longer valid.
        contentLoader.requestContent(listEntity, contentData);
    }

    /**
     * 更新字体大小的实际值
     */
    private void updateFontZoom() {
        // Default 1 yields fontSize18, the size already written in the HTML, so loadContent's
        // replacement then leaves the text unchanged.
        int fontSize = PreferenceUtils.getInstance().getInt("font_pos", 1);
        switch (fontSize) {
            case 0:
                zoomLevel = AppConfig.fontSize20;
                break;
            case 1:
                zoomLevel = AppConfig.fontSize18;
                break;
            case 2:
                zoomLevel = AppConfig.fontSize16;
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.offline_single_content;
    }

    @Override
    public void initData() {
        // 获取传递的稿件信息
        loadOfflineData();
        // 初始化布局元素
        setupViews();
        // 初始化消息处理
        initHandler();
        // 创建内容加载器
        contentLoader = new OfflineContentLoader(this, handler);
        // 更新字体大小的真实值
        updateFontZoom();

        // Already collected shows the checked drawable; otherwise the button gets the plain
        // drawable and is made clickable.
        if (collected) {
            // 根据收藏状态设置是否被收藏
            collectButton.setBackgroundResource(R.drawable.article_collectbtn_checked);
        } else {
            collectButton.setClickable(true);
            collectButton.setBackgroundResource(R.drawable.article_collectbtn);
        }
        backButton.setOnClickListener(backListener);
        // 加载内容
        startLoading();
    }

    /**
     * Result code 33, with "result" set to "readok" and the possibly updated listEntity, lets the
     * opener refresh the item's read flag.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent();
            in.putExtra("result", "readok");
            in.putExtra("listEntity", listEntity);
            OfflineSingleContent.this.setResult(33, in);
            OfflineSingleContent.this.finish();
        }
    };

    @Override
    public void initView() {

    }

    @Override
    protected void initEvents() {
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // A Handler built without a Looper binds to the thread that calls initHandler, so
        // handleMessage touches the views on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 等待请求条消失
                loadingBar.setVisibility(View.GONE);
                // 101 carries the HTML string in msg.obj; every message hides the loading bar
                // first.
                if (msg.what == 101) {
                    htmlContent = (String) msg.obj;
                    //显示文件内容
                    loadContent(htmlContent);
                } else if (msg.what == AppConfig.pageSize) {
                    // 文件失效
                    webView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 读取传递的稿件及缓存数据
     */
    public void loadOfflineData() {
        // Any exception is only printed: contentData keeps the blank instance made first, and
        // loaded stays false.
        try {
            //创建内容数据实例
            contentData = new OfflineContentData();
            //创建内容解析实例
            parser = new OfflineContentLoader(this, handler);

            //获取传递过来的稿件实体
            Intent intent = getIntent();
            listEntity = (InfoItem) intent.getSerializableExtra("listEntity");
            cateId = (String) intent.getSerializableExtra("cateid");
            //读取json文件
            String json = OfflineFileUtils.readFile(AppConfig.offlineDir + "/res"
                    + cateId + "/" + cateId + "/info" + listEntity.getInfoId() + "/json.txt");
            // The path above uses cateId, so cateId "7" and infoId "3" read
            // offlineDir+"/res7/7/info3/json.txt". A null or empty read leaves contentData blank.
            if (json != null && !"".equals(json)) {
                // 当缓存json不为空时使用缓存数据填充contentData
                contentData = parser.parseContent(json);
            }
            // 数据已读取的标志
            loaded = true;
            updateFontZoom();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the same result as backListener, so both ways out report the read item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent();
            in.putExtra("result", "readok");
            in.putExtra("listEntity", listEntity);
            OfflineSingleContent.this.setResult(33, in);
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
