/*
 * Shows the member center: the user's tier, points, the experience still needed for the next tier,
 * and a list of score tasks. onCreate draws the tier from the cached user returned by
 * getOrLoadUser. Each onResume then requests a user refresh, which re-renders the tier when
 * handler gets message 100, and reloads the task list through TaskCallback into ScoreTaskAdapter.
 * Four benefit tiles open info dialogs that are built on first use, sized from the screen size
 * captured in onCreate, and dismissed in onDestroy.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.adapter.ScoreTaskAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ScoreTaskBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ListViewForScrollView;
import com.dorsarel.view.MemberDialog;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleText;
    private RelativeLayout topLayout;
    private ListViewForScrollView taskListView;
    private ScoreTaskAdapter taskAdapter;
    private ImageView classImage1;
    private ImageView classImage2;
    private ImageView classImage3;
    private TextView classNameText;
    private TextView classDescribeText;
    private LinearLayout discountLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout doubleLayout;
    private LinearLayout kefuLayout;

    private MemberDialog discountDialog;
    private MemberDialog birthdayDialog;
    private MemberDialog doubleDialog;
    private MemberDialog kefuDialog;
    private UserBean userBean;

    /**
     * Message 100 means the refresh started in onResume has finished. The handler rereads the user
     * and repeats the tier rendering from initViews, so any change to the tier texts or images
     * must be made in both places.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    userBean = UserManager.getInstance(activity).getOrLoadUser();
                    // A null user or an empty level leaves the tier views as they are. A level
                    // other than "0", "1" or "2" makes the name text visible but sets no text or
                    // images.
                    if(userBean != null && !TextUtils.isEmpty(userBean.getLevel())){
                        classNameText.setVisibility(View.VISIBLE);
                        switch (userBean.getLevel()){
                            case "0"://普通会员
                                classNameText.setText("普通会员（积分"+userBean.getIntegral()+"）");
                                classImage1.setImageResource(R.mipmap.member_normal2);
                                classImage2.setImageResource(R.mipmap.member_yin1);
                                classImage3.setImageResource(R.mipmap.member_jin1);
                                // The experience must be a numeric string, or Long.valueOf throws.
                                // For example, at level "0" with experience "50000", the text
                                // shows 88800 - 50000 = 38800 still needed for the silver card.
                                classDescribeText.setText("您已是我们的普通会员，还差"+ (88800 -Long.valueOf(userBean.getExperience()))+" 经验升级到银卡会员");
                                break;
                            case "1"://银卡会员
                                classNameText.setText("银卡会员（积分"+userBean.getIntegral()+"）");
                                classImage1.setImageResource(R.mipmap.member_normal1);
                                classImage2.setImageResource(R.mipmap.member_yin2);
                                classImage3.setImageResource(R.mipmap.member_jin1);
                                // For example, at level "1" with experience "150000", 188800 -
                                // 150000 = 38800 experience is shown as still needed for the gold
                                // card.
                                classDescribeText.setText("您已是我们的银卡会员，还差"+ (188800L -Long.valueOf(userBean.getExperience()))+" 经验升级到金卡会员");
                                break;
                            case "2"://金卡会员
                                classNameText.setText("金卡会员（积分"+userBean.getIntegral()+"）");
                                classImage1.setImageResource(R.mipmap.member_normal1);
                                classImage2.setImageResource(R.mipmap.member_yin1);
                                classImage3.setImageResource(R.mipmap.member_jin2);
                                // Gold is the top tier, so no remaining experience is computed and
                                // the experience value is not read at all.
                                classDescribeText.setText("您已是我们的金卡会员，可享受最高权益");
                                break;
                        }
                    }
                    break;
            }
        }
    };
    private int screenWidth;
    private int screenHeight;
    private WindowManager windowManager;

    public static void start(Context context){
        context.startActivity(new Intent(context,MemberCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);

        windowManager = getWindowManager();
        // The size is read once here and used for every dialog later, so a later rotation keeps
        // the dialog size based on the original dimensions.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The cached user is read here so that initViews can draw the tier at once, before the
        // refresh started in onResume returns.
        userBean = UserManager.getInstance(activity).getOrLoadUser();

        initTitle();
        initViews();
        onResultOk();
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only dialogs that are still showing are dismissed and cleared. A dialog built earlier
        // but already closed keeps its reference until the activity itself is released.
        if (discountDialog != null && discountDialog.isShowing()) {
            discountDialog.dismiss();
            discountDialog = null;
        }

        if (birthdayDialog != null && birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
            birthdayDialog = null;
        }

        if (doubleDialog != null && doubleDialog.isShowing()) {
            doubleDialog.dismiss();
            doubleDialog = null;
        }

        if (kefuDialog != null && kefuDialog.isShowing()) {
            kefuDialog.dismiss();
            kefuDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not just the first, so the tier and the task list are
        // refreshed each time the user returns to this screen.
        UserManager.getInstance(activity).refreshUserInfo(activity,handler);
        ApiRequests.getScoreTasks(this,"2",new TaskCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_birthday:
                if (birthdayDialog == null) {
                    // The last argument is null, and the dialog is built only on the first tap and
                    // reused after that. The three other benefit branches follow the same pattern.
                    birthdayDialog = new MemberDialog(activity, R.mipmap.member_dialog_birthday,
                            "生日礼包",
                            "不同级别会员在完善生日信息后，生日每月可以领取专属生日礼包。每位顾客每年只能领取1次。",
                            "我知道了",
                            null);
                }
                // The dialog size is set again before each show. For example, a 1080 x 1920 screen
                // gives (int)(1080 / 1.74) = 620 wide and (int)(1920 / 2.16) = 888 high, both
                // truncated by the cast.
                birthdayDialog.setSize((int) (screenWidth / 1.74), (int) (screenHeight / 2.16));
                birthdayDialog.show();
                break;
            case R.id.ll_discount:
                if (discountDialog == null) {
                    discountDialog = new MemberDialog(activity, R.mipmap.member_dialog_discount,
                            "折扣",
                            "不同级别会员可以享受不同级别的折扣，会员可以享受最高折扣。",
                            "我知道了",
                            null);
                }
                discountDialog.setSize((int) (screenWidth / 1.74), (int) (screenHeight / 2.16));
                discountDialog.show();
                break;
            case R.id.ll_double:
                if (doubleDialog == null) {
                    doubleDialog = new MemberDialog(activity, R.mipmap.member_dialog_double,
                            "双倍日",
                            "不同级别会员可在会员日当天领取或兑换相应专属礼券，礼券数量有限，先到先得。 ",
                            "我知道了",
                            null);
                }
                doubleDialog.setSize((int) (screenWidth / 1.74), (int) (screenHeight / 2.16));
                doubleDialog.show();
                break;
            case R.id.ll_kefu:
                if (kefuDialog == null) {
                    kefuDialog = new MemberDialog(activity, R.mipmap.member_dialog_kefu,
                            "专属客服",
                            "金卡会员拨打客服热线，可享受钻石会员专属客服热线服务。",
                            "我知道了",
                            null);
                }
                kefuDialog.setSize((int) (screenWidth / 1.74), (int) (screenHeight / 2.16));
                kefuDialog.show();
                break;
        }
    }

    private void initViews() {
        topLayout = findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        classNameText = findViewById(R.id.tv_class_name);
        taskListView = findViewById(R.id.lv_task);
        taskAdapter = new ScoreTaskAdapter(this);
        taskListView.setAdapter(taskAdapter);
        classDescribeText = findViewById(R.id.tv_class_describe);
        classImage1 = findViewById(R.id.iv_class1);
        classImage2 = findViewById(R.id.iv_class2);
        classImage3 = findViewById(R.id.iv_class3);
        discountLayout = (LinearLayout)findViewById(R.id.ll_discount);
        birthdayLayout = (LinearLayout)findViewById(R.id.ll_birthday);
        doubleLayout = (LinearLayout)findViewById(R.id.ll_double);
        kefuLayout = (LinearLayout)findViewById(R.id.ll_kefu);
        discountLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        doubleLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);

        // Same rendering as message 100 in handler, but run against the user read in onCreate.
        if(userBean != null && !TextUtils.isEmpty(userBean.getLevel())){
            classNameText.setVisibility(View.VISIBLE);
            switch (userBean.getLevel()){
                case "0"://普通会员
                    classNameText.setText("普通会员（积分"+userBean.getIntegral()+"）");
                    classImage1.setImageResource(R.mipmap.member_normal2);
                    classImage2.setImageResource(R.mipmap.member_yin1);
                    classImage3.setImageResource(R.mipmap.member_jin1);
                    classDescribeText.setText("您已是我们的普通会员，还差"+ (88800 -Long.valueOf(userBean.getExperience()))+" 经验升级到银卡会员");
                    break;
                case "1"://银卡会员
                    classNameText.setText("银卡会员（积分"+userBean.getIntegral()+"）");
                    classImage1.setImageResource(R.mipmap.member_normal1);
                    classImage2.setImageResource(R.mipmap.member_yin2);
                    classImage3.setImageResource(R.mipmap.member_jin1);
                    classDescribeText.setText("您已是我们的银卡会员，还差"+ (188800L -Long.valueOf(userBean.getExperience()))+" 经验升级到金卡会员");
                    break;
                case "2"://金卡会员
                    classNameText.setText("金卡会员（积分"+userBean.getIntegral()+"）");
                    classImage1.setImageResource(R.mipmap.member_normal1);
                    classImage2.setImageResource(R.mipmap.member_yin1);
                    classImage3.setImageResource(R.mipmap.member_jin2);
                    classDescribeText.setText("您已是我们的金卡会员，可享受最高权益");
                    break;
            }
        }
    }

    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("会员中心");
    }

    class TaskCallback implements ApiCallback<ScoreTaskBean> {

        @Override
        public void onSuccess(ScoreTaskBean bean) {
            // The adapter is updated only when both the data and its list are present. Otherwise
            // the list already shown stays as it is.
            if(bean.getData() != null && bean.getData().getList() != null){
                taskAdapter.updateData(bean.getData().getList());
            }
        }

        @Override
        public void onFailure(ScoreTaskBean bean) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
