/*
 * Builds a membership screen: the header comes from Intent extras and the cached user, and the
 * benefits text, invite list and withdraw button come from a server response. startWithInfo packs
 * the header values into the Intent, and initViews reads them back. initViews decides which labels
 * are visible by matching the "level" extra and the user's getSex() value against fixed codes.
 * onCreate sets the layout, looks up the views, then calls onResultOk, which requests the data.
 * SuperVipInfoCallback fills the views, applies the same label rules again, and stores productId
 * for the right title icon to use.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.adapter.ShareListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.SuperVipInfoBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.manager.ActivityHelper;
import com.dorsarel.manager.ApiManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ListViewForScrollView;
import com.dorsarel.view.ConfirmDialog;

public class SuperVipActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleTV;
    private ImageView leftIV;
    private ImageView rightIV;
    private ActivityHelper activityHelper;
    private ImageView headIV;
    private ShareListAdapter adapter;
    private ListViewForScrollView listView;
    private TextView tixianTV;
    private ConfirmDialog dialog;
    private TextView nameTV;
    private TextView vipNameTV;
    private TextView quanyiTV;
    private TextView inviteTV,dateTV;
    private TextView dateTV2;
    /**
     * Starts empty so the right icon does nothing until a response supplies a product id;
     * TextUtils.isEmpty in onClick also treats a null id from the response as absent.
     */
    private String productId = "";
    private LinearLayout llInvite;

    /**
     * Opens the screen with no extras, so "level" and "birthday" read as null: the "299" branch
     * and the birthday date are skipped, and the avatar is loaded from a null address.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SuperVipActivity.class);
        context.startActivity(intent);
    }
    public static void startWithInfo(Context context, String id, String head, String name, String createTime, String birthday, String level) {
        Intent intent = new Intent(context, SuperVipActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("head", head);
        intent.putExtra("name", name);
        intent.putExtra("createTime", createTime);
        intent.putExtra("birthday", birthday);
        intent.putExtra("level", level);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        rightIV = findViewById(R.id.iv_right);
        rightIV.setVisibility(View.VISIBLE);
        rightIV.setOnClickListener(this);
        leftIV = findViewById(R.id.title_left_img);
        leftIV.setOnClickListener(this);
        titleTV = findViewById(R.id.title);
        titleTV.setText("会员中心");
    }

    private void initViews() {
        llInvite = findViewById(R.id.ll_invite);
        dateTV = findViewById(R.id.tv_date);
        nameTV = findViewById(R.id.tv_name);
        vipNameTV = findViewById(R.id.tv_name2);
        dateTV2 = findViewById(R.id.tv_date2);
        headIV = findViewById(R.id.iv_head);
        // The head_default image is given as both the placeholder and the error image.
        ImageLoader.loadImage(mContext, getIntent().getStringExtra("head"), R.mipmap.head_default, R.mipmap.head_default, headIV);
        quanyiTV = findViewById(R.id.tv_quanyi);
        inviteTV = findViewById(R.id.tv_invite_title);
        tixianTV = findViewById(R.id.tv_tixian);
        tixianTV.setOnClickListener(this);
        listView = findViewById(R.id.lv_invite);
        adapter = new ShareListAdapter(mContext);
        listView.setAdapter(adapter);
        // Precondition: when level is "299", the "createTime" extra must be non-null and at least
        // 10 characters long. A 19-character timestamp keeps only its first 10 characters after
        // the prefix.
        if("299".equals(getIntent().getStringExtra("level"))) {
            nameTV.setVisibility(View.VISIBLE);
            dateTV.setText("有效期至" + getIntent().getStringExtra("createTime").substring(0, 10));
            dateTV.setVisibility(View.VISIBLE);
            llInvite.setVisibility(View.GONE);
        } else {
            nameTV.setVisibility(View.GONE);
            dateTV.setVisibility(View.GONE);
            llInvite.setVisibility(View.GONE);
        }
        // This block runs after the level block, so its setting of llInvite wins. The invite
        // section ends up visible only when getSex() is "199", whatever the level is.
        if("194".equals(UserManager.getInstance(mContext).getUser().getSex())) {
            vipNameTV.setText("蔬菜会员");
            // When getSex() is "194" and the "birthday" extra is present, it must be at least 10
            // characters long for this substring.
            String birthday = getIntent().getStringExtra("birthday");
            if(birthday != null)
                dateTV2.setText("有效期至"+birthday.substring(0, 10));
            llInvite.setVisibility(View.GONE);
        } else if("199".equals(UserManager.getInstance(mContext).getUser().getSex())) {
            vipNameTV.setText("超级会员");
            dateTV2.setText("永久有效");
            llInvite.setVisibility(View.VISIBLE);
        } else {
            vipNameTV.setVisibility(View.GONE);
            dateTV2.setVisibility(View.GONE);
            llInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Also the only place the request starts in this class, so the data is fetched once per
     * onCreate.
     */
    @Override
    protected void onResultOk() {
        ApiManager.getSuperVipInfo(mContext, new SuperVipInfoCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                // Opens the product detail only after a response has stored a non-empty productId;
                // earlier taps are ignored.
                if(!TextUtils.isEmpty(productId))
                    ProductDetailPTActivity.start(mContext, productId);
                break;
            case R.id.tv_tixian:
                // The dialog is built on the first tap and then reused, so its listener is
                // attached only once.
                if(dialog == null) {
                    dialog = new ConfirmDialog(mContext, new ConfirmDialog.Listener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm() {

                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initViews, because both call findViewById
        // on it.
        setContentView(R.layout.activity_super_vip);
        activityHelper = new ActivityHelper(this);

        // The content view must be set before these run. onResultOk comes last because its
        // callback writes into views that initViews looks up.
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner class, so its writes go straight into the activity's view fields and into productId;
     * those views must already have been looked up by initViews.
     */
    class SuperVipInfoCallback implements com.teldarex.retrofit.RequestCallback<SuperVipInfoBean> {

        @Override
        public void onSuccess(SuperVipInfoBean bean) {
            if(bean != null) {
                if(bean.getData() != null) {
                    // Everything that depends on this object, including productId and the repeated
                    // label rules, is skipped when it is null; the invite list and the popup flag
                    // below still apply.
                    if(bean.getData().getStoreDistributionProportion()!=null) {
                        quanyiTV.setText(bean.getData().getStoreDistributionProportion().getWordColor());
                        productId = bean.getData().getStoreDistributionProportion().getCardGivecouponProductId();

                        Logger.debug("========",getIntent().getStringExtra("level")+"==="+getIntent().getStringExtra("createTime")+"===="+ UserManager.getInstance(mContext).getUser().getSex());
                        // Repeats the rules from initViews against the same extras and user, so
                        // the labels end up in the same state after the response. The same
                        // 10-character precondition on createTime applies here.
                        if("299".equals(getIntent().getStringExtra("level"))) {
                            nameTV.setVisibility(View.VISIBLE);
                            dateTV.setText("有效期至" + getIntent().getStringExtra("createTime").substring(0, 10));
                            dateTV.setVisibility(View.VISIBLE);
                            llInvite.setVisibility(View.GONE);
                        } else {
                            nameTV.setVisibility(View.GONE);
                            dateTV.setVisibility(View.GONE);
                            llInvite.setVisibility(View.GONE);
                        }
                        if("194".equals(UserManager.getInstance(mContext).getUser().getSex())) {
                            vipNameTV.setText("蔬菜会员");
                            String birthday = getIntent().getStringExtra("birthday");
                            if(birthday != null)
                                dateTV2.setText("有效期至"+birthday.substring(0, 10));
                            llInvite.setVisibility(View.GONE);
                        } else if("199".equals(UserManager.getInstance(mContext).getUser().getSex())) {
                            vipNameTV.setText("超级会员");
                            dateTV2.setText("永久有效");
                            llInvite.setVisibility(View.VISIBLE);
                        } else {
                            vipNameTV.setVisibility(View.GONE);
                            dateTV2.setVisibility(View.GONE);
                            llInvite.setVisibility(View.GONE);
                        }
                    }
                    if(bean.getData().getShareList() != null) {
                        // The count is the list size; three entries give a title ending in "（3）".
                        // An empty list still updates the title, showing 0.
                        inviteTV.setText("邀请列表（"+bean.getData().getShareList().size()+"）");
                        adapter.setData(bean.getData().getShareList(), true);
                    }
                    // The server's popup flag alone decides whether the withdraw button is shown,
                    // and it is checked on every successful response with non-null data.
                    if(bean.getData().isPopup())
                        tixianTV.setVisibility(View.VISIBLE);
                    else
                        tixianTV.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(SuperVipInfoBean bean) {

        }

        @Override
        public void onFinish() {

        }
    }
}
