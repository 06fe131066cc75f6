/*
 * Shows the personal-center screen: a header with the user's name and avatar, a logout button, and
 * rows that open settings, messages, offline downloads, favorites, feedback and subscriptions.
 * Login state is kept in the preferences name and loginname, and the screen mirrors it in the
 * logout button's visibility, which the avatar click checks instead of rereading preferences. A
 * gallery pick returns through onActivityResult, which shows a progress dialog and hands the file
 * to the AvatarPresenter created in initView. The presenter then calls showAvatarUrl, which loads
 * the new avatar and closes the dialog. onResume redraws the header only when
 * UserPresenter.dataChanged has been raised elsewhere.
 */
package com.eldero.android.product.application.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.core.UriFileResolver;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.mvp.AvatarContract;
import com.eldero.android.product.application.mvp.AvatarPresenter;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.UserJisLogin;
import com.eldero.android.product.base.user.mvp.LoginContract;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFragment extends BaseFragment<AvatarContract.Presenter> implements View.OnClickListener, AvatarContract.AvatarView {

	@ViewInject(R.id.home_right_logout)
	private Button loginoutBtn;

	@ViewInject(R.id.mine_user_avatar)
	private ImageView avatarimg;

	@ViewInject(R.id.home_right_user_name)
	private TextView loginTitleTv;

	@ViewInject(R.id.user_avatar_linear)
	private LinearLayout useravatarlinear;

	@ViewInject(R.id.mine_subscribe_tv)
	private TextView subscribeTv;

	@ViewInject(R.id.mine_myfavor_tv)
	private TextView myfavorTv;

	@ViewInject(R.id.mine_message_tv)
	private TextView messageTv;

	@ViewInject(R.id.mine_offlinedownload_tv)
	private TextView offlinedownLoadTv;

	@ViewInject(R.id.mine_feedback_tv)
	private TextView feedbackTv;

	@ViewInject(R.id.mine_setting_tv)
	private TextView settingTv;

	@ViewInject(R.id.top_title_tv)
	public TextView titleTv;

	@ViewInject(R.id.general_toolbar)
	private Toolbar toolbar;


	/**
	 * A new dialog is made by each showProgressDialog call and dismissed in showAvatarUrl; the
	 * field stays null until a dialog has been shown once.
	 */
	private ProgressDialog progressdialog;

	private String loginType;
	/**
	 * Set on every avatar click before the gallery opens, because onActivityResult reads its login
	 * id for the upload.
	 */
	private UserBean userBean;
	/**
	 * Holds the device account that the first subscription tap registers, for as long as that
	 * request runs.
	 */
	private UserBean tempuserBean;
	private UserModel userModel;
	private String imgpath;

	private void loadAvatar(String url, ImageView imageview) {
		// Crops the avatar to a centre-cropped circle and shows the default avatar drawable if the
		// URL fails; xUtils loads the image and binds it to the view asynchronously.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setCircular(true)
				.setFailureDrawableId(R.drawable.mine_user_avatar)
				.setCrop(true).setFadeIn(true).setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(imageview, url, imageOptions);
	}

	/**
	 * 去登录
	 */
	private void startLogin() {
		Intent it = new Intent();
		it.setClass(getActivity(), UserJisLogin.class);
		startActivity(it);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			// Only RESULT_OK is acted on; request code 2 is the gallery pick started in onClick,
			// so a cancelled pick does nothing.
			if (resultCode == Activity.RESULT_OK && requestCode == 2) {
				Uri u = intent.getData();
				if (u == null) {
					return;
				}
				// The content URI is resolved to a file, and a missing file ends here without any
				// dialog being shown.
				File f = UriFileResolver.getFile(getActivity(), u);
				if (!f.exists()) {
					return;
				}
				// The dialog is raised before the upload starts so that showAvatarUrl has one to
				// dismiss when the URL comes back.
				showProgressDialog();
				presenter.uploadAvatar(userBean.getLoginid(), f);

			} else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
				File f = new File(imgpath);
				if (!f.exists()) {
					return;
				}
				showProgressDialog();
				presenter.uploadAvatar(userBean.getLoginid(), f);

			}
		} catch (Exception e) {
			// Any exception from resolving the file or starting the upload is printed and dropped,
			// so the screen stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.product_mine_fragment;
	}

	@Override
	protected void initData() {
		// The title is set here, and the toolbar's navigation icon is cleared so that only the
		// title shows.
		titleTv.setText("个人中心");
		toolbar.setNavigationIcon(null);
		// Every row sends its taps to the single onClick switch, which dispatches on the view id.
		useravatarlinear.setOnClickListener(this);
		loginoutBtn.setOnClickListener(this);
		subscribeTv.setOnClickListener(this);
		myfavorTv.setOnClickListener(this);
		messageTv.setOnClickListener(this);
		offlinedownLoadTv.setOnClickListener(this);
		feedbackTv.setOnClickListener(this);
		settingTv.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
		// A non-empty saved name means a user is logged in: the logout button appears and the
		// avatar switches to the logged-in drawable. Otherwise the layout defaults stay.
		String name = PreferenceUtils.getInstance().getString("name", "");
		if (!TextUtils.isEmpty(name)) {
			loginoutBtn.setVisibility(View.VISIBLE);
			loginTitleTv.setText(name);
			avatarimg.setImageResource(R.drawable.mine_user_login);
		}
		loginType = PreferenceUtils.getInstance().getString("login_type", "1");


	}


	public void showProgressDialog() {
		// A dialog is only created while the activity window has focus; without focus nothing is
		// shown and progressdialog keeps its earlier value.
		if (MineFragment.this.getActivity().hasWindowFocus()) {
			progressdialog = new ProgressDialog(getActivity());
			progressdialog.setMessage(getString(R.string.please_wait_uploadhead));
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();

		}

	}

	@Override
	public void showAvatarUrl(String url) {
		loadAvatar(url, avatarimg);
		if (progressdialog != null) {
			progressdialog.dismiss();
		}
		ToastUtils.show(R.string.uploadhead_success);
	}

	@Override
	public void initView() {
		// presenter is the field inherited from BaseFragment, and onActivityResult calls
		// uploadAvatar on it.
		presenter = new AvatarPresenter();
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_setting_tv:
			Intent settingIntent = new Intent(getActivity(),SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.user_avatar_linear:

			// A hidden logout button is the logged-out state, so the tap opens the login screen
			// and returns before any user is loaded.
			if (loginoutBtn.getVisibility() == View.GONE) {
				startLogin();
				return;
			}
			// Logged in, the avatar opens the gallery; the picture picked is uploaded (request 2 below).
			// The tab's own login (UserJisLogin) keeps its user in the preference loginname only; the others save a UserBean.
			String loginname = PreferenceUtils.getInstance().getString("loginname", "");
			if (TextUtils.isEmpty(loginname)) {
				userBean = new UserModel().loadLocalUser();
			} else {
				userBean = new UserBean();
				userBean.setLoginid(loginname);
			}
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		case R.id.home_right_logout:
			//退出登录
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.mine_logout_title)
					.setMessage(R.string.mine_logout_message)
					.setPositiveButton(R.string.sure, (dialog, which) -> {
						// Both login keys are blanked so that initEvents and onResume later see a
						// logged-out user, and the header returns to its pre-login look.
						PreferenceUtils.getInstance().put("name", "");
						PreferenceUtils.getInstance().put("loginname", "");
						UserInfoUtil.clearUserInfo();
						loginoutBtn.setVisibility(View.GONE);
						avatarimg.setImageResource(R.drawable.mine_user_avatar);
						loginTitleTv.setText("立即登录");
						dialog.dismiss();
					}).setNegativeButton(R.string.cancle, (dialog, which) -> {
				dialog.dismiss();
			}).show();
			break;

		case R.id.mine_message_tv:
			Intent messageIntent = new Intent(getActivity(),MessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.mine_offlinedownload_tv:
			startActivity(new Intent(getActivity(), OfflineMyList.class));
			break;
		case R.id.mine_myfavor_tv:
			Intent intent = new Intent(getActivity(),FavoriteActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_feedback_tv:
		{
			Intent opinionIntent = new Intent(getActivity(),OpinionActivity.class);
			startActivity(opinionIntent);
			break;
		}

		case R.id.mine_subscribe_tv:
		{
//				我的订阅
			boolean isFirst = PreferenceUtils.getInstance().getBoolean("subFirst",true);
			// subFirst stays true until the first device-account registration succeeds. Until
			// then, each tap registers an account whose login id and name are the device id, with
			// a random UUID password and type 6.
			if  (isFirst) {
				tempuserBean = new UserBean();
				tempuserBean.setLoginid(AppConfig.deviceId);
				tempuserBean.setName(AppConfig.deviceId);
				tempuserBean.setPassword(UUID.randomUUID().toString());
				tempuserBean.setType("6");
				userModel = new UserModel();
				userModel.submitUser(tempuserBean,true, new LoginContract.LoginCallback() {
					@Override
					public void onSuccess(UserBean bean) {
						// The flag is cleared and the device id stored as LoginId only after a
						// successful registration, so later taps skip straight to the list.
						PreferenceUtils.getInstance().put("subFirst",false);
						PreferenceUtils.getInstance().put("LoginId", AppConfig.deviceId);

						SubscribeMyListActivity.start(getActivity(),AppConfig.deviceId);
					}

					// A failure leaves subFirst true, so the next tap tries the registration
					// again.
					@Override
					public void onFailure(String msg) {

					}
				});
			}else {
				SubscribeMyListActivity.start(getActivity(),AppConfig.deviceId);
			}
			break;
		}
	}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before redrawing, so the header is rebuilt once per change rather
		// than on every resume.
		if (UserPresenter.dataChanged) {
			UserPresenter.dataChanged = false;
			final String name = PreferenceUtils.getInstance().getString("name", "");
			if (!TextUtils.isEmpty(name)) {
				loginoutBtn.setVisibility(View.VISIBLE);
				loginTitleTv.setText(name);
				avatarimg.setImageResource(R.drawable.mine_user_login);
			} else {
				loginoutBtn.setVisibility(View.GONE);
				avatarimg.setImageResource(R.drawable.mine_user_avatar);
				loginTitleTv.setText("立即登录");
			}
		}
	}


}
