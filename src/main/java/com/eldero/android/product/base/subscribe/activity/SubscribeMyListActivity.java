/*
 * Lists the user's own subscriptions, with a toolbar menu item and an add button that both open
 * SubscribeListActivity. initEvents loads the subscribed list and reloads it whenever a
 * "subscribe" RxBus event arrives. Tapping a row opens the resource as a column through
 * WrapFragmentActivity. A long press opens a dialog to pin, unpin or unsubscribe. The unsubscribe
 * result comes back through updateItem, which removes the row, or revertItem, which only closes
 * the dialog; actionDialog and selectedPosition carry state from the dialog to these callbacks.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.subscribe.adapter.MySubscribeAdapter;
import com.eldero.android.product.base.subscribe.mvp.ClassifyResponse;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.SubscribeContract;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的订阅页Activity
 *
 */
public class SubscribeMyListActivity extends BaseActivity<SubscribeContract.SubscribePresenterContract>
        implements SubscribeContract.SubscribeView {
    @ViewInject(R.id.nodata_layout)
    private LinearLayout noDataView;
    @ViewInject(R.id.my_subscribe_add)
    private TextView addButton;
    @ViewInject(R.id.my_subscribe_info_list)
    public SingleLayoutListView listView;
    @ViewInject(R.id.my_subscribe_progressbar)
    private ProgressBar progressBar;
    private MySubscribeAdapter adapter;
    private AlertDialog actionDialog;
    private int selectedPosition;
    private String logId;

    /**
     * Uses the same "LOGID_ID" key that initData reads and that SubscribeListActivity.start uses.
     */
    public static void start(Activity activity, String logId) {
        Intent intent = new Intent();
        intent.putExtra("LOGID_ID", logId);
        intent.setClass(activity, SubscribeMyListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        presenter = new SubscribePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_my_infolist;
    }

    @Override
    protected void initData() {
        logId = getIntent().getStringExtra("LOGID_ID");
        toolbar.inflateMenu(R.menu.menu_subscribe);
        // Returns true for every menu item, so any menu click counts as handled, but only
        // subscribe_add opens the catalogue.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.subscribe_add) {
                SubscribeListActivity.start(this, logId);
            }
            return true;
        });
        // Posted to run after the current message, once the toolbar has created its menu item
        // views. findViewById can still return null, hence the check. Returning false leaves the
        // long press unconsumed.
        new Handler().post(() -> {
            View view = toolbar.findViewById(R.id.subscribe_add);
            if (view != null) {
                view.setOnLongClickListener(v -> false);
            }
        });
        titleView.setText(R.string.subscribe_my_title);
        progressBar.setVisibility(View.VISIBLE);
        // Refresh and load-more are off. The list changes only through loadSubscribedList, the
        // RxBus reload and row removal in updateItem.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        adapter = new MySubscribeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Both item listeners subtract 1 from the list position before indexing the adapter's
            // items, so list position 1 maps to item 0.
            selectedPosition = position - 1;
            showActionDialog(adapter.getItems().get(selectedPosition));
            return true;
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Copies the subscribed item's fields one by one into a ColumnInfo, which is what
            // WrapFragmentActivity.startColumn takes.
            ClassifyResponse.SubscribeInfo subscribeInfo = adapter.getItems().get(position - 1);
            ColumnModel.ColumnInfo info = new ColumnModel.ColumnInfo();
            info.setResourceId(subscribeInfo.getResourceid());
            info.setResourceName(subscribeInfo.getResourcename());
            info.setResourceType(subscribeInfo.getResourcetype());
            info.setCommonType(subscribeInfo.getCommontype());
            info.setHudongType(subscribeInfo.getHudongtype());
            info.setHudongUrl(subscribeInfo.getHudongurl());
            info.setIslogin(subscribeInfo.getIslogin());
            info.setBannerid(subscribeInfo.getBannerid());
            info.setWeibotype(subscribeInfo.getWeibotype());
            info.setIssearch(Integer.valueOf(subscribeInfo.getIssearch()));
            WrapFragmentActivity.startColumn(this, info);
        });
        addButton.setOnClickListener(v -> {
            SubscribeListActivity.start(this, logId);
        });
    }

    @Override
    protected void initEvents() {
        presenter.loadSubscribedList();
        presenter.loadCategories("");
        // bindToLifecycle ends the RxBus subscription with the activity's lifecycle, so events
        // posted after that no longer trigger a reload here.
        RxBus.getInstance().observe("subscribe").compose(bindToLifecycle()).subscribe(rxEvent -> presenter.loadSubscribedList());
    }

    @Override
    public void showSubscribes(List<SubscribeClassify.Classify> subscribes) {
    }

    @Override
    public void showList(List<ClassifyResponse.SubscribeInfo> resources) {
        // The adapter keeps this list reference, and updateItem later removes rows from it in
        // place.
        adapter.setItems(resources);
        showEmptyView();
    }

    @Override
    public void updateItem(int position, int action) {
        // actionDialog is only created in showActionDialog, so this callback relies on the dialog
        // having been shown first.
        actionDialog.dismiss();
        // Removes the row the unsubscribe was sent for (position), not the one selected since.
        // The redraw and empty check follow.
        adapter.getItems().remove(position);
        adapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    public void revertItem(int position, int action) {
        // On failure the list is left unchanged and only the dialog closes.
        actionDialog.dismiss();
    }

    @Override
    public void showResources(List<ClassifyResponse.SubscribeInfo> resources) {
        // A non-empty result leads to refreshClass with the log id, and an empty one goes straight
        // to the empty view.
        if (resources != null && resources.size() > 0) {
            presenter.refreshClass(logId);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showEmptyView() {
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(adapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the long-press dialog. show() runs before setContentView because AlertDialog installs
     * its own layout when first shown; setting the content earlier would be overwritten. If the
     * dialog has no window, it is shown empty and nothing is wired.
     */
    private void showActionDialog(ClassifyResponse.SubscribeInfo data) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        actionDialog = build.create();
        actionDialog.setCanceledOnTouchOutside(true);
        Window window = actionDialog.getWindow();
        actionDialog.show();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.subscribe_dialog);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a screen 1080 px wide gives a dialog 918 px wide, with the cast truncating
        // any fraction.
        layoutParams.width = (int) (metrics.widthPixels * 0.85); // 宽度设置为屏幕的0.85
        window.setAttributes(layoutParams);
        TextView dialogTitle = window.findViewById(R.id.dialog_title);
        TextView topTv = window.findViewById(R.id.dialog_stick);
        TextView cancleTv = window.findViewById(R.id.dialog_cancle);
        ProgressBar progressBar = window.findViewById(R.id.dialog_progressbar);
        dialogTitle.setText(data.getResourcename());
        // A non-zero topid marks the item as pinned, so the button offers to unpin; otherwise it
        // offers to pin.
        topTv.setText(data.getTopid() != 0 ? R.string.subscribe_top_cancle : R.string.subscribe_top);
        // Flips the pin state, then reloads the list and closes the dialog at once, without
        // waiting for the setTop request.
        topTv.setOnClickListener(v -> {
            if (data.getTopid() != 0) {
                presenter.setTop(data.getResourceid(), false);
            } else {
                presenter.setTop(data.getResourceid(), true);
            }
            presenter.loadSubscribedList();
            actionDialog.dismiss();
        });
        // Disabling the button and outside-tap cancel while the spinner shows stops the
        // unsubscribe from being sent twice. Action 2 means unsubscribe, and selectedPosition
        // tells updateItem which row to remove.
        cancleTv.setOnClickListener(v -> {
            actionDialog.setCanceledOnTouchOutside(false);
            v.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            presenter.updateSubscribe(data.getResourceid(), logId, 2, selectedPosition);
        });
    }
}
