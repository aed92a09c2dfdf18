/*
 * Shows a seven-day sign-in prize strip, a list of point tasks and a daily reminder switch, and
 * runs a chain of server calls and dialogs from them. onCreate builds the share menu and binds the
 * views, then fetches the sign-in list; onResume fetches the tasks again. Signing in calls signIn,
 * SignResultCallback shows a reward dialog that claims the reward, ShareRewardCallback offers a
 * share, checkDeviceInfo opens the share menu, and a finished share opens the lottery dialog whose
 * result LotteryResultCallback shows. The callbacks share signListData, signData and the
 * returnToTask flag, and one ConfirmDialog is reused for every calendar, storage and device
 * prompt.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsarel.R;
import com.dorsarel.adapter.ScoreTaskAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ScoreTaskBean;
import com.dorsarel.bean.ShareHaiBaoBean;
import com.dorsarel.bean.SignBean;
import com.dorsarel.bean.SignListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.SignListAdapter;
import com.dorsarel.util.AppUtils;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.NotificationHelper;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ListViewForScrollView;
import com.dorsarel.view.OfficialAccountDialog;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SignDialog;
import com.dorsarel.view.SignInfoDialog;

import java.io.File;
import java.util.List;

/*
    description：签到页面
 */

public class SignActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Anchor view for the share menu, which is shown at its bottom edge.
     */
    private RelativeLayout rootLayout;
    private  LinearLayout marketLayout;
    private  LinearLayout reminderLayout;
    private ImageView titleLeftImage;
    private TextView titleText;
    private ImageView questionImage;
    private ImageView reminderSwitch;
    private ListViewForScrollView taskListView;
    /**
     * Filled by ScoreTaskCallback each time the activity resumes.
     */
    private ScoreTaskAdapter taskAdapter;
    private RecyclerView prizeListOne;
    private RecyclerView prizeListTwo;
    /**
     * Row one uses three columns and row two four, matching the 3 + 4 split of the seven prizes in
     * SignListCallback.
     */
    private StaggeredGridLayoutManager prizeLayoutOne;
    private StaggeredGridLayoutManager prizeLayoutTwo;
    private SignListAdapter prizeAdapterOne;
    private SignListAdapter prizeAdapterTwo;
    /**
     * Each dialog field is created on first use and then reused, so its confirm listener is bound
     * once while its content is set again before every show.
     */
    private SignInfoDialog pointOutDialog;
    private SignDialog shareDialog;
    private SignDialog drawResultDialog;
    private SignDialog signSuccessDialog;
    private SignDialog lotteryDialog;
    private SignDialog rewardDialogA;
    private SignDialog rewardDialogB;
    /**
     * Created in showShareMenu on the first share, so it stays null until then; the share menu
     * listener and onActivityResult check for that.
     */
    private ShareHelper shareManager;
    private SharePopupWindow shareMenu;
    private SharePopupWindow shareMenuSecond;
    private OfficialAccountDialog shareImageDialog;
    private TextView signButton;
    /**
     * A single dialog serves the calendar, storage and device prompts; each path sets the message
     * and both listeners again before showing, so the listeners of an earlier prompt are replaced.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Latest getSignList response, null until the first success; the help dialog and the sign
     * button do nothing while it is null.
     */
    private SignListBean signListData;
    /**
     * Assigned when prepareShare's image load completes; until then it keeps its earlier value,
     * which is null at first.
     */
    private Bitmap shareBitmap;
    private ShareHaiBaoBean haiBaoData;
    /**
     * Latest sign-in response; the reward claim, the share dialog type and the lottery draw all
     * read its data at tap time.
     */
    private SignBean signData;

    /**
     * Denied permissions from the most recent check; the confirm listeners read this field when
     * tapped, so a later check replaces the list they request.
     */
    private List<String> permissionList;

    /**
     * Read once in onCreate and passed to every dialog's setData or setQrCode.
     */
    private int screenWidth;
    /**
     * Folder under external storage for the saved QR image; both save paths create it with mkdir
     * if it is missing.
     */
    private final File saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/xinghe");
    private String saveDirPath;
    private String shareUrl, shareTitle, shareDesc, shareImageUrl;
    /**
     * True while a share started from the task list; the share result listener clears it instead
     * of opening the lottery dialog, and the share dialog's confirm sets it false so that path
     * leads to the lottery.
     */
    private boolean returnToTask=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // Pixel width of the default display, read once for sizing the dialogs.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The menu is built once; its listener runs for each item the user picks.
        shareMenu = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(final int position) {
                if (shareManager != null) {
                    // The share type is set to 2 before every share, matching showShareMenu.
                    shareManager.setShareType(2);
                    // Item 1 shares a mini-program page with the store id as agent id, or "" when
                    // the user has none. Every other item goes straight to share().
                    if(position==1){
                        // For item 1 the flag is set and the mini-program share runs, and
                        // share(position) below still runs afterwards for that item too.
                        shareManager.weixinDisabled = true;
                        String agentId = "";
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
                            agentId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                        }
                        shareManager.shareMiniProgramJingxuan(shareTitle, "", "", shareBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), agentId, "");
                    }
                    shareManager.share(position);

                    // A new result listener is registered on each pick and replaces the previous
                    // one. When the share finishes from the task list (returnToTask true) the flag
                    // is just reset; otherwise, as after claiming the sign-in reward, the lottery
                    // dialog opens.
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            Logger.debug("=========分享成功===","====");
                            if(returnToTask){
                                returnToTask=false;
                            }else showLotteryDialog();
                        }
                    });
                }
            }
        });

        initTitleBar();

        initViews();

        // Loads the sign-in list once at creation; SignListCallback fills the prize rows and the
        // sign button.
        onResultOk();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so ShareHelper can handle replies from the share flows it starts.
        if (shareManager != null) shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResultOk(){
        // Also called right after a successful sign-in, so the prize rows and the button reflect
        // the new state.
        ApiRequests.getSignList(activity,new SignListCallback());
    }

    // 1：存储权限（保存二维码），2：日历权限（签到提醒）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Case 1 also requires a non-empty result, so a request that returns no results is
                // treated as denied here.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions,grantResults).size()==0){
                    if (!saveDirectory.exists()) {
                        saveDirectory.mkdir();
                    }
                    saveDirPath= saveDirectory.getPath();
                    // The timestamp signature gives each load a new cache key, so Glide fetches
                    // the image again instead of reusing a cached bitmap; when it arrives it is
                    // saved as code_wx and the dialog switches to showing only the open-WeChat
                    // button.
                    Glide.with(activity)
                            .load("https://static.example/resource/icon/xiaochengxu/user/gzh.jpeg")
                            .asBitmap()
                            .signature(new StringSignature(""+System.currentTimeMillis()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                    ImageUtils.saveBitmap(SignActivity.this, saveDirPath, "code_wx", resource);
                                    ToastUtils.showSuccess(SignActivity.this, "图片保存成功");
                                    shareImageDialog.showOpenButtonOnly("打开微信");
                                }
                            });
                }else{
                    ToastUtils.show(activity,"权限被拒绝，无法使用该功能");
                }
                break;
            case 2:
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions,grantResults).size()==0){
                    // A non-empty is_open_sign value marks the reminder as on; onClick and
                    // initViews read it to decide the switch state.
                    SpHelper.setConfigString(activity,"is_open_sign","open_sign");
                    reminderSwitch.setImageResource(R.mipmap.switch_open);
                    // This path schedules the reminder for DateTimeUtil's tomorrow time plus 10000 ms
                    // (10 s). The switch-on paths in onClick and initViews pass the value
                    // unchanged.
                    NotificationHelper.addReminder(this,"【星禾签到提醒】今天该签到啦，赢积分换好礼","连续签到获得积分可参与抽奖得现金",DateTimeUtil.getTomorrowNineAmMillis().longValue()+10000,0);
                }else{
                    ToastUtils.show(activity,"权限被拒绝，无法使用该功能");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered in initTitleBar and initViews.
        switch (v.getId()){
            case R.id.title_left_img: {
                finish();
                break;
            }
            case R.id.iv_wenhao:{
                // The help dialog has an empty confirm and is shown only when the loaded list
                // carries pointOut text.
                if(pointOutDialog==null){
                    pointOutDialog=new SignInfoDialog(activity, new SignInfoDialog.SignInfoConfirmListener() {
                        @Override
                        public void confirm() {
                        }
                    });
                }
                if(pointOutDialog!=null&&signListData!=null&&signListData.getData()!=null&&signListData.getData().getPointOut()!=null){
                    pointOutDialog.setContent(signListData.getData().getPointOut());
                    pointOutDialog.show();
                }
                break;
            }
            case R.id.ll_market:{
                ScoreMarketActivity.start(activity);
                break;
            }
            case R.id.ll_tixing: {
                // Toggles the reminder: if it is on, the flag is cleared, the switch image is
                // reset and the reminder with the same title is removed. If it is off, on Android
                // 6.0+ with a calendar permission missing the user is asked first and the rest
                // happens in onRequestPermissionsResult case 2; otherwise the reminder is turned
                // on at once.
                if(!TextUtils.isEmpty(SpHelper.getConfigString(activity,"is_open_sign"))){
                    SpHelper.setConfigString(activity,"is_open_sign",null);
                    reminderSwitch.setImageResource(R.mipmap.switch_close);
                    NotificationHelper.removeReminder(this,"【星禾签到提醒】今天该签到啦，赢积分换好礼");
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                    }
                    // The short-circuit means permissionList is read only on Android 6.0+, where
                    // the line above has just assigned it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&permissionList.size() > 0) {
                        if(confirmDialog==null){
                            confirmDialog = new ConfirmDialog(activity);
                        }
                        if(confirmDialog!=null){
                            confirmDialog.setMessage(getString(R.string.calendar));
                            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ActivityCompat.requestPermissions(SignActivity.this, permissionList.toArray(new String[permissionList.size()]), 2);
                                }
                            });
                            confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    ToastUtils.show(activity,getString(R.string.deny_calendar));
                                }
                            });
                            confirmDialog.show();
                        }

                    }else{
                        SpHelper.setConfigString(activity,"is_open_sign","open_sign");
                        reminderSwitch.setImageResource(R.mipmap.switch_open);
                        NotificationHelper.addReminder(this,"【星禾签到提醒】今天该签到啦，赢积分换好礼","连续签到获得积分可参与抽奖得现金",DateTimeUtil.getTomorrowNineAmMillis().longValue(),0);
                    }
                }
                break;
            }
            case R.id.tv_sign:{
                if(signListData!=null&&signListData.getData()!=null){
                    // Sends the list's today value; nothing happens before the list has loaded.
                    ApiRequests2.signIn(activity,signListData.getData().getToday(),new SignResultCallback());
                }
                break;
            }
        }
    }

    /**
     * Replaces the task rows only when both the data and its list are present; a failure or
     * kick-out leaves the current rows unchanged.
     */
    class ScoreTaskCallback implements ApiCallback<ScoreTaskBean>{
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ScoreTaskBean response) {

        }

        @Override
        public void onSuccess(ScoreTaskBean response) {
            if(response.getData()!=null&&response.getData().getList()!=null){
                taskAdapter.updateData(response.getData().getList());
            }
        }
    }

    /**
     * Stores the response even when it is incomplete, so the help dialog and the sign button use
     * it at once.
     */
    class SignListCallback implements ApiCallback<SignListBean>{
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(SignListBean response) {

        }

        @Override
        public void onSuccess(SignListBean response) {
            signListData=response;
            // The prize rows and the button are updated only for exactly seven prizes: items 0–2
            // go to row one and items 3–6 to row two. A response with six items updates
            // signListData but leaves the rows and the button as they were.
            if(response.getData()!=null&&response.getData().getSevenSignInPrizeList()!=null&&response.getData().getSevenSignInPrizeList().size()==7){
                prizeAdapterOne.setPrizes(response.getData().getSevenSignInPrizeList().subList(0, 3));
                prizeAdapterTwo.setPrizes(response.getData().getSevenSignInPrizeList().subList(3, 7));
                prizeAdapterOne.setCurrentDay(response.getData().getToday());
                prizeAdapterTwo.setCurrentDay(response.getData().getToday());
                // Once today is signed, the button is made unclickable so further taps send no
                // sign-in.
                if(response.getData().isTodayIsSignIn()){
                    signButton.setText("已签到");
                    signButton.setClickable(false);
                }else{
                    signButton.setText("立即签到");
                    signButton.setClickable(true);
                }
            }
        }
    }

    /**
     * Stores the sign-in result first, then refreshes the list, which switches the button to the
     * signed state, and offers the reward.
     */
    class SignResultCallback implements ApiCallback<SignBean>{
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(SignBean response) {

        }

        @Override
        public void onSuccess(final SignBean response) {
            signData=response;
            ApiRequests.getSignList(activity,new SignListCallback());
            // The confirm listener reads the signData field rather than this response, so a reused
            // dialog claims the reward of the latest sign-in.
            if(rewardDialogA==null){
                rewardDialogA=new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        rewardDialogA.dismiss();
                        ApiRequests2.receiveSignInReward(activity,signData.getData().getId(),new ShareRewardCallback());
                    }
                });
            }
            if(rewardDialogA!=null){
                rewardDialogA.setData(screenWidth,response.getData().getTitle(),response.getData().getDes(),response.getData().getType());
                // The button label follows the reward type: "2" and "3" get the draw label, while
                // "1", "4" and any other value get the claim label; for example type "3" shows 抽.
                switch (response.getData().getType()){
                    case "1": {
                        rewardDialogA.setButtonText("领");
                        break;
                    }
                    case "2": {
                        rewardDialogA.setButtonText("抽");
                        break;
                    }
                    case "3": {
                        rewardDialogA.setButtonText("抽");
                        break;
                    }
                    case "4":
                    default: {
                        rewardDialogA.setButtonText("领");
                        break;
                    }
                }
                rewardDialogA.show();
            }

        }
    }

    /**
     * After the reward is claimed, offers a share. The title and info come from the claim
     * response, but the type comes from the sign-in response in signData.
     */
    class ShareRewardCallback implements ApiCallback<SignBean>{
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(SignBean response) {

        }

        @Override
        public void onSuccess(final SignBean response) {
            if(shareDialog==null){
                shareDialog=new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        returnToTask=false;
                        checkDeviceInfo();
                    }
                });
            }
            if(shareDialog!=null){
                shareDialog.setData(screenWidth,response.getData().getTitle(),response.getData().getInfo(),signData.getData().getType());
                shareDialog.setButtonText("立即分享");
                shareDialog.show();
            }

        }
    }

    /**
     * Last step of the chain: shows the draw outcome, and its confirm only closes the dialog.
     */
    class LotteryResultCallback implements ApiCallback<SignBean>{
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(SignBean response) {

        }

        @Override
        public void onSuccess(SignBean response) {
            if(drawResultDialog==null){
                drawResultDialog=new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        drawResultDialog.dismiss();
                    }
                });
            }
            if(drawResultDialog!=null){
                drawResultDialog.setData(screenWidth,response.getData().getTitle(),response.getData().getInfo(),response.getData().getType());
                drawResultDialog.setButtonText("我晓得了");
                drawResultDialog.show();
            }
        }
    }

    /**
     * Opens WeChat only after the user has accepted the device-info prompt (is_device "1"), and
     * sends the user to the app market when WeChat is not installed. Otherwise it asks first:
     * accepting only stores "1" without opening WeChat, so a second tap is needed, and declining
     * stores "2", which prompts again next time.
     */
    private void openWeChat(){
        if("1".equals(SpHelper.getConfigString(activity,"is_device"))){
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            if (wxApi.isWXAppInstalled()) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(intent);
            } else {
                AppUtils.openAppMarket(activity, "com.tencent.mm");
            }
        }else{
            if(confirmDialog==null){
                confirmDialog = new ConfirmDialog(activity);
            }
            if(confirmDialog!=null){
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity,"is_device","1");
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity,"is_device","2");
                        ToastUtils.show(activity,getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reloads the tasks with type "2" on every resume, so coming back from another screen
     * refreshes the task states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApiRequests.getScoreTasks(this,"2",new ScoreTaskCallback());
    }

    /**
     * Starts the image load and returns at once, so shareBitmap is set later from Glide's
     * callback; the share details are then handed to ShareHelper and shareUrl is returned.
     */
    private String prepareShare() {
        Glide.with(activity)
                .load("https://static.example/resource/icon/app/suibian.png")
                .asBitmap()
                .signature(new StringSignature(""+System.currentTimeMillis()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        shareBitmap=resource;
                    }
                });
        if (shareManager!=null) shareManager.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareImageUrl);
        Logger.debug("=======shareUrl=====",shareUrl);
        return shareUrl;
    }

    /**
     * Creates ShareHelper on first use, prepares the share content, then shows the menu at the
     * bottom of rootLayout.
     */
    private void showShareMenu() {
        if (shareManager == null) shareManager = new ShareHelper(this, null);
        shareManager.setShareType(2);
        prepareShare();
        shareMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void initTitleBar() {
        titleLeftImage= (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.title);
        titleText.setText("赚积分");
    }

    /**
     * Binds every view and listener used by onClick. When the reminder flag is set, calendar
     * permission is checked again on every creation, and with permission granted the reminder is
     * added again for the next day.
     */
    private void initViews(){
        rootLayout= (RelativeLayout) findViewById(R.id.root);
        questionImage= (ImageView) findViewById(R.id.iv_wenhao);
        questionImage.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        reminderLayout= (LinearLayout) findViewById(R.id.ll_tixing);
        reminderLayout.setOnClickListener(this);
        reminderSwitch= (ImageView) findViewById(R.id.iv_tixing);
        if(!TextUtils.isEmpty(SpHelper.getConfigString(activity,"is_open_sign"))){
            reminderSwitch.setImageResource(R.mipmap.switch_open);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&permissionList.size() > 0) {
                if(confirmDialog==null){
                    confirmDialog = new ConfirmDialog(activity);
                }
                if(confirmDialog!=null){
                    confirmDialog.setMessage(getString(R.string.calendar));
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(SignActivity.this, permissionList.toArray(new String[permissionList.size()]), 2);
                        }
                    });
                    confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            ToastUtils.show(activity,getString(R.string.deny_calendar));
                        }
                    });
                    confirmDialog.show();
                }

            }else{
                SpHelper.setConfigString(activity,"is_open_sign","open_sign");
                reminderSwitch.setImageResource(R.mipmap.switch_open);
                NotificationHelper.addReminder(this,"【星禾签到提醒】今天该签到啦，赢积分换好礼","连续签到获得积分可参与抽奖得现金",DateTimeUtil.getTomorrowNineAmMillis().longValue(),0);
            }
        }else{
            reminderSwitch.setImageResource(R.mipmap.switch_close);
        }
        taskListView= (ListViewForScrollView) findViewById(R.id.lv_task);
        taskAdapter=new ScoreTaskAdapter(this);
        taskListView.setAdapter(taskAdapter);

        // A share started from a task sets returnToTask, so finishing it does not open the lottery
        // dialog.
        taskAdapter.setOnTaskSignListener(new ScoreTaskAdapter.OnTaskSignListener() {
            @Override
            public void onSign() {
                returnToTask=true;
                checkDeviceInfo();
            }
        });

        taskAdapter.setOnTaskClickListener(new ScoreTaskAdapter.OnTaskClickListener() {
            // Shows the QR dialog for the tapped task and registers its save and open listeners
            // again on each tap.
            @Override
            public void onQrCodeClick(final String title) {
                if(shareImageDialog==null){
                    shareImageDialog=new OfficialAccountDialog(activity);
                }
                if(shareImageDialog!=null){
                    shareImageDialog.setQrCode(screenWidth,title);
                    shareImageDialog.show();

                    shareImageDialog.setSaveListener(new OfficialAccountDialog.SaveListener() {
                        @Override
                        public void onSave() {
                            // Saving needs storage permission on Android 6.0+; if any is missing
                            // the user is asked first and the save continues in
                            // onRequestPermissionsResult case 1 with request code 1.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissionList = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&permissionList.size() > 0) {
                                if(confirmDialog==null){
                                    confirmDialog = new ConfirmDialog(activity);
                                }
                                if(confirmDialog!=null){
                                    confirmDialog.setMessage(getString(R.string.storage));
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityCompat.requestPermissions(SignActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
                                        }
                                    });
                                    confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            ToastUtils.show(activity,getString(R.string.deny_storage));
                                        }
                                    });
                                    confirmDialog.show();
                                }

                            }else {
                                // With permission already held, the same download-and-save steps
                                // as in onRequestPermissionsResult case 1 run at once.
                                if (!saveDirectory.exists()) {
                                    saveDirectory.mkdir();
                                }
                                saveDirPath= saveDirectory.getPath();
                                Glide.with(activity)
                                        .load("https://static.example/resource/icon/xiaochengxu/user/gzh.jpeg")
                                        .asBitmap()
                                        .signature(new StringSignature(""+System.currentTimeMillis()))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                                ImageUtils.saveBitmap(SignActivity.this, saveDirPath, "code_wx", resource);
                                                ToastUtils.showSuccess(SignActivity.this, "图片保存成功");
                                                shareImageDialog.showOpenButtonOnly("打开微信");
                                            }
                                        });
                            }
                        }
                    });
                    shareImageDialog.setOpenListener(new OfficialAccountDialog.OpenListener() {
                        @Override
                        public void onOpen() {
                            openWeChat();
                        }
                    });
                }
            }
        });

        taskAdapter.setOnTaskHaiBaoListener(new ScoreTaskAdapter.OnTaskHaiBaoListener() {
            @Override
            public void onHaiBao() {
                HaiBaoActivity.start(activity);
            }
        });

        signButton=(TextView) findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);
        prizeListOne= (RecyclerView) findViewById(R.id.rv_one);
        prizeListTwo= (RecyclerView) findViewById(R.id.rv_two);
        prizeLayoutOne=new StaggeredGridLayoutManager(3,RecyclerView.VERTICAL);
        prizeLayoutTwo=new StaggeredGridLayoutManager(4,RecyclerView.VERTICAL);
        prizeListOne.setLayoutManager(prizeLayoutOne);
        prizeListTwo.setLayoutManager(prizeLayoutTwo);
        prizeAdapterOne=new SignListAdapter(activity);
        prizeAdapterTwo=new SignListAdapter(activity);
        prizeListOne.setAdapter(prizeAdapterOne);
        prizeListTwo.setAdapter(prizeAdapterTwo);

        marketLayout= (LinearLayout) findViewById(R.id.ll_market);
        marketLayout.setOnClickListener(this);
    }

    /**
     * Checks for device-info consent before every share. With is_device "1" it closes a showing
     * share dialog and opens the share menu. Otherwise it asks: accepting stores "1" and goes on
     * to the menu, while declining stores "2" and shows a toast without sharing.
     */
    private void checkDeviceInfo(){
        if("1".equals(SpHelper.getConfigString(activity,"is_device"))){
            if(shareDialog!=null&&shareDialog.isShowing()){
                shareDialog.dismiss();
            }
            showShareMenu();
        }else{
            if(confirmDialog==null){
                confirmDialog = new ConfirmDialog(activity);
            }
            if(confirmDialog!=null){
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity,"is_device","1");
                        if(shareDialog!=null&&shareDialog.isShowing()){
                            shareDialog.dismiss();
                        }
                        showShareMenu();
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity,"is_device","2");
                        ToastUtils.show(activity,getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Reached only from the share result listener when returnToTask is false. It uses the fixed
     * type "0", and its confirm draws the lottery with the id of the latest sign-in in signData.
     */
    private void showLotteryDialog(){
        if(lotteryDialog==null){
            lotteryDialog=new SignDialog(activity, new SignDialog.SignConfirmListener() {
                @Override
                public void confirm() {
                    lotteryDialog.dismiss();
                    ApiRequests2.drawLottery(activity,signData.getData().getId(),new LotteryResultCallback());
                }
            });
        }
        if(lotteryDialog!=null){
            lotteryDialog.setData(screenWidth,"恭喜你获得一次抽奖机会","立即抽奖","0");
            lotteryDialog.setButtonText("抽");
            lotteryDialog.show();
        }
    }

    /**
     * Starts this activity from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }
}
