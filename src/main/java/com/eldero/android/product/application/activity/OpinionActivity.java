/*
 * Feedback screen: the user types an opinion and an optional contact, submits from a toolbar item,
 * and sees a pull-to-refresh, load-more list of earlier feedback. Requests go to
 * FeedbackPresenterImpl, which answers through the FeedbackView methods here. Two TextWatchers
 * reject emoji by restoring the previous text, and they share lastText and invalidInput. The
 * presenter is created in initView, and the first list is requested in initEvents.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.KeyboardUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.OpinionListAdapter;
import com.eldero.android.product.application.mvp.FeedbackContract;
import com.eldero.android.product.application.mvp.FeedbackItem;
import com.eldero.android.product.application.mvp.FeedbackPresenterImpl;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈主界面
 */
public class OpinionActivity extends BaseActivity<FeedbackContract.Presenter> implements FeedbackContract.FeedbackView {

	@ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
	@ViewInject(R.id.et_opinion)
    private EditText contentEdit;
	@ViewInject(R.id.et_contact)
    private EditText contactEdit;
	@ViewInject(R.id.tv_opinionsize)
    private TextView countText;
    private ProgressDialog progressDialog;
	private OpinionListAdapter opinionAdapter;
	/**
	 * Text before the latest edit, captured while input is valid and used to undo an edit that
	 * adds emoji. Both watchers share it, so it only holds text from the field edited last.
	 */
	private String lastText; // 记录上一次输入的文字
	/**
	 * Set in onTextChanged and read in the following afterTextChanged and beforeTextChanged. While
	 * it is true, lastText keeps the last valid text.
	 */
	private boolean invalidInput = false; // 新输入的字符是否非法

    private boolean isLoading = false;
    private boolean isRefreshing = false;

    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // before == 0 means a pure insertion, and only then is the text from start to the end
            // of the field checked. For example, typing an emoji at the end of "ab" checks just
            // the emoji. Deletions and replacements clear the flag.
            if (before == 0) {
                CharSequence c = s.subSequence(start, s.length());
                invalidInput = StringUtils.containsEmoji(c.toString());
            } else {
                invalidInput = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped while invalid, so the restoring setText, which fires this watcher again,
            // does not overwrite lastText with the rejected text.
            if (!invalidInput) {
                lastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (invalidInput) {
                // setText re-enters this watcher. That nested pass sees before > 0, clears
                // invalidInput and updates the counter for the restored text.
                contentEdit.setText(lastText);
                contentEdit.setSelection(lastText.length());
                contentEdit.invalidate(); // 再次刷新。保证显示正确的内容
                ToastUtils.showShort(R.string.opinion_content_input_error);
                return;
            }
            int len = s.length();
            // The counter shows the characters left out of 140; for example, 100 typed shows 40.
            // Above 140 the last value shown stays.
            if (len <= 140) {
                countText.setText("" + (140 - len) + "");
                countText.setTextColor(Color.BLACK);
            }
        }
    };

    private TextWatcher contactWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (before == 0) {
                CharSequence c = s.subSequence(start, s.length());
                invalidInput = StringUtils.containsEmoji(c.toString());
            } else {
                invalidInput = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!invalidInput) {
                lastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (invalidInput) {
                contactEdit.setText(lastText);
                contactEdit.setSelection(lastText.length());
                contactEdit.invalidate(); // 再次刷新。保证显示正确的内容
                ToastUtils.showShort(R.string.opinion_contact_input_error);
            }
        }
    };

    /**
     * 提交意见
     */
    private void submitOpinion() {
        String content = contentEdit.getText().toString().trim();
        String contactPhone = contactEdit.getText().toString().trim();

        // Content must be non-empty after trimming. The contact may be empty, and otherwise it
        // must pass the mobile or email check.
        if ("".equals(content)) {
            ToastUtils.showShort(R.string.opinion_contont_error);
        } else if ("".equals(contactPhone) || StringUtils.isMobile(contactPhone) || StringUtils.isEmail(contactPhone)) {
            KeyboardUtils.hideSoftInput(OpinionActivity.this);
            // The dialog is shown only while the window has focus. Otherwise the submission goes
            // ahead without one, which is why the result handlers check it for null.
            if (hasWindowFocus()) {
                progressDialog = ProgressDialog.show(OpinionActivity.this, "", getString(R.string.please_wait_opinion));
                progressDialog.setCanceledOnTouchOutside(true);
            }
            // The result comes back through showSubmitSuccess or showSubmitError.
            presenter.submitFeedback(content, contactPhone);
        } else {
            ToastUtils.showShort(R.string.opinion_contact_error);
        }
    }

    /**
     * 提交成功反馈
     */
    @Override
    public void showSubmitSuccess(String msg) {
        contentEdit.setText("");
        contactEdit.setText("");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showShort(msg);
        // Reloads the first page so the new feedback appears in the list.
        this.presenter.loadList();
    }

    /**
     * 提交失败反馈
     */
    @Override
	public void showSubmitError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showShort(msg);
    }

	@Override
	public void showList(List<FeedbackItem> items) {
        listView.onRefreshComplete();
        opinionAdapter.setItems(items);
	}

    @Override
    public void showHistory(List<FeedbackItem> items) {
        // Clears the flag that showHistoryError sets.
        listView.setLoadFailed(false);
		listView.onLoadMoreComplete();
        // Appends instead of replacing, since a history page follows the items already shown.
        opinionAdapter.addItems(items);
    }

    @Override
    public void showListError() {
		listView.onRefreshComplete();
    }

    @Override
	public void showHistoryError() {
        listView.setLoadFailed(true);
        listView.onLoadMoreComplete();
    }

	@Override
	public void initView() {
		presenter = new FeedbackPresenterImpl();
	}

	@Override
    protected int getLayoutId() {
        return R.layout.product_opinion;
    }

    @Override
    protected void initData() {
        // add the menu item programmatically
        toolbar.inflateMenu(R.menu.menu_feedback);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.toolbar_submit) {
                submitOpinion();
            }
            return true;
        });
        // Posted so it runs after the current message, when the inflated menu item view can be
        // looked up. The null check covers the case where it is still absent.
        new Handler().post(() -> {
            View menu = toolbar.findViewById(R.id.toolbar_submit);
            if (menu != null) {
                menu.setOnLongClickListener(v -> false);
            }
        });
        titleView.setText(R.string.mine_feedback);
        contentEdit.addTextChangedListener(contentWatcher);
        contactEdit.addTextChangedListener(contactWatcher);
        // 初始化列表
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
		listView.setOnLoadListener(()->{
            // The time of the last item is the cursor for the next page. With an empty list there
            // is nothing to page from, so the load is ended at once.
            if (opinionAdapter.getItems().size() > 0) {
                presenter.loadHistory(opinionAdapter.getItems().get(opinionAdapter.getCount() - 1).getTime());
            } else {
                listView.onLoadMoreComplete();
            }
        });
        listView.setOnRefreshListener(()-> this.presenter.loadList());
        // The load listener above reads this adapter, so it must exist before any load-more or
        // refresh result arrives.
        opinionAdapter = new OpinionListAdapter(this);
        listView.setAdapter(opinionAdapter);
    }

    @Override
    protected void initEvents() {
        this.presenter.loadList();
    }



}
