/*
 * Lists the offline packages stored on the device and downloads them one after another, in one of
 * three runs: a full download when the settings screen returns, an update of flagged or undated
 * items, or a single item posted by the list adapter as message 707. DownloadTask streams each
 * package into a zip file and posts progress (101) and completion (202) to mainHandler. On 202 the
 * handler records the item in the DAO and unzips it on a worker thread, and a Timer polls
 * isNextReady every 100 ms to start the next package. currentIndex, downloadQueue, totalCount, the
 * byte counters and the flags are shared by the UI handler, the download task, the unzip thread
 * and the timer tasks. A stop request goes through taskHandler (111 or 222), which clears
 * isRunning; the copy loop checks that flag for each chunk.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.OfflineMyListAdapter;
import com.eldero.android.product.base.offlineDownLoad.data.logic.OfflineDownloadManager;
import com.eldero.android.product.base.offlineDownLoad.data.logic.OfflineIdStore;
import com.eldero.android.product.base.offlineDownLoad.data.logic.OfflineJsonParser;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineFileUtils;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.base.offlineDownLoad.model.service.OfflineDataLoader;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen controller. Views are bound through the injected ids, the click callbacks come through
 * onClick, and all worker threads report back by sending numbered messages to mainHandler.
 */
public class OfflineMyList extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.my_offline_info_list)
    private ListView listView;
    @ViewInject(R.id.top_offline_set)
    private Button settingButton;
    @ViewInject(R.id.my_offline_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.top_back_btn)
    private RelativeLayout backButton;
    @ViewInject(R.id.download_clear)
    private RelativeLayout clearLayout;
    @ViewInject(R.id.download_setting)
    private RelativeLayout settingLayout;
    @ViewInject(R.id.popwin)
    private LinearLayout popWindowLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.my_offline_add)
    private TextView addText;
    @ViewInject(R.id.startdownload_state)
    private RelativeLayout downloadStateLayout;
    @ViewInject(R.id.startdownload_progress)
    private ProgressBar downloadProgressBar;
    @ViewInject(R.id.startdownload_no)
    private TextView downloadCountText;
    @ViewInject(R.id.startdownload_text)
    private TextView downloadStatusText;
    @ViewInject(R.id.startdownload_pro)
    private TextView downloadPercentText;
    @ViewInject(R.id.startdownload_cancel)
    private TextView cancelText;
    @ViewInject(R.id.startdownload_explode)
    private TextView explodeText;
    @ViewInject(R.id.updatedownload)
    private Button updateButton;

    /**
     * These flags are static, so they belong to the class rather than to one instance and keep
     * their values while the process lives, even across a new instance of the screen.
     */
    public static Boolean isOfflineEnabled = false;
    public static Boolean needRefresh = true;
    public static Boolean isUpdateAll = false;
    public static Boolean isRetryPending = false;
    public static Boolean isSingleDownload = false;
    public static Boolean isDownloadRunning = false;
    public static Boolean isEditMode = false;

    /**
     * entityList holds the rows loaded for a clicked item; its first element is passed to the
     * detail screen.
     */
    private ArrayList<DownloadItem> entityList = new ArrayList<>();
    private ArrayList<DownloadItem> offlineList = new ArrayList<>();
    /**
     * The queue the current run walks, indexed by currentIndex. It is aliased, not copied, to
     * selectedList, updatableList or offlineList, depending on which run started.
     */
    private ArrayList<DownloadItem> downloadQueue = new ArrayList<>();
    /**
     * Items that need an update: those flagged "1" plus those without a res time, merged without
     * duplicate ids in the 212 branch.
     */
    private ArrayList<DownloadItem> updatableList = new ArrayList<>();
    private ArrayList<DownloadItem> undatedList = new ArrayList<>();
    /**
     * Filled by message 212; its zip times are copied into local items on completion of single
     * downloads and written to the DAO after an update run.
     */
    private ArrayList<DownloadItem> serverList = new ArrayList<>();
    private OfflineDataLoader dataLoader;
    private OfflineIdStore idStore;
    private OfflineMyListAdapter listAdapter;
    private OfflineDownloadManager downloadManager;
    private DownloadTask downloadTask;
    private OfflineJsonParser fileParser;
    private SharedPreferences preferences;
    private Timer clearTimer;
    private Timer downloadTimer;
    private ProgressDialog clearDialog;
    private Handler mainHandler;
    private Handler taskHandler;
    private OfflineDownloadDao downloadDao;
    private ArrayList<DownloadItem> pendingList = new ArrayList<>();
    private boolean isDownloading = false;
    private boolean isCancelled = false;
    /**
     * Volatile because it is set by the unzip thread and read and cleared by the timer thread.
     */
    private volatile boolean isNextReady = false;
    private boolean isFileReady = false;
    private boolean isRunning = true;
    /**
     * Size of downloadQueue. It is set only after toggleDownload returns, which works because the
     * 101 and 202 messages that read it run later on the same main thread.
     */
    public int totalCount = 0;
    public int serverIndex = 0;
    private int currentIndex;
    /**
     * Countdown used while clearing: refreshList sets it to 50 and each message 100 lowers it by
     * one.
     */
    private int pendingCount;
    /**
     * Content length of the current response, written by the download thread and used as the
     * progress bar's maximum.
     */
    private long totalBytes;
    private Boolean isWifiOnly;
    private String downloadDate;
    private String progressText = "0";
    private int downloadedBytes;
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> zipTimeList = new ArrayList<>();
    private String idsString;
    private String zipTimesString;
    private DownloadItem selectedEntity = new DownloadItem();
    private ArrayList<DownloadItem> selectedList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.offline_mylist;
    }

    @Override
    public void initView() {}

    @Override
    public void initData() {
        // Main-thread handler. Every background step (download task, unzip thread, parser,
        // loaders) reports here with a message code, so all view updates happen on the UI thread.
        mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 100 counts down the clear. After 50 such messages since refreshList, the
                // dialog and the clear timer stop and the list is reloaded; earlier ones only hide
                // the download views.
                if (msg.what == 100) {
                    explodeText.setVisibility(View.GONE);
                    downloadStateLayout.setVisibility(View.GONE);
                    updateButton.setVisibility(View.GONE);
                    isRetryPending = false;
                    pendingCount--;
                    if (pendingCount == 0) {
                        if (clearDialog != null) {
                            clearDialog.dismiss();
                        }
                        clearTimer.cancel();
                        refreshList();
                        popWindowLayout.setVisibility(View.GONE);
                    }
                } else if (msg.what == 212) {
                    serverList = (ArrayList<DownloadItem>) msg.obj;
                    offlineList.clear();
                    offlineList.addAll(dataLoader.loadOfflineList());
                    listAdapter = new OfflineMyListAdapter(offlineList, OfflineMyList.this, mainHandler, true);
                    listView.setAdapter(listAdapter);
                    updatableList.clear();
                    for (int i = 0; i < offlineList.size(); i++) {
                        if ("1".equals(offlineList.get(i).getUpdateFlag())) {
                            updatableList.add(offlineList.get(i));
                        }
                    }
                    // Undated items are merged into updatableList by id, so an item that is both
                    // flagged and undated is queued once. For example, flagged ids {3,5} and
                    // undated ids {5,8} give 3,5,8.
                    collectUndated();
                    if (undatedList.size() > 0) {
                        if (updatableList.size() > 0) {
                            for (int i = 0; i < undatedList.size(); i++) {
                                boolean alreadyQueued = false;
                                for (int j = 0; j < updatableList.size(); j++) {
                                    if (updatableList.get(j).getId().equals(undatedList.get(i).getId())) {
                                        alreadyQueued = true;
                                        break;
                                    }
                                }
                                if (!alreadyQueued) {
                                    updatableList.add(undatedList.get(i));
                                }
                            }
                        } else {
                            updatableList.addAll(undatedList);
                        }
                    }
                    // The update button is shown only when there is something to update; an empty
                    // merge hides it.
                    if (updatableList.size() > 0) {
                        updateButton.setVisibility(View.VISIBLE);
                    } else {
                        updateButton.setVisibility(View.GONE);
                    }
                } else if (msg.what == 707) {
                    selectedEntity = (DownloadItem) msg.obj;
                    serverIndex = msg.arg1;
                    selectedList.clear();
                    selectedList.add(selectedEntity);
                    if (selectedList.size() > 0) {
                        isDownloadRunning = true;
                        isEditMode = true;
                        isSingleDownload = true;
                        downloadTimer = new Timer();
                        currentIndex = 0;
                        isDownloading = false;
                        isCancelled = false;
                        isNextReady = false;
                        isFileReady = false;
                        isRunning = true;
                        needRefresh = true;
                        progressText = "0";
                        downloadedBytes = 0;
                        totalCount = 0;
                        downloadCountText.setText("");
                        downloadStatusText.setText("");
                        downloadPercentText.setText("");
                        downloadStateLayout.setVisibility(View.GONE);
                        popWindowLayout.setVisibility(View.GONE);
                        // The task is started with selectedList[0] before downloadQueue and
                        // totalCount point at the new run. This is valid because currentIndex is
                        // already 0 and the handlers that use them run after this branch returns.
                        toggleDownload(selectedList);
                        totalCount = selectedList.size();
                        downloadQueue = selectedList;
                    }
                } else if (msg.what == 101) {
                    if (isCancelled) {
                        return;
                    }
                    NumberFormat format = NumberFormat.getInstance();
                    format.setMaximumFractionDigits(2);
                    // For example, 512000 of 2048000 bytes gives "25", and 1 of 3 gives "33.33",
                    // because at most two fraction digits are kept.
                    progressText = format.format((double) downloadedBytes / totalBytes * 100);
                    downloadProgressBar.setMax((int) totalBytes);
                    downloadProgressBar.setProgress(downloadedBytes);
                    downloadPercentText.setText(progressText + "%");
                    downloadStatusText.setText("正在下载：" + downloadQueue.get(currentIndex).getName());
                    // The int addition runs before the string concatenation, so the second of five
                    // packages shows as "2 / 5".
                    downloadCountText.setText(currentIndex + 1 + " / " + totalCount);
                } else if (msg.what == 202) {
                    // Current package finished: unzip it in the background and poll for the next one
                    if (isSingleDownload) {
                        // arg1 of the 707 message is the row of the local list, so the server's entry is
                        // found by id. This assumes the 212 branch has already filled serverList.
                        for (DownloadItem server : serverList) {
                            if (server.getId().equals(downloadQueue.get(currentIndex).getId())) {
                                downloadQueue.get(currentIndex).setZipTime(server.getZipTime());
                            }
                        }
                        downloadDao.updateZipTimes(downloadQueue);
                    }
                    // The byte counters are reset before the next task starts, so that task's
                    // percentage starts from zero.
                    downloadedBytes = 0;
                    totalBytes = 0;
                    downloadStatusText.setText("下载完成");
                    // The item is stamped with today's date as yyyy-MM-dd, stored, and its res
                    // time saved, before extraction starts. This is how the click handler's
                    // isDownloaded check can later find it.
                    downloadDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    downloadQueue.get(currentIndex).setDownloadDate(downloadDate);
                    downloadDao.insertDownload(downloadQueue.get(currentIndex));
                    downloadDao.updateResTime(downloadQueue.get(currentIndex).getId(), downloadQueue.get(currentIndex).getResTime());
                    listView.setSelection(currentIndex);
                    new Thread() {
                        @Override
                        public void run() {
                            // extractPackage reads currentIndex and moves it on itself, before it
                            // sets isNextReady, so the timer never sees the old index as ready.
                            extractPackage(downloadQueue);
                        }
                    }.start();
                    // Each completed package adds another polling task to downloadTimer, firing
                    // every 100 ms after a 100 ms delay. Once currentIndex reaches totalCount the
                    // tasks do nothing until 999 or 302 cancels the timer.
                    downloadTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (isNextReady && currentIndex < totalCount) {
                                isNextReady = false;
                                downloadTask = new DownloadTask(downloadQueue.get(currentIndex));
                                downloadTask.execute();
                            }
                        }
                    }, 100, 100);
                    // The list is reloaded right away, so the finished package appears while the
                    // next one downloads.
                    offlineList = dataLoader.loadOfflineList();
                    listAdapter = new OfflineMyListAdapter(offlineList, OfflineMyList.this, mainHandler, isEditMode);
                    listView.setAdapter(listAdapter);
                } else if (msg.what == 999) {
                    if (isSingleDownload) {
                        offlineList = dataLoader.loadOfflineList();
                        saveOfflineIds();
                    } else if (isRetryPending) {
                        isRetryPending = false;
                        new OfflineDownloadDao(OfflineMyList.this).updateZipTimes(serverList);
                        offlineList = dataLoader.loadOfflineList();
                        saveOfflineIds();
                    }
                    explodeText.setVisibility(View.GONE);
                    downloadStateLayout.setVisibility(View.GONE);
                    isDownloading = false;
                    isDownloadRunning = false;
                    downloadTimer.cancel();
                    offlineList = dataLoader.loadOfflineList();
                    listAdapter = new OfflineMyListAdapter(offlineList, OfflineMyList.this, mainHandler, true);
                    listView.setAdapter(listAdapter);
                } else if (msg.what == 0) {
                    isDownloadRunning = false;
                    isRetryPending = false;
                    explodeText.setVisibility(View.GONE);
                    downloadStateLayout.setVisibility(View.GONE);
                    Toast.makeText(OfflineMyList.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 301) {
                } else if (msg.what == 302) {
                    isDownloading = false;
                    downloadTimer.cancel();
                    isDownloadRunning = false;
                    isRetryPending = false;
                    explodeText.setVisibility(View.GONE);
                    downloadStateLayout.setVisibility(View.GONE);
                    Toast.makeText(OfflineMyList.this, "压缩文件不合法,可能被损坏!", Toast.LENGTH_SHORT).show();
                    isEditMode = true;
                    offlineList = dataLoader.loadOfflineList();
                    saveOfflineIds();
                }
                super.handleMessage(msg);
            }
        };

        // The loader keeps the handler, so it is built once the handler exists.
        initHelpers();
        // The DAO and refreshList depend on dataLoader from initHelpers. idStore must exist before
        // saveOfflineIds, which calls sendIds on it.
        downloadDao = new OfflineDownloadDao(this);
        isEditMode = true;
        refreshList();
        downloadManager = new OfflineDownloadManager(this, mainHandler);
        downloadManager.requestServerList();
        idStore = new OfflineIdStore(this, mainHandler);
        saveOfflineIds();
        listView.setOnItemClickListener(itemClickListener);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        addText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Any touch on the list hides the settings popup. Returning false lets the list still
        // scroll and take clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindowLayout.isShown()) {
                    popWindowLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Sets the title and builds the loader, the JSON parser and the preferences store. Both the
     * loader and the parser are needed before refreshList and extractPackage.
     */
    private void initHelpers() {
        titleText.setText("离线");
        explodeText.setVisibility(View.GONE);
        dataLoader = new OfflineDataLoader(this, mainHandler);
        fileParser = new OfflineJsonParser(this);
        preferences = getSharedPreferences("Weimenhui", Activity.MODE_PRIVATE);
    }

    /**
     * Reloads the local items into a new adapter that uses the current edit mode. The empty-state
     * layout is shown when no item is stored.
     */
    private void refreshList() {
        // Resets the clear countdown, which message 100 counts down.
        pendingCount = 50;
        offlineList = dataLoader.loadOfflineList();
        progressBar.setVisibility(View.GONE);
        listAdapter = new OfflineMyListAdapter(offlineList, this, mainHandler, isEditMode);
        listView.setAdapter(listAdapter);
        if (offlineList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the queue when no download is active, and otherwise cancels it. Cancelling sets
     * isCancelled, so the copy loop breaks and the 101 messages are ignored. cancel(true) means
     * AsyncTask calls onCancelled instead of onPostExecute, so no 202 follows.
     */
    public void toggleDownload(ArrayList<DownloadItem> queue) {
        if (!isDownloading) {
            isCancelled = false;
            isDownloading = true;
            startDownload(queue);
        } else {
            isCancelled = true;
            downloadedBytes = 0;
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
            }
            downloadStatusText.setText("准备下载");
            isDownloading = false;
            downloadStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads queue[currentIndex]. Later items are started by the 202 poller, not here.
     */
    private void startDownload(ArrayList<DownloadItem> queue) {
        // needRefresh is false only for a full run from the settings screen. In that case the
        // stored download records are cleared on a background thread before the first package is
        // fetched.
        if (!needRefresh) {
            new Thread() {
                @Override
                public void run() {
                    new OfflineDownloadDao(OfflineMyList.this).clearDownloadData();
                }
            }.start();
        }
        updateButton.setVisibility(View.GONE);
        downloadStateLayout.setVisibility(View.VISIBLE);
        isDownloading = true;
        downloadTask = new DownloadTask(queue.get(currentIndex));
        downloadTask.execute();
    }

    /**
     * Runs on the worker thread that 202 starts. It unzips and parses the package at currentIndex,
     * and passes currentIndex and totalCount to the parser.
     */
    public void extractPackage(ArrayList<DownloadItem> queue) {
        try {
            // The zip path matches the one written in doInBackground. With id "12", zipDir +
            // "res12.zip" is unpacked into offlineDir + "/res12", and the JSON is read from
            // offlineDir + "/res12/12/json.txt".
            OfflineFileUtils.unzip(AppConfig.zipDir + "res" + queue.get(currentIndex).getId() + ".zip", AppConfig.offlineDir + "/res" + queue.get(currentIndex).getId(), mainHandler);
            String path = AppConfig.offlineDir + "/res" + queue.get(currentIndex).getId() + "/" + queue.get(currentIndex).getId() + "/json.txt";
            String content = OfflineFileUtils.readFile(path);
            if (content != null && !"".equals(content)) {
                fileParser.parse(content, mainHandler, currentIndex, totalCount);
            }
            // Reached only when unzip and parse throw nothing. After an exception isNextReady
            // stays false, so the polling timer never starts the next package; 302 ends the
            // download instead (unzip posts it for its own failures).
            currentIndex++;
            isNextReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            // An IOException is only printed. Any other exception posts 302, which cancels the
            // timer and hides the progress views.
            if (!(e instanceof IOException)) {
                mainHandler.sendEmptyMessage(302);
            }
        }
    }

    /**
     * Used when the wifi-only setting is on: the download starts only on WiFi, and otherwise a
     * toast asks the user to change the network.
     */
    public void startIfWifi(ArrayList<DownloadItem> queue) {
        if (NetworkUtils.isWifiConnected()) {
            toggleDownload(queue);
        } else {
            Toast.makeText(getApplicationContext(), "当前非WiFi网络,请设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The queue is kept in pendingList, so the dialog callback, which runs later, downloads the
     * same queue. On WiFi the download starts at once.
     */
    public void confirmMobileDownload(ArrayList<DownloadItem> queue) {
        pendingList = queue;
        if (NetworkUtils.isWifiConnected()) {
            toggleDownload(pendingList);
        } else {
            // The positive button only cancels. The negative button, labelled "continue download",
            // starts the queue over mobile data.
            new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.cancle, null)
                    .setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleDownload(pendingList);
                        }
                    })
                    .setMessage("当前非WiFi网络，是否继续下载？")
                    .show();
        }
    }

    /**
     * Clicks are ignored while a download runs. Otherwise an item opens the detail screen only if
     * the DAO has it recorded as downloaded, and a failure toast is shown if not.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isDownloading) {
                entityList = dataLoader.loadById(offlineList.get(position).getId());
                OfflineDownloadDao downloadDao = new OfflineDownloadDao(OfflineMyList.this);
                isFileReady = downloadDao.isDownloaded(offlineList.get(position).getId() + "");
                if (isFileReady) {
                    Intent intent = new Intent();
                    intent.setClass(OfflineMyList.this, OfflineInfolist.class);
                    // entityList.get(0) requires loadById to have returned at least one row for
                    // this id.
                    intent.putExtra("offlineSelectEntity", entityList.get(0));
                    startActivity(intent);
                } else {
                    Toast.makeText(OfflineMyList.this, offlineList.get(position).getName() + "下载已失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back_btn:
                exitPage();
                break;
            case R.id.top_offline_set:
                if (popWindowLayout.isShown()) {
                    popWindowLayout.setVisibility(View.GONE);
                } else {
                    popWindowLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.download_clear:
                clearTimer = new Timer();
                // Message 111 makes the running task return "stop" at its next chunk, before the
                // stored data is cleared.
                if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Message msg = taskHandler.obtainMessage();
                    msg.what = 111;
                    taskHandler.sendMessage(msg);
                }
                // The progress dialog is shown only while this window has focus. Without it,
                // clearDialog stays at its last value and the 100 handler dismisses it only if it
                // is not null.
                if (this.hasWindowFocus()) {
                    clearDialog = ProgressDialog.show(this, "", getString(R.string.offline_clearnow));
                }
                // The "issetting_all" preference is reset, and clearOfflineData receives
                // clearTimer and mainHandler for its progress.
                preferences.edit().putBoolean("issetting_all", false).commit();
                dataLoader.clearOfflineData(clearTimer, this, mainHandler);
                break;
            // This case has no break. After stopping a running task it falls through to the add
            // case and also opens the settings screen.
            case R.id.download_setting:
                if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Message msg = taskHandler.obtainMessage();
                    msg.what = 111;
                    taskHandler.sendMessage(msg);
                }
            // Request code 33 is checked in onActivityResult, which starts a full download when
            // the result is 44.
            case R.id.my_offline_add:
                intent = new Intent();
                intent.setClass(OfflineMyList.this, OfflineSetting.class);
                startActivityForResult(intent, 33);
                break;
            // 222 also clears isRunning, so the running task returns "stop". Then the screen
            // returns to edit mode and resends the ids.
            case R.id.startdownload_cancel:
                if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Message cancelMsg = taskHandler.obtainMessage();
                    cancelMsg.what = 222;
                    taskHandler.sendMessage(cancelMsg);
                }
                isEditMode = true;
                offlineList = dataLoader.loadOfflineList();
                saveOfflineIds();
                break;
            // Starts an update run over updatableList. isRetryPending marks it as such, so 999
            // later writes the server zip times. An empty list starts nothing.
            case R.id.updatedownload:
                downloadTimer = new Timer();
                isEditMode = true;
                isDownloadRunning = true;
                currentIndex = 0;
                isDownloading = false;
                isCancelled = false;
                isNextReady = false;
                isFileReady = false;
                isRunning = true;
                needRefresh = true;
                isUpdateAll = true;
                isRetryPending = true;
                isSingleDownload = false;
                progressText = "0";
                downloadedBytes = 0;
                totalCount = 0;
                downloadCountText.setText("");
                downloadStatusText.setText("");
                downloadPercentText.setText("");
                downloadStateLayout.setVisibility(View.GONE);
                popWindowLayout.setVisibility(View.GONE);
                if (updatableList.size() > 0) {
                    toggleDownload(updatableList);
                    totalCount = updatableList.size();
                    downloadQueue = updatableList;
                }
                break;
        }
    }

    /**
     * Only the settings screen's result 44 starts a run. It downloads every locally listed item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == 44) {
            downloadTimer = new Timer();
            currentIndex = 0;
            isDownloadRunning = true;
            isDownloading = false;
            isCancelled = false;
            isNextReady = false;
            isFileReady = false;
            isRunning = true;
            // needRefresh=false makes startDownload clear the old download records first.
            needRefresh = false;
            isUpdateAll = false;
            isSingleDownload = false;
            progressText = "0";
            downloadedBytes = 0;
            totalCount = 0;
            downloadCountText.setText("");
            downloadStatusText.setText("");
            downloadPercentText.setText("");
            downloadStateLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The list is rebuilt in non-edit mode for the length of the full run.
            isEditMode = false;
            refreshList();
            popWindowLayout.setVisibility(View.GONE);
            // The wifi-only preference, false by default, decides between requiring WiFi and
            // asking before using mobile data.
            isWifiOnly = preferences.getBoolean("issetting_wifi", false);
            totalCount = offlineList.size();
            // The run walks offlineList as just reloaded by refreshList. An empty list starts
            // nothing.
            downloadQueue = offlineList;
            if (offlineList.size() > 0) {
                if (isWifiOnly) {
                    startIfWifi(offlineList);
                } else {
                    confirmMobileDownload(offlineList);
                }
            }
        }
    }

    /**
     * A press or release anywhere outside the consuming views hides the settings popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            popWindowLayout.setVisibility(View.GONE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            popWindowLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the first back event of a press is handled, so holding the key does not repeat
     * exitPage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects the local items whose res time is null or empty. These are treated as needing an
     * update.
     */
    public void collectUndated() {
        undatedList.clear();
        for (int i = 0; i < offlineList.size(); i++) {
            if (TextUtils.isEmpty(offlineList.get(i).getResTime())) {
                undatedList.add(offlineList.get(i));
            }
        }
    }

    /**
     * Sends the local ids and zip times as two parallel comma lists, for example ids ["12","7"]
     * give "[12, 7]", then "12,7". Nothing is sent when the list is empty.
     */
    public void saveOfflineIds() {
        if (offlineList.size() > 0) {
            idList.clear();
            zipTimeList.clear();
            for (int i = 0; i < offlineList.size(); i++) {
                idList.add(offlineList.get(i).getId());
                // The zip times, in the order of the ids.
                zipTimeList.add(offlineList.get(i).getZipTime());
            }
            // All brackets and spaces are removed, including any inside a value, so only the
            // commas of List.toString separate the entries.
            idsString = idList.toString();
            idsString = idsString.replace("[", "");
            idsString = idsString.replace("]", "");
            idsString = idsString.replace(" ", "");
            zipTimesString = zipTimeList.toString();
            zipTimesString = zipTimesString.replace("[", "");
            zipTimesString = zipTimesString.replace("]", "");
            zipTimesString = zipTimesString.replace(" ", "");
            idStore.sendIds(idsString, zipTimesString);
        }
    }

    /**
     * A running task is told to stop through 111, the update-run marker is cleared, and the screen
     * closes.
     */
    public void exitPage() {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Message closeMsg = taskHandler.obtainMessage();
            closeMsg.what = 111;
            taskHandler.sendMessage(closeMsg);
        }
        isRetryPending = false;
        finish();
    }

    /**
     * Downloads one item's package over HTTP into the zip directory. It reports progress and
     * completion to mainHandler and stops when taskHandler clears isRunning.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        private DownloadItem entity;

        /**
         * Each new task replaces the shared taskHandler. Stop requests therefore reach whichever
         * task was created last.
         */
        private DownloadTask(DownloadItem item) {
            entity = item;
            // The handler is bound to the main looper, so it can change views whatever thread
            // builds the task, including a timer thread.
            taskHandler = new Handler(getMainLooper()) {
                public void handleMessage(Message msg) {
                    if (msg.what != 111 && msg.what != 222) {
                        return;
                    }
                    // Both 111 and 222 clear isRunning. Only the start paths set it back to true
                    // for a new run.
                    isRunning = false;
                    explodeText.setVisibility(View.GONE);
                    downloadStateLayout.setVisibility(View.GONE);
                }
            };
        }

        /**
         * Timeouts are 10 s to connect and 30 s per read. The method returns "stop" when isRunning
         * is cleared, "badNet" on an IOException or a non-200 status, and null otherwise.
         */
        @Override
        protected String doInBackground(String... params) {
            // The client is built anew for each package, and its connection manager is shut down
            // in finally.
            HttpClient client = new DefaultHttpClient();
            // Routed by the system's proxy settings, as the app's other requests are.
            ((DefaultHttpClient) client).setRoutePlanner(new SystemDefaultRoutePlanner(null));
            String url = ApiUrlBuilder.getInstance().buildOfflineDownloadUrl(entity.getId() + "");
            HttpGet get = new HttpGet(url);

            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    InputStream inputStream = response.getEntity().getContent();
                    // The content length becomes the progress total. It is -1 when the server
                    // sends no length.
                    totalBytes = response.getEntity().getContentLength();
                    File appDir = new File(AppConfig.zipDir);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // The name res<id>.zip is the one extractPackage unpacks.
                    File zipFile = new File(AppConfig.zipDir + "res" + entity.getId() + ".zip");
                    FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // isRunning is checked before isCancelled. A stop therefore returns "stop",
                    // while a cancel leaves the loop and goes on to close the streams, returning
                    // null.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        if (!isRunning) {
                            return "stop";
                        }
                        if (isCancelled) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, bytesRead);
                        // Each 1024-byte chunk adds to downloadedBytes and posts one 101 message.
                        downloadedBytes += bytesRead;
                        Message progressMsg = mainHandler.obtainMessage();
                        progressMsg.what = 101;
                        mainHandler.sendMessage(progressMsg);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } else {
                    return "badNet";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "badNet";
            } finally {
                // Runs on every return path, including "stop" and "badNet".
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        /**
         * Runs on the main thread. "badNet" and "stop" end the run with a toast. Any other result,
         * null after a full copy, posts 202 so the handler records the package and extracts it.
         */
        @Override
        protected void onPostExecute(String result) {
            if ("badNet".equals(result)) {
                isDownloading = false;
                isRetryPending = false;
                isDownloadRunning = false;
                downloadStateLayout.setVisibility(View.GONE);
                Toast.makeText(OfflineMyList.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            } else if ("stop".equals(result)) {
                isDownloading = false;
                isRetryPending = false;
                isDownloadRunning = false;
                downloadStateLayout.setVisibility(View.GONE);
                explodeText.setVisibility(View.GONE);
                Toast.makeText(OfflineMyList.this, "停止下载", Toast.LENGTH_SHORT).show();
            } else {
                Message completeMsg = mainHandler.obtainMessage();
                completeMsg.what = 202;
                mainHandler.sendMessage(completeMsg);
                super.onPostExecute(result);
            }
        }
    }
}
