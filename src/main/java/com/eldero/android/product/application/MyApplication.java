/*
 * Sets up process-wide state when the application starts: a shared xUtils database config, storage
 * directory paths, the jssdk, push registration, a preferences schema check and crash defense.
 * Other code reads the static fields written here after onCreate has run. initDirectories builds
 * its paths from appPackageName, so it must run after that field is set. The class also registers
 * itself with DefenseCrash as the handler for its three exception callbacks.
 */
package com.eldero.android.product.application;

import android.os.Environment;

import com.android.tony.defenselib.handler.IExceptionHandler;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.jssdklib.JssdkInitializer;
import com.eldero.android.platform.base.BaseApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.xutils.DbManager;

/**
 * 应用入口
 */
public class MyApplication extends BaseApplication implements IExceptionHandler {

	/**
	 * Shared database settings for version 7 of jmportal.db. They are built once in onCreate, and
	 * the open listener enables write-ahead logging each time a database is opened.
	 */
	public static DbManager.DaoConfig daoConfig;
	public static String offlineDir;
	public static String downloadDir;
	public static String zipDir;
	public static String readerLoadDir;//阅读器下载的文件存放目录
	public static String appPackageName;

	@Override
	public void onCreate() {
		super.onCreate();
		// 自定义xUtils数据库
		daoConfig = new DbManager.DaoConfig()
				.setDbName("jmportal.db")
				.setDbVersion(7)
				.setAllowTransaction(true)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// Write-ahead logging lets reads go on while a write transaction is open.
						db.getDatabase().enableWriteAheadLogging();
					}
				});
		// 获取包名
		appPackageName = getPackageName();
		// 配置日志
		new LogUtils.Builder().setLogSwitch(false).setGlobalTag("x_log");
		// 初始化jssdk
		JssdkInitializer.initialize(getApplicationContext(), "");
		// 初始化文件夹
		initDirectories();
		// 根据推送设置注册推送
		if(PreferenceUtils.getInstance().getBoolean("issetting_pushopen", true)){
			// Push registers only when the preference is true or absent. The default of true means
			// a fresh install registers. Each callback stores the outcome, so a failure turns push
			// off for later starts, and SettingActivity then shows it as off.
			XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtils.d("===onSuccess==="+data.toString());
					PreferenceUtils.getInstance().put("issetting_pushopen", true);
				}
				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtils.d("===onFail==="+msg);
					PreferenceUtils.getInstance().put("issetting_pushopen", false);
				}
			});
		}
		//数据版本变化时清除本地保存的数据
		if(7 != PreferenceUtils.getInstance().getInt("schemaVersion", 1)){
			PreferenceUtils.getInstance().clear();//清除所有数据
			PreferenceUtils.getInstance().put("schemaVersion", 7);
		}
		// 初始化防护库并注册回调
		com.android.tony.defenselib.DefenseCrash.initialize();
		// Passing this makes the callbacks below the handlers for the defense library.
		com.android.tony.defenselib.DefenseCrash.install(this);
	}

	@Override
	public void onEnterSafeMode() {

	}

	@Override
	public void onMayBeBlackScreen(Throwable ex) {
	}

	@Override
	public void onUncaughtExceptionHappened(Thread thread, Throwable throwable, boolean flag) {
	}

	/**
	 * 初始化文件目录
	 */
	public static void initDirectories(){
		// Paths sit under Android/data/<package> on external storage. If building them throws, the
		// fixed /mnt/sdcard root is used instead.
		try {//配置文件路径
			offlineDir = Environment.getExternalStorageDirectory() + "/Android/data/" + appPackageName + "/offline";
			readerLoadDir = Environment.getExternalStorageDirectory() + "/Android/data/" + appPackageName + "/readerload/";
		} catch (Exception e) {
			e.printStackTrace();
			offlineDir = "/mnt/sdcard/Android/data/" + appPackageName + "/offline";
			readerLoadDir = "/mnt/sdcard/Android/data/" + appPackageName + "/readerload/";
		}
		// downloadDir and zipDir are built from offlineDir, so both follow whichever root was
		// chosen above.
		downloadDir = offlineDir + "/download/";//下载目录
		zipDir = offlineDir + "/zip/";//压缩包目录

		//下载目录
		File dDir = new File(downloadDir);
		// mkdirs also creates the missing offline parent, so offlineDir needs no call of its own.
		if (!dDir.exists()) {
			dDir.mkdirs();
		}
		//压缩包目录
		File zDir = new File(zipDir);
		if (!zDir.exists()) {
			zDir.mkdirs();
		}
		//阅读器全文附件文件夹
		File rDir = new File(readerLoadDir);
		if (!rDir.exists()) {
			rDir.mkdirs();
		}
	}

}
