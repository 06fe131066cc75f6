/*
 * Runs the launch screen. On first use it shows a non-cancelable agreement dialog, then a one-time
 * permission notice, then asks for phone-state permission. Whatever that answer is, it reveals the
 * skip control, starts a four-second countdown, runs the version check and asks the presenter for
 * remote splash data, which comes back through showSplashInfo and showSplashImage. When the
 * countdown ends or the user skips, gotoMain opens the guide or the home screen and closes this
 * one. The isFirstPop and hasknow preferences remember the answers, so later launches go straight
 * to the permission request.
 */
package com.eldero.android.product.base.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.platform.widget.RoundProgressBar;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.update.UpdateChecker;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity<SplashContract.SplashPresenter> implements SplashContract.SplashView {

    /**
     * Skip control; initData hides it and it appears only once the phone-state request returns,
     * which is also when the countdown starts.
     */
    @ViewInject(R.id.splash_jump_rl)
    private RelativeLayout jumpLayout;
    @ViewInject(R.id.splash_round_pb)
    private RoundProgressBar roundProgressBar;
    @ViewInject(R.id.splash_bg_iv)
    private ImageView backgroundImage;
    @ViewInject(R.id.splash_title_tv)
    private TextView titleText;
    /**
     * Save button; visible only while a cached or downloaded picture is shown, and its taps are
     * handled in bindSaveButton.
     */
    @ViewInject(R.id.splash_download_iv)
    private ImageView downloadImage;

    /**
     * Created only after the permission request returns, so it is null if the screen closes before
     * then; every cancel call checks for that.
     */
    private SplashCountDownTimer countDownTimer;
    private String linkUrl = "";
    /**
     * Created in initData and shared by the phone-state request and the save button's storage
     * check.
     */
    private RxPermissions rxPermissions;

    /**
     * Shows the agreement dialog while isFirstPop is true, which is its default on first launch;
     * otherwise it goes straight to the permission step.
     */
    private void showPrivacyDialog() {
        boolean isShow = PreferenceUtils.getInstance().getBoolean("isFirstPop", true);
        if(isShow){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View mView = inflater.inflate(R.layout.dialog_user_agreement1, null);

            TextView tv_title = mView.findViewById(R.id.tv_title);
            TextView tv_message = mView.findViewById(R.id.tv_message);
            // Without LinkMovementMethod the clickable spans would be drawn but would not receive
            // taps.
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            String message = getResources().getString(R.string.splash_tip);
            SpannableString spannedStr = new SpannableString(message);
            ClickableSpan userClick = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Drops a tap that ClickUtils reports as too quick after the previous one, so
                    // the page is not opened twice.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    WebviewActivity.start(SplashActivity.this,
                            "http://portal.example/privacyservices/yhfwxy.html", "", "0", "0");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorTip));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privacyClick = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    WebviewActivity.start(SplashActivity.this,
                            "http://portal.example/privacyservices/yhyszc.html", "", "0", "0");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorTip));
                    ds.setUnderlineText(false);
                }
            };
            // Both spans sit on fixed character offsets into the splash_tip string, so they must
            // be kept in step with that resource; setSpan throws if the text becomes shorter than
            // an end offset.
            spannedStr.setSpan(userClick, 72, 80, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannedStr.setSpan(privacyClick, 81, 89, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_message.setText(spannedStr);
            builder.setView(mView);

            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_dialog_user));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // Sized after show() from the screen width: on a 1080-pixel-wide screen the dialog is
            // 810 wide and 972 high.
            DisplayMetrics DM = getResources().getDisplayMetrics();
            int width = DM.widthPixels;
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (0.75F * width);//设置dialog宽度为屏幕宽度的0.75
            params.height = (int) (0.75F * width * 1.2F);//设置dialog高度为其宽度的1.2倍
            dialog.getWindow().setAttributes(params);


            TextView agree = mView.findViewById(R.id.tv_agree);
            TextView disAgree = mView.findViewById(R.id.tv_cancel);
            agree.setOnClickListener(view -> {
                // Storing false first means the next launch skips this dialog even if the
                // permission step is interrupted.
                PreferenceUtils.getInstance().put("isFirstPop", false);
                showPermissionDialog();
                dialog.dismiss();
            });
            // Declining leaves isFirstPop true and closes the screen, so the dialog returns on the
            // next launch.
            disAgree.setOnClickListener(view -> {
                PreferenceUtils.getInstance().put("isFirstPop", true);
                dialog.dismiss();
                finish();
            });
        }else{
            showPermissionDialog();
        }
    }

    /**
     * Shows the permission notice until its agree button is pressed; hasknow defaults to false and
     * only that button sets it true. Because the dialog cannot be cancelled, that button is its
     * only exit.
     */
    @SuppressLint("CheckResult")
    private void showPermissionDialog() {
        boolean isShow = PreferenceUtils.getInstance().getBoolean("hasknow", false);
        if(isShow){
            requestPhonePermission();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View mView = inflater.inflate(R.layout.dialog_authen_agreement, null);

            TextView tv_title = mView.findViewById(R.id.tv_title);
            tv_title.setText("示例应用使用权限说明提示");
            TextView tv_message = mView.findViewById(R.id.tv_message);
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            String message = getResources().getString(R.string.permissions_tip);
            SpannableString spannedStr = new SpannableString(message);
            tv_message.setText(spannedStr);
            builder.setView(mView);

            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_dialog_user));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            DisplayMetrics DM = getResources().getDisplayMetrics();
            int width = DM.widthPixels;
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (0.75F * width);//设置dialog宽度为屏幕宽度的0.75
            // Same width as the agreement dialog but 1.25 times as tall: 810 by 1012 on a
            // 1080-pixel screen.
            params.height = (int) (0.75F * width * 1.25F);//设置dialog高度为其宽度的1.25倍
            dialog.getWindow().setAttributes(params);


            TextView agree = mView.findViewById(R.id.tv_agree);
            agree.setOnClickListener(view -> {
                PreferenceUtils.getInstance().put("hasknow", true);
                requestPhonePermission();
                dialog.dismiss();
            });
        }
    }

    /**
     * The splash only starts once this callback runs, whether or not the permission is granted.
     * 4000 ms at 40 ms per tick gives about 100 ticks, matching the progress bar's 0 to 100 range.
     */
    @SuppressLint("CheckResult")
    private void requestPhonePermission(){
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if(granted){
                        PreferenceUtils.getInstance().put(Manifest.permission.READ_PHONE_STATE,false);
                    }
                    jumpLayout.setVisibility(View.VISIBLE);
                    countDownTimer = new SplashCountDownTimer(4000, 40, SplashActivity.this);
                    countDownTimer.start();
                    loadSplashAd();
                    startSplashLoad();
                });
    }

    private void loadSplashAd() {
        UpdateChecker.getInstance().checkVersion("splash", this, null);
    }

    private void startSplashLoad() {
        presenter.requestSplash();
    }

    /**
     * Picks the next screen from isFirst, which defaults to true: the guide when it is true, the
     * home screen otherwise. This method does not change isFirst. The splash is always finished so
     * that back does not return to it.
     */
    private void gotoMain() {
        if (PreferenceUtils.getInstance().getBoolean("isFirst", true)) {
            HelpGuideActivity.start(SplashActivity.this);
        } else {
            Intent mainIntent = new Intent(SplashActivity.this, HomeSlideActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

    @Override
    public void showSplashInfo(SplashInfo splashInfo) {
        if (splashInfo.getPics() == null || splashInfo.getPics().isEmpty()) {
            return;
        }
        SplashInfo.SplashPic splashPic = splashInfo.getPics().get(0);
        linkUrl = splashPic.getLink();
        if (splashPic.getText() != null && !"".equals(splashPic.getText())) {
            titleText.setText(splashPic.getText());

            //动画
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            titleText.startAnimation(animationSet);

        }


    }


    @Override
    public void showSplashImage(String picPath) {
        if (picPath != null && !"".equals(picPath)) {
            downloadImage.setVisibility(View.VISIBLE);
            // The model writes every download to one fixed file path, so the memory cache is
            // cleared before loading it.
            ImageUtils.clearMemCache();
            ImageUtils.display(picPath, backgroundImage);
        } else {
            downloadImage.setVisibility(View.GONE);
            backgroundImage.setImageDrawable(null);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_defaule_bg);
        }
    }


    @Override
    public void initView() {
        presenter = new SplashPresenterImpl();
    }

    /**
     * Opens the current splash link in the web view; it does nothing until a non-empty link has
     * been received.
     */
    public void gotolinkOnClick(View view) {
        if (linkUrl != null && !"".equals(linkUrl)) {
            WebviewActivity.start(this, linkUrl, "", "", "0");
        }
    }

    /**
     * Cancelling first stops the timer's onFinish from calling gotoMain a second time.
     */
    public void jumpRlOnClick(View view) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        gotoMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {

        statusBarView.setVisibility(View.GONE);
        setStatusBarStyle(false, Color.WHITE);
        rxPermissions = new RxPermissions(this);
        jumpLayout.setVisibility(View.GONE);
        presenter.loadCachedImage();

        // Needs rxPermissions, so it must follow the line that creates it.
        bindSaveButton();

        //判断是否是root的手机
        new Thread(() -> {
                // The check waits for the su process to exit, so it runs off the UI thread and only
                // the toast comes back to it.
                boolean rooted = isRooted();
                if (rooted) {
                    runOnUiThread(() -> ToastUtils.showShort("当前手机已取得root权限，请注意信息安全！"));
                }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.cancelRequest();
        backgroundImage = null;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isShow = PreferenceUtils.getInstance().getBoolean("isFirstPop", true);
        if(!isShow){
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            new Handler().postDelayed(this::finish,500);
        }
    }

    @Override
    protected void initEvents() {
        showPrivacyDialog();
    }

    /**
     * Takes at most one tap per 500 ms. Each tap goes through a WRITE_EXTERNAL_STORAGE check,
     * which asks when needed and emits whether the permission is granted. The subscription ends
     * with the activity's lifecycle.
     */
    public void bindSaveButton() {
        RxView.clicks(downloadImage)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)) //添加rx权限验证
                .subscribe(granted -> {
                    if (granted) {
                        presenter.saveImage();
                    } else {
                        ToastUtils.showLong("您没有授权，请在设置中打开授权");
                    }
                });
    }

    /**
     * 监测root权
     */
    public synchronized boolean isRooted() {
        // Runs su and writes exit to it; only an exit code of 0 counts as rooted. Any exception,
        // for example exec throwing when there is no su binary, is logged and counted as not
        // rooted. waitFor blocks until the process ends.
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            return exitValue == 0;
        } catch (Exception e) {
            LogUtils.log("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void showSaveSuccess() {
        Snackbar.make(downloadImage, "图片已保存", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveFailed() {
        Snackbar.make(downloadImage, "图片保存失败", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Static with a weak reference, so the pending timer does not hold the activity; each callback
     * does nothing once the activity is gone.
     */
    private static class SplashCountDownTimer extends CountDownTimer {
        private WeakReference<SplashActivity> activityRef;
        private int count = 0;

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        SplashCountDownTimer(long millisInFuture, long countDownInterval, SplashActivity activity) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                activityRef.get().roundProgressBar.setProgress(100);
                activityRef.get().gotoMain();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef.get() != null) {
                // One step per tick brings the bar to roughly 100 by the end; onFinish then sets
                // exactly 100 before leaving.
                count++;
                activityRef.get().roundProgressBar.setProgress(count);
            }
        }
    }
}
