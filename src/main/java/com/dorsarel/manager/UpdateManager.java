/*
 * Asks the server whether a newer app version exists, shows an update dialog, and downloads and
 * installs the package while showing a progress notification. One process-wide instance keeps the
 * last version info, serialized into preferences by saveVersionState and read back in the
 * constructor. checkUpdate has at most one request out at a time. Callers register Handlers, and
 * those get an empty message carrying 0 or 1 when the check ends or is cancelled. The host
 * activity forwards onRequestPermissionsResult and onActivityResult so a download blocked by the
 * storage or install permission can resume. A download runs checkPermissionsAndDownload,
 * downloadUpdate and downloadApk, and the file callback then calls AppUtils.installApk.
 */
package com.dorsarel.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.retrofit.FileCallback;
import com.teldarex.retrofit.ProgressCallback;
import com.teldarex.retrofit.RetrofitManager;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.SerializeUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.VersionState;
import com.dorsarel.bean.VersionStateBean;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class UpdateManager {

    /**
     * Denied storage permissions from the last check. It is set only on Android M and later, which
     * is why its size is read only after the version test.
     */
    private List<String> missingPermissions;
    private Activity activity;
    /**
     * Remembered so that permission and install-source results, which arrive later through the
     * activity callbacks, resume the download with the same choice.
     */
    private boolean exitAfterDownload;

    private ConfirmDialog storageDialog;
    /**
     * Request codes the host activity passes back into onRequestPermissionsResult and
     * onActivityResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 5000;
    public static final int REQUEST_INSTALL_PERMISSION = 5001;

    /**
     * Built lazily around the application context. The activity is held separately and replaced by
     * each checkUpdate, showUpdateDialog or startUpdate call.
     */
    private static UpdateManager instance;
    private DorsaRelApplication app;
    private VersionState versionState;
    private Context context;
    /**
     * Handlers waiting for the current check; notifyHandlers messages all of them and then empties
     * the list.
     */
    private List<Handler> handlers = null;
    /**
     * True while a version request is out, so further checkUpdate calls only add their handler and
     * wait for the same answer.
     */
    private boolean checking = false;

    /**
     * Highest progress shown in the current download, used to skip repeated values. It is reset to
     * 0 on completion, failure or kick-out.
     */
    private int downloadProgress = 0;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    /**
     * The cast needs the application object to be a DorsaRelApplication. A stored VersionState, if
     * one can be read, replaces the empty one created here.
     */
    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
        this.app = (DorsaRelApplication) this.context;
        versionState = new VersionState();
        handlers = new ArrayList<Handler>();

        loadVersionState();
    }

    private void cancelNotification(){
        // Id 1 matches the id that updateNotification posts with, so this removes the progress
        // notification.
        notificationManager.cancel(1);
    }

    /**
     * 下载更新
     */
    private void downloadApk() {
        // Nothing happens without a URL or while a request for the same URL is still pending, so a
        // repeated confirm does not start a second download.
        if (TextUtils.isEmpty(getVersionState().getUrl())
                || RetrofitManager.getInstance(context).hasPendingRequest(getVersionState().getUrl())
                ) {
            return;
        }

        // The file goes to the external storage root as dorsarel.apk. On success it is installed
        // through AppUtils using the app's FileProvider authority.
        FileCallback fc = new FileCallback(context,
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "dorsarel.apk", false, new ProgressCallback<File>() {
            @Override
            public void onSuccess(File response) {
                 AppUtils.installApk(activity, response.getAbsolutePath(), "com.dorsarel.fileprovider");
            }

            @Override
            public void onFailure(File response) {
                if (notificationManager != null) {
                    cancelNotification();
                }
                downloadProgress = 0;
                ToastUtils.showShort(context, R.string.network_unavailable);
            }

            @Override
            public void onKickOut() {
                downloadProgress = 0;
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                // Only rising values update the notification: 10, 10, 25 posts at 10 and at 25. At
                // 100 the notification is removed and the counter is reset for the next download.
                if (progress > downloadProgress) {
                    updateNotification(progress);
                    downloadProgress = progress;
                }
                if (progress >= 100) {
                    cancelNotification();
                    downloadProgress = 0;
                }
            }
        });
        RequestUtil ru = new RequestUtil(context, getVersionState().getUrl(), fc);
        ru.getFile();
    }


    /**
     * 加载版本信息
     *
     * @return
     */
    public synchronized boolean loadVersionState() {
        // Returns false when nothing is stored or the text cannot be deserialized, leaving the
        // current versionState in place. It returns true only after a non-null object replaces it.
        String vsStr = SpHelper.readString2(context, "version_info", "version_info_key");
        if (TextUtils.isEmpty(vsStr)) {
            return false;
        }
        try {
            Object object = SerializeUtils.deserialize(vsStr);
            if (object != null) {
                versionState = (VersionState) object;
                return true;
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保存版本信息
     */
    public synchronized void saveVersionState() {
        // If serialization throws, an empty string is stored, so the next loadVersionState returns
        // false.
        String convertString = "";
        try {
            convertString = SerializeUtils.serialize(versionState);
        } catch (IOException e) {
        }
        SpHelper.storeInfoString(context, "version_info", "version_info_key", convertString);
    }


    /**
     * Double-checked creation. Only the first caller's context decides which application context
     * is kept; later contexts are ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    public VersionState getVersionState() {
        if (versionState == null) {
            loadVersionState();
        }
        return versionState;
    }

    private void downloadUpdate(boolean exitAfterDownload) {
        // On Android O and later, if the app cannot request package installs, the user is sent to
        // that settings screen. The download then waits for onActivityResult with
        // REQUEST_INSTALL_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = context.getPackageManager();
            if (!packageManager.canRequestPackageInstalls()) {
                ToastUtils.showShort(context, "请允许安装app权限");

                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
                return;
            }
        }
        // Clears checking so a new checkUpdate can send a request; the handlers are not messaged
        // on this path.
        checking = false;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            // With exitAfterDownload the download is started first and then all activities are
            // finished; otherwise the app stays open.
            if (exitAfterDownload) {
                ToastUtils.showLong(context, "应用将进入后台完成下载更新。");
                downloadApk();
                app.finishAllActivities();
                activity.finish();
            } else {
                ToastUtils.showLong(context, "安装包已在后台下载中，请稍等…");
                downloadApk();
            }
        } else {
            ToastUtils.showShort(context, R.string.network_unavailable);
        }
    }

    /**
     * Maps the state text to a branch, shows a dialog when the server version is newer, and saves
     * the response. Each branch that shows no dialog ends in notifyHandlers(0).
     */
    private class VersionCheckCallback implements ApiCallback<VersionStateBean> {

        @Override
        public void onSuccess(VersionStateBean response) {
            VersionState vs = getVersionState();
            if (response != null
                    && response.getData() != null
                    && !TextUtils.isEmpty(response.getData().getState())) {
                // "1" becomes 0 (optional update), "2" becomes 1 (forced), "3" becomes 2, and any
                // other text stays -1. Both 2 and -1 take the default branch, which saves the info
                // and reports 0.
                int nState = -1;
                switch (response.getData().getState()) {
                    case "1":
                        nState = 0;
                        break;
                    case "2":
                        nState = 1;
                        break;
                    case "3":
                        nState = 2;
                        break;
                }
                switch (nState) {
                    case 0:
                        //非强制更新
                        if (1 == AppUtils.compareVersion(response.getData().getVersion(), AppUtils.getVersionName(context))) {
                            updateDialog = new UpdateDialog(activity, new UpdateDialog.ConfirmCallback() {
                                @Override
                                public void confirm() {
                                    checkPermissionsAndDownload(false);
                                }
                            }, new UpdateDialog.CancelCallback() {
                                @Override
                                public void cancel() {
                                    // Only cancelling notifies handlers here; confirming leads to
                                    // downloadUpdate, which resets checking.
                                    notifyHandlers(0);
                                }
                            });
                            updateDialog.setTitleText(response.getData().getTitle())
                                    .setContent(response.getData().getMessage())
                                    .setWidth(dialogStyle);

                            // Optional update: the cancel button is shown and the dialog can be
                            // dismissed. It is not shown if the activity is already finishing.
                            updateDialog.setHideCancel(false).setCancelable(true);
                            if (!activity.isFinishing()) {
                                updateDialog.show();
                            }
                        } else {
                            notifyHandlers(0);
                        }
                        fillVersionState(response, vs);
                        break;
                    case 1:
                        //强制更新
                        if (1 == AppUtils.compareVersion(response.getData().getVersion(), AppUtils.getVersionName(context))) {
                            updateDialog = new UpdateDialog(activity, new UpdateDialog.ConfirmCallback() {
                                @Override
                                public void confirm() {
                                    // true makes downloadUpdate finish all activities once the
                                    // download has started.
                                    checkPermissionsAndDownload(true);
                                }
                            }, new UpdateDialog.CancelCallback() {
                                @Override
                                public void cancel() {
                                    notifyHandlers(1);
                                }
                            });
                            updateDialog.setTitleText(response.getData().getTitle())
                                    .setContent(response.getData().getMessage())
                                    .setWidth(dialogStyle);

                            // Forced update: no cancel button and not cancelable, so confirming is
                            // the only way past the dialog.
                            updateDialog.setHideCancel(true).setCancelable(false);
                            if (!activity.isFinishing()) {
                                updateDialog.show();
                            }
                        } else {
                            notifyHandlers(0);
                        }
                        fillVersionState(response, vs);
                        break;
                    default:
                        fillVersionState(response, vs);
                        notifyHandlers(0);
                        break;
                }
            } else {
                // A missing body, data or state clears all five cached fields and saves them, so a
                // later showUpdateDialog finds no URL and shows nothing.
                vs.setMessage(null);
                vs.setTitle(null);
                vs.setVersion(null);
                vs.setState(null);
                vs.setUrl(null);
                saveVersionState();
                notifyHandlers(0);
            }
        }

        @Override
        public void onFailure(VersionStateBean msg) {
            // Same clearing as an empty response: a failed check wipes the stored version info.
            getVersionState().setMessage(null);
            getVersionState().setTitle(null);
            getVersionState().setVersion(null);
            getVersionState().setState(null);
            getVersionState().setUrl(null);
            saveVersionState();
            notifyHandlers(0);
        }

        @Override
        public void onKickOut() {
            // Kick-out reports 0 without touching the stored state.
            notifyHandlers(0);
        }
    }

    public static void fetchVersion(Context context, ApiCallback callback) {
        // Static and independent of the instance, so other code can query the version endpoint
        // with its own callback. The JSON is parsed into VersionStateBean.
        String url = ApiUrls.checkVersionUrl();
        RequestUtil ru = new RequestUtil(context, url,
                new JsonCallback(context, VersionStateBean.class, false, callback));
        ru.get();
    }


    /**
     * The handler is queued even when a check is already running, so it gets that check's result.
     * dialogStyle is taken from every call, even one that returns early, while activity is
     * replaced only when a new request starts.
     */
    public synchronized void checkUpdate(Activity activity, int dialogStyle, Handler handler) {

        this.dialogStyle = dialogStyle;
        if (handler != null && handlers != null) {
            handlers.add(handler);
        }

        if (checking) {
            return;
        }

        checking = true;
        this.activity = activity;

        fetchVersion(context, new VersionCheckCallback());

    }

    /**
     * Last dialog built; downloadUpdate dismisses it before starting the download.
     */
    private UpdateDialog updateDialog;

    /**
     * Needs response.getData() to be non-null, which onSuccess checks before calling. Copies all
     * five fields, then saves.
     */
    private void fillVersionState(VersionStateBean response, VersionState vs) {
        vs.setMessage(response.getData().getMessage());
        vs.setTitle(response.getData().getTitle());
        vs.setVersion(response.getData().getVersion());
        vs.setState(response.getData().getState());
        vs.setUrl(response.getData().getUrl());
        saveVersionState();
    }

    private void updateNotification(int progress) {
        // The setup runs only on the first progress update, because notificationManager stays set
        // afterwards. On O and later a low-importance channel is created first, since
        // notifications there need a channel id.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "downloadProgress";//渠道id
                // 第二个参数代表channel名称.可随便定义
                NotificationChannel channel = new NotificationChannel(
                        channelId, "下载进度",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                //创建了一个Builder对象
                if (notificationBuilder == null) {
                    notificationBuilder = new NotificationCompat.Builder(context, channelId);
                }
            } else {
                if (notificationBuilder == null) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                }
            }
            notificationBuilder.setProgress(100, progress, false)
                    .setContentText(progress + "%")
                    .setContentTitle(" 正在下载:" + AppUtils.getAppName(context))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//设置通知栏左边的大图标
                    .setSmallIcon(R.mipmap.ic_launcher)//设置通知栏的小图标
                    .setAutoCancel(true);//设置通知被点击一次是否自动取消;

            // The first built notification gets FLAG_AUTO_CANCEL. The statement after the setup
            // block rebuilds it with the current progress on every call.
            if (notification == null) {
                //创建了一个Notification对象
                notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动取消
            }
        }
        //主动更新进度
        notification = notificationBuilder.setProgress(100, progress, false)
                .setContentText(progress + "%")
                .build();
        // Id 1 makes each call replace the same notification instead of adding another.
        notificationManager.notify(1, notification);

    }

    private void notifyHandlers(int result) {
        // Each handler gets an empty message whose what is result. The list is then cleared and
        // checking released, so the next checkUpdate sends a fresh request.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).sendEmptyMessage(result);
        }
        handlers.clear();
        checking = false;
    }

    private int dialogStyle;

    /**
     * Works from the cached version info, not a new request, and shows nothing when no URL is
     * stored. Cancel reports 1 to any waiting handlers.
     */
    public void showUpdateDialog(Activity activity, int dialogStyle) {
        this.activity = activity;
        this.dialogStyle = dialogStyle;

        if (!TextUtils.isEmpty(getVersionState().getUrl())) {
            updateDialog = new UpdateDialog(activity, new UpdateDialog.ConfirmCallback() {
                @Override
                public void confirm() {
                    checkPermissionsAndDownload(false);
                }
            }, new UpdateDialog.CancelCallback() {
                @Override
                public void cancel() {
                    notifyHandlers(1);
                }
            });

            updateDialog.setTitleText(getVersionState().getTitle())
                    .setContent(getVersionState().getMessage())
                    .setWidth(dialogStyle);
            updateDialog.setHideCancel(false).setCancelable(true);
            if (!activity.isFinishing()) {
                updateDialog.show();
            }
        }
    }

    /**
     * Starts a download of the cached URL directly, with no dialog, and does not exit afterwards.
     */
    public void startUpdate(Activity activity) {
        this.activity = activity;
        checkPermissionsAndDownload(false);
    }

    public void checkPermissionsAndDownload(boolean exitAfterDownload) {
        this.exitAfterDownload = exitAfterDownload;
        // Only Android M and later check runtime storage permissions; older versions go straight
        // to downloadUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            missingPermissions = PermissionUtil.filterDeniedPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
            if (storageDialog == null) {
                storageDialog = new ConfirmDialog(activity);
            }
            // When permissions are missing, an explanation dialog is shown first. Confirming asks
            // the system, and the answer arrives through onRequestPermissionsResult.
            if (storageDialog != null) {
                storageDialog.setMessage(context.getString(R.string.storage));
                storageDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(activity,
                                missingPermissions.toArray(new String[missingPermissions.size()]),
                                REQUEST_STORAGE_PERMISSION);
                    }
                });
                storageDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.showLong(activity, context.getString(R.string.deny_storage));
                    }
                });
                storageDialog.show();
            }
        } else {
            downloadUpdate(exitAfterDownload);

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == UpdateManager.REQUEST_STORAGE_PERMISSION) {
            List<String> denyPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            // The download resumes only when results are present and none was denied; an empty
            // result array counts as a refusal.
            if (grantResults.length > 0 && denyPermissions.size() == 0) {
                downloadUpdate(exitAfterDownload);
            } else {
                ToastUtils.showShort(context, "您已拒绝该权限无法更新");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INSTALL_PERMISSION ) {
            // Retries when the result is RESULT_OK or, on O and later, when installs are now
            // allowed whatever the result code. The retry runs the storage permission check again
            // before downloading.
            if (resultCode == Activity.RESULT_OK
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.getPackageManager().canRequestPackageInstalls())) {
                checkPermissionsAndDownload(exitAfterDownload);
            }
        }
    }

}
