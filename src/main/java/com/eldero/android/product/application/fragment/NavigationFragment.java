/*
 * Backs the navigation panel: on start it asks the presenter for the cache size, and each click
 * routes to clearing the cache, the about or guide screens, or an update check. Clearing shows a
 * progress dialog that showCacheSize dismisses when the presenter next reports a size, so that
 * callback also ends a clear. Progress dialogs are only created while the activity has window
 * focus, and both the clear and the update check still run without one.
 */
package com.eldero.android.product.application.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.mvp.CacheContract;
import com.eldero.android.product.application.mvp.CachePresenterImpl;
import com.eldero.android.product.base.update.UpdateChecker;

import org.xutils.view.annotation.ViewInject;

public class NavigationFragment extends BaseFragment<CacheContract.Presenter> implements View.OnClickListener, CacheContract.CacheView {

    @ViewInject(R.id.clear_cache_rl)
    private LinearLayout clearCacheLayout;
    @ViewInject(R.id.cache_size_tv)
    private TextView cacheSizeText;
    @ViewInject(R.id.navigation_aboutus)
    private TextView aboutUsText;
    @ViewInject(R.id.navigation_guide)
    private TextView guideText;
    @ViewInject(R.id.navigation_updata)
    private TextView updateText;

    /**
     * Kept as a field so showCacheSize can dismiss it; it is not reset to null afterwards.
     */
    private ProgressDialog progressDialog;  //清除缓存时的进度条

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation;
    }

    @Override
    public void initData() {
        clearCacheLayout.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        guideText.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    @Override
    public void initEvents() {
        presenter.loadCacheSize();
    }

    @Override
    public void showCacheSize(String cacheSize) {
        // The first size report may arrive before any clear, when no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        cacheSizeText.setText(cacheSize);
    }

    @Override
    public void initView() {
        // presenter must exist before initEvents calls loadCacheSize.
        presenter = new CachePresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_rl:
                // An empty size text only adds a success toast; the dialog and the clear below
                // still run.
                if (StringUtils.isEmpty(cacheSizeText.getText().toString())) {
                    ToastUtils.showResource(R.string.navigation_clearcache_success);
                }
                // Without window focus no dialog is shown and the field keeps whatever dialog an
                // earlier clear left there.
                if (getActivity() != null && getActivity().hasWindowFocus()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.navigation_clearcache_loading));
                    progressDialog.show();
                }
                presenter.clearCache();
                break;
            case R.id.navigation_aboutus:
                AboutUsActivity.start(getActivity());
                break;
            case R.id.navigation_guide:
                HelpGuideActivity.start(getActivity());
                break;
            case R.id.navigation_updata:
                // Reaches UpdateChecker as null when the activity lacks window focus.
                ProgressDialog dialog = null;
                if (getActivity() != null && getActivity().hasWindowFocus()) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage(getString(R.string.please_wait));
                    dialog.show();
                }
                UpdateChecker.getInstance().checkVersion("about", getActivity(),dialog);
                break;
            default:
                break;
        }
    }
}
