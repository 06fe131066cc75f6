/*
 * Displays one article in a WebView that is built at runtime, with an optional video player and
 * buttons for share, favorite, comments and font size. initData reads the arguments first. A
 * non-empty resourceId hands the entity lookup to the presenter, and setup waits for showInfo;
 * otherwise views and the WebView are built at once. initEvents asks the presenter for favorite
 * state, sends a praise request and loads the article, and results come back through showArticle,
 * setFavorite, showCommentCount and showError. fontSize and shareImageDir are shared between
 * setup, the page client and the click handler, and a pending file-chooser callback is held until
 * onActivityResult answers it.
 */
package com.eldero.android.product.base.article.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.BitmapUtils;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.ArticleJsBridge;
import com.eldero.android.product.base.article.mvp.ArticleContract;
import com.eldero.android.product.base.article.mvp.ArticleInfo;
import com.eldero.android.product.base.article.mvp.ArticlePresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 文章详情 */
public class ArticleFragment extends BaseFragment<ArticleContract.Presenter>
        implements View.OnClickListener, ArticleContract.View {

    /**
     * Views bound by id through the ViewInject annotation; initViews and onClick dereference them,
     * so binding has to happen before either runs.
     */
    @ViewInject(R.id.content_back)
    private ImageView backButton;
    @ViewInject(R.id.content_comment)
    private TextView commentButton;
    @ViewInject(R.id.content_share)
    private Button shareButton;
    @ViewInject(R.id.font_set)
    private Button fontButton;
    @ViewInject(R.id.content_collect)
    private Button collectButton;

    @ViewInject(R.id.comment_num_txt)
    private TextView commentCountText;
    @ViewInject(R.id.iscommentr1)
    private RelativeLayout commentLayout;

    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout webViewContainer;
    @ViewInject(R.id.nodata_tv)
    private TextView emptyText;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar progressBar;
    @ViewInject(R.id.video_viewstub)
    private ViewStub videoViewStub;
    /**
     * Stays null unless initVideo inflates the stub, which happens only when infoType is "6";
     * showArticle, showError and both destroy methods check for null before using it.
     */
    private JCVideoPlayerStandard videoPlayer;

    /**
     * Created in initWebView instead of coming from the layout; showArticle and the font dialog
     * call it directly, so they assume initWebView has already run.
     */
    private WebView webView;

    /**
     * Set from the arguments or later by showInfo; the share, collect and comment branches
     * dereference it without a null check.
     */
    private InfoEntity infoEntity;
    /**
     * Starts as an empty ArticleInfo so the share branch has an object to read before showArticle
     * replaces it.
     */
    private ArticleInfo articleInfo = new ArticleInfo();
    /**
     * Read in initData with "" as the default for missing or null values; fromSource has no
     * default and may stay null, which the "push".equals check tolerates.
     */
    private String resourceId, infoType, videoUrl, videoImg;
    private String fromSource;

    /**
     * Saved font index: 0 maps to fontSize20, 1 to fontSize18 and 2 to fontSize16, and the same
     * mapping appears in initViews and in the font dialog.
     */
    private int fontPos;
    /**
     * The item tapped in the open font dialog; it is copied into fontPos only when the user
     * confirms.
     */
    private int selectedFontPos;
    /**
     * Sent to the page's doZoom script after each page load and after the font dialog is
     * confirmed.
     */
    private String fontSize = "";

    /**
     * Assigned in saveDefaultShareImage; downloadShareImage and the share branch both build file
     * paths from this prefix, so the two must agree.
     */
    private String shareImageDir;
    /**
     * Local favorite state, set from the presenter by setFavorite and flipped immediately on each
     * collect tap without waiting for the presenter's result.
     */
    private boolean collected;

    /**
     * Pending callback from onShowFileChooser; it receives the picked files, or null, in
     * onActivityResult and is then cleared so each callback is answered once.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    // Android 5.0以下使用该回调
    private ValueCallback<Uri> fileChooserCallbackLegacy;


    /**
     * Packs the arguments under the keys that initData reads back, so the key strings here and
     * there must stay identical.
     */
    public static ArticleFragment newInstance(InfoEntity infoEntity,
                                              String resourceId,
                                              String infoType,
                                              String videoUrl,
                                              String videoImg,
                                              String fromSource) {
        Bundle args = new Bundle();
        args.putParcelable("INFO_ENTITY",infoEntity);
        args.putString("RESOURCE_ID",resourceId);
        args.putString("INFO_TYPE",infoType);
        args.putString("VIDEO_URL",videoUrl);
        args.putString("VIDEO_IMG",videoImg);
        args.putString("FROM",fromSource);
        ArticleFragment articleFragment = new ArticleFragment();
        // Arguments set this way are restored by the framework when it recreates the fragment,
        // unlike plain fields.
        articleFragment.setArguments(args);
        return articleFragment;
    }

    private void initViews() {
        // The comment bar shows only when AppConfig.offlineEnabled is true and iscomment is 1;
        // because && short-circuits, infoEntity is read only when the flag is on.
        if (AppConfig.offlineEnabled && infoEntity.getIscomment() == 1) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if(AppConfig.showWelcome) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // 从偏好设置读取保存的字号
        fontPos = PreferenceUtils.getInstance().getInt("font_pos", 1);
        // Example: a saved font_pos of 0 gives fontSize20, and with no saved value the default 1
        // gives fontSize18. Any index outside 0 to 2 leaves fontSize as it was.
        switch (fontPos) {
            case 0:
                fontSize = AppConfig.fontSize20;
                break;
            case 1:
                fontSize = AppConfig.fontSize18;
                break;
            case 2:
                fontSize = AppConfig.fontSize16;
                break;
        }

        // All buttons share onClick, so they respond only after this point.
        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * A ViewStub can be inflated only once, so this must run at most once per view. The player
     * stays hidden until showArticle makes it visible.
     */
    private void initVideo() {
        videoPlayer = (JCVideoPlayerStandard)videoViewStub.inflate();
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        // Moves the start button to a 60dp square anchored bottom-left; setMargins takes pixels,
        // so the 20 offsets are not density-scaled.
        RelativeLayout.LayoutParams videoResetBtnLayout = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(60.0F), DensityUtils.dp2px(60.0F));
        videoResetBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoResetBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoResetBtnLayout.setMargins(20, 0, 0, 20);
        videoPlayer.startButton.setLayoutParams(videoResetBtnLayout);
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // videoImg cannot be null here: initVideo runs only when infoType came from the arguments,
        // and in that case videoImg defaults to "".
        ImageUtils.display(videoImg.replace("_middle","_source"), videoPlayer.thumbImageView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 创建WebView
        webView = new WebView(AppUtils.getContext());
        // Added to the container before it is configured; destroyWebView later removes it from
        // this same container.
        webViewContainer.addView(webView);

        // 移除WebView内置的隐藏JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = webView.getSettings();// web设置



        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);

        settings.setSavePassword(false);// 是否保存密码
        settings.setDomStorageEnabled(true);// 启用DOM存储
        settings.setLoadsImagesAutomatically(true);// 自动加载图片
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式

        settings.setJavaScriptEnabled(true);// 设置是否运行JS脚本
        settings.setAllowFileAccess(false);// 设置webView是否支持访问文件数据
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // A chooser request that is still waiting is answered with null before the new
                // callback replaces it, so the earlier request is closed.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                fileChooserCallback = filePathCallback;
                // createIntent belongs to FileChooserParams, which exists from API 21; the
                // TargetApi annotation marks that requirement.
                Intent intent = fileChooserParams.createIntent();

                try {
                    // Request code 100 must match the check in onActivityResult.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    // When the chooser cannot be started, the stored callback is dropped, and
                    // returning false reports that it will not be called; the success path returns
                    // true instead.
                    fileChooserCallback = null;
                    Toast.makeText(getActivity(), "打开文件失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so each article picks up the current size;
                // fontSize is placed inside single quotes in the script.
                webView.loadUrl("javascript:doZoom('"+fontSize+"')");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("js://")) { // 接受js调用，发送图片到图片浏览器

                    // arg1 is the semicolon-separated image list, arg2 the clicked URL and arg3
                    // "caption;description". Example: arg1 a.jpg;b.jpg with arg2 b.jpg opens the
                    // browser at position 1. A new bridge is created each time, so a caption or
                    // description from an earlier tap never carries over.
                    Uri uri = Uri.parse(url);
                    ArticleJsBridge bridge = new ArticleJsBridge(getActivity());
                    String arg1 = uri.getQueryParameter("arg1");
                    String arg2 = uri.getQueryParameter("arg2");
                    String arg3 = uri.getQueryParameter("arg3");
                    bridge.openPhotoBrowser(arg1,arg2,arg3);
                    return true;

                } else if (url.endsWith(".xls") || url.endsWith(".doc")
                        || url.endsWith(".ppt") || url.endsWith(".pdf")
                        || url.endsWith(".xlsx") || url.endsWith(".docx")
                        || url.endsWith(".pptx") | url.endsWith(".rar")
                        || url.endsWith(".zip")) {

                    // The suffix checks are case-sensitive, so a link ending in ".PDF" skips this
                    // prompt and reaches the final ACTION_VIEW branch instead.
                    android.support.v7.app.AlertDialog.Builder downLoadDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(R.string.article_is_download)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }).setNegativeButton(R.string.cancle, (dialog, which) -> {
                                dialog.dismiss();
                            });
                    downLoadDialog.show();
                    return true;
                } else if (url.endsWith("jpg")) {
                    return true;
                }else if (url.endsWith("png")) {
                    return true;
                } else {

                    // Any other URL, including ordinary http pages, is handed to an external app;
                    // startActivity throws if no app can handle it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
            }
        });

    }

    /**
     * Detaches the WebView from its container before destroy() and does nothing if initWebView
     * never ran.
     */
    private void destroyWebView() {
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Fetches only the first comma-separated image URL, asynchronously and with empty callbacks,
     * so the share sheet opened right after this call does not wait for the file to be written.
     */
    private void downloadShareImage() {
        if (infoEntity.getImageurl() != null && !"".equals(infoEntity.getImageurl())) {
            String[] imageurls = infoEntity.getImageurl().split(",");
            // Example: an infoId of 42 gives shareImageDir + "42.png", the same path the share
            // branch passes to setImagePath, and an existing file skips the download.
            String fileName = shareImageDir + infoEntity.getInfoId() + ".png";
            if (FileUtils.isFileExists(fileName)) {
                return;
            }
            RequestParams params = new RequestParams(imageurls[0]);
            params.setSaveFilePath(fileName);
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Assigns shareImageDir under the public Pictures directory, then writes the app logo there as
     * default.png unless that file already exists. Any exception is printed and ignored.
     */
    private void saveDefaultShareImage() {
        try {
            shareImageDir = StorageUtils.getPublicDirectoryPath(Environment.DIRECTORY_PICTURES) + "/share/";
            String fileName = shareImageDir + "default.png";
            if (FileUtils.isFileExists(fileName)) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
            BitmapUtils.save(bitmap, fileName, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fragment was opened with FROM set to "push", the home activity named in AppConfig
     * is started first; in every case the hosting activity then finishes.
     */
    private void exitWithPushRedirect() {
        if ("push".equals(fromSource)) {
            Intent redirectIntent = new Intent();
            redirectIntent.setComponent(new ComponentName(getActivity().getPackageName(), AppConfig.homeActivityClass));
            startActivity(redirectIntent);
        }
        getActivity().finish();
    }

    /**
     * On API 21 and above only request code 100 is handled, and parseResult turns the result into
     * URIs, or null when the pick was cancelled. Below API 21 code 200 feeds the legacy callback,
     * and any other code shows a failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (requestCode == 100) {
                if (null == fileChooserCallback) return;
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            }
        }else{
            if (requestCode == 200) {
                if (null == fileChooserCallbackLegacy) return;
                // The legacy path passes a single URI, using null when data is missing or the
                // result is not RESULT_OK.
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                fileChooserCallbackLegacy.onReceiveValue(result);
                fileChooserCallbackLegacy = null;
            } else {
                Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The url argument is HTML markup passed as loadDataWithBaseURL data, not an address. The
     * buttons are enabled and the player is shown only once content arrives, and onPageFinished
     * then applies fontSize.
     */
    @Override
    public void showArticle(ArticleInfo article, String url) {
        articleInfo = article;
        progressBar.setVisibility(View.GONE);
        fontButton.setEnabled(true);
        collectButton.setEnabled(true);
        shareButton.setEnabled(true);
        commentButton.setEnabled(true);
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.VISIBLE);
        }
        webView.loadDataWithBaseURL("",url,"text/html","utf-8","");
    }

    /**
     * Entry point for the resourceId path: it does the same setup as initData's else branch, then
     * adds initEvents, which starts the favorite, praise and article requests.
     */
    @Override
    public void showInfo(InfoEntity entity) {
        this.infoEntity = entity;
        initViews();
        initWebView();
        initEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_fragment;
    }

    /**
     * saveDefaultShareImage runs first so shareImageDir is set before anything can share, and the
     * arguments must be read before the resourceId check below.
     */
    @Override
    protected void initData() {
        saveDefaultShareImage();

        // 获取传递过来的值，看是否存在
        Bundle args = getArguments();
        if (args != null) {
            fromSource = args.getString("FROM");
            infoEntity = args.getParcelable("INFO_ENTITY");
            resourceId = args.getString("RESOURCE_ID", "");
            infoType = args.getString("INFO_TYPE", "");
            videoUrl = args.getString("VIDEO_URL", "");
            videoImg = args.getString("VIDEO_IMG", "");
        }

        // With a resource id, the entity is fetched first and view setup waits for showInfo;
        // without one, the InfoEntity from the arguments is used and views are built now.
        if (resourceId != null && !"".equals(resourceId)) {
            presenter.loadInfo(resourceId);
        } else {
            initViews();
            initWebView();
        }

        // 视频类型时初始化播放器
        if (infoType != null && "6".equals(infoType)) {
            // Runs on both branches, so on the resourceId path the player exists before the
            // WebView does.
            initVideo();
        }
    }

    /**
     * 加载文章数据并订阅退出事件
     */
    @Override
    protected void initEvents() {
        // The three presenter requests are sent only when an entity exists, while the "article"
        // subscription below is registered either way.
        if (infoEntity != null) {
            presenter.checkFavorite(infoEntity.getInfoId());
            presenter.praise(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
            presenter.loadArticle(infoEntity);
        }

        // Any event on the "article" channel exits through exitToHome; bindToLifecycle ends the
        // subscription with the fragment's lifecycle.
        RxBus.getInstance().observe("article").compose(bindToLifecycle())
                .subscribe(event -> {
                    exitToHome();
                });
    }


    /**
     * Public wrapper that the RxBus handler calls; it delegates to exitWithPushRedirect.
     */
    public void exitToHome() {
        exitWithPushRedirect();
    }

    @Override
    public void showCommentCount(String count) {
        commentCountText.setText(count);
        commentCountText.setVisibility(View.VISIBLE);
    }



    /**
     * Swaps the progress bar for the empty-state text and hides the player, if there is one, so a
     * failed load shows no video.
     */
    @Override
    public void showError(String msg) {
        ToastUtils.showMessage(msg);
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
    }
    /**
     * initData and initEvents call presenter methods, so this assignment has to happen before
     * either runs.
     */
    @Override
    public void initView() {
        this.presenter = new ArticlePresenter();
    }

    /**
     * Keeps the collected flag and the button background in step with the presenter's answer.
     */
    @Override
    public void setFavorite(boolean collect) {
        collected = collect;
        if (collect) {
            collectButton.setBackgroundResource(R.drawable.article_collectbtn_press);
        } else {
            collectButton.setBackgroundResource(R.drawable.article_collectbtn);
        }
    }
    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped before any branch runs.
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            //文章详情中顶部返回按钮点击
            case R.id.content_back:
                onStop();
                getActivity().finish();
                break;
                //收藏按钮点击事件
            case R.id.content_collect:
                int collectMsg;
                // The flag, background and toast change at once; the presenter call's outcome is
                // not awaited.
                if (collected) {
                    presenter.cancelFavorite(infoEntity.getInfoId());
                    collected = false;
                    collectButton.setBackgroundResource(R.drawable.article_collectbtn);
                    collectMsg = R.string.favorite_cancle;
                } else {
                    presenter.addFavorite(infoEntity);
                    collected = true;
                    collectButton.setBackgroundResource(R.drawable.article_collectbtn_press);
                    collectMsg = R.string.favorite_success;
                }
                ToastUtils.showMessageRes(collectMsg);
                break;

                //进入评论
            case R.id.content_comment:
                    CommentActivity.start(getActivity(),infoEntity.getInfoId(),infoEntity.getResourceId(),"1");
                break;

                // 分享按钮点击事件
            case R.id.content_share:

                // The download starts but is not awaited; the share sheet is built immediately
                // with the local path and, when one exists, the first remote image URL.
                downloadShareImage();
                String url = articleInfo.getUrl();
                String title = articleInfo.getTitle();
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(title);
                oks.setTitleUrl(url);
                oks.setText(title + url);
                // Uses the downloaded <infoId>.png when the entity has an image list, and
                // otherwise the default.png written by saveDefaultShareImage.
                if (infoEntity.getImageurl() != null && !"".equals(infoEntity.getImageurl())) {
                    oks.setImagePath(shareImageDir + infoEntity.getInfoId() + ".png");
                } else {
                    oks.setImagePath(shareImageDir + "default.png");
                }

                if (infoEntity.getImageurl() != null) {
                    oks.setImageUrl(infoEntity.getImageurl().split(",")[0]);
                }

                oks.setUrl(url);
                oks.setSilent(false);
                oks.show(getActivity());
                break;

                //字体大小设置
            case R.id.font_set:
                // The item order of R.array.article_fontsize must match this mapping. Tapping an
                // item only updates fontSize and selectedFontPos; cancelling restores the size.
                selectedFontPos = fontPos;
                // Snapshot of the size before the dialog opens, restored by the negative button
                // and by cancelling with back or an outside tap.
                final String confirmedSize = fontSize;
                new android.support.v7.app.AlertDialog.Builder(getActivity()).setSingleChoiceItems(R.array.article_fontsize, fontPos, (dialog, which) -> {
                    selectedFontPos = which;
                    switch (which) {
                        case 0:
                            fontSize = AppConfig.fontSize20;
                            break;
                        case 1:
                            fontSize = AppConfig.fontSize18;
                            break;
                        case 2:
                            fontSize = AppConfig.fontSize16;
                            break;
                    }
                }).setPositiveButton(R.string.sure, (dialog, which) -> {

                    // Only confirming saves the index to preferences and reapplies the zoom to the
                    // current page.
                    fontPos = selectedFontPos;
                    PreferenceUtils.getInstance().put("font_pos", fontPos);
                    webView.loadUrl("javascript:doZoom('"+fontSize+"')");
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancle, (dialog, which) -> {
                    fontSize = confirmedSize;
                    dialog.dismiss();
                }).setOnCancelListener(dialog -> fontSize = confirmedSize).show();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView() and onDestroy() both release the WebView, and the player when it exists.
        destroyWebView();

        // releaseAllVideos is a static library call, not one on this fragment's player instance.
        if (null != videoPlayer) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();

        if (null != videoPlayer) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
