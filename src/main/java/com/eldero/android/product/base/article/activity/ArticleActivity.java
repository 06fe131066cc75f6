/*
 * Opens the article screen, which hosts an ArticleFragment for text or video articles. Callers use
 * one of the two static starters, which pack the entity and display options into intent extras.
 * initData then reads those extras back and hands them to a new fragment placed in the wrapper
 * container. Back presses go out through RxBus instead of finishing the activity here.
 */
package com.eldero.android.product.base.article.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.fragment.ArticleFragment;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

/**
 * 文章（图文/视频混合）
 */
public class ArticleActivity extends BaseActivity {

    public static void startArticle(Context context, InfoEntity infoEntity, String from) {
        Intent intent = new Intent();
        intent.putExtra("INFO_ENTITY", infoEntity);
        intent.putExtra("FROM", from);
        intent.setClass(context, ArticleActivity.class);
        // A null or any other from value skips both flags. For "push", NEW_TASK lets the start
        // work from a non-Activity context, and CLEAR_TOP clears any activities stacked above an
        // existing instance in the task.
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startArticle, but it also puts the info type, video URL and video image extras.
     */
    public static void startVideoArticle(Context context, InfoEntity infoEntity, String infoType, String videoUrl, String videoImg, String from) {
        Intent intent = new Intent();
        intent.putExtra("INFO_ENTITY", infoEntity);
        intent.putExtra("INFO_TYPE", infoType);
        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("VIDEO_IMG", videoImg);
        intent.putExtra("FROM", from);
        intent.setClass(context, ArticleActivity.class);
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initData() {
        // The base layout's root view is hidden so only the fragment container shows. Any extra
        // the starter did not put reaches newInstance as null, such as the video extras when
        // startArticle was used.
        rootLayout.setVisibility(View.GONE);
        String from = getIntent().getStringExtra("FROM");
        ArticleFragment fragment = ArticleFragment.newInstance(getIntent().getParcelableExtra("INFO_ENTITY"), getIntent().getStringExtra("RESOURCE_ID"),
                getIntent().getStringExtra("INFO_TYPE"), getIntent().getStringExtra("VIDEO_URL"), getIntent().getStringExtra("VIDEO_IMG"), from);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wrap_fl, fragment)
                .commit();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not close here. The "article" event with a
        // null payload leaves handling to its subscribers.
        RxBus.getInstance().post("article",null);
    }
}
