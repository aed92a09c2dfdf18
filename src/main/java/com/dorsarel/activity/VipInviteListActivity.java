/*
 * Shows an earnings screen with two tabs. Each tab pages through its own team list from
 * CardRequestManager.getVipInviteList. Tab taps and load-more gestures change currentTab and that
 * tab's page counter before each request. The two callback classes then fill the matching adapter
 * and call updateTabs, which switches the visible list and shows or hides the empty panel. Only
 * the first tab's response fills the money totals and the inviteData that the rule dialog reads.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.VipInviteAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.VipInviteListBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.SignInfoDialog;

public class VipInviteListActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout noDataLayout;
    private ImageView noDataImage;

    private TextView noDataTitle;
    private ImageView titleRightImage;
    private ImageView titleLeftImage;
    private TextView titleText;
    private TextView nextButton;
    private ImageView tabOneImage;
    private ImageView tabTwoImage;
    private RefreshLayout refreshLayout;

    private TextView totalMoneyText;
    private TextView arrivalMoneyText;
    private TextView onTheWayMoneyText;

    private TextView tabOneText;
    private TextView tabTwoText;
    private ListView listViewOne;
    private ListView listViewTwo;

    private VipInviteAdapter adapterOne;
    private VipInviteAdapter adapterTwo;
    private TextView noDataSubtitle;
    /**
     * Holds the last successful first-tab response. It stays null until that request succeeds, so
     * the rule dialog cannot open before then.
     */
    private VipInviteListBean inviteData;
    private SignInfoDialog ruleDialog;

    /**
     * The page counters are 1-based and kept separately for each tab, and they are sent as
     * strings. Load-more increments one, a tab tap resets it to 1, and a failed request steps it
     * back.
     */
    private int pageOne = 1;
    private int pageTwo = 1;
    /**
     * Holds "1" or "2". It decides which counter, request and callback the load-more listener
     * uses, and which list updateTabs shows.
     */
    private String currentTab = "1";

    public static void start(Context context) {
        Intent intent = new Intent(context, VipInviteListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                // The dialog is built once and reused on later taps, and its confirm action does
                // nothing.
                if (ruleDialog == null) {
                    ruleDialog = new SignInfoDialog(activity, new SignInfoDialog.SignInfoConfirmListener() {
                        @Override
                        public void confirm() {

                        }
                    });
                }
                // The dialog opens only when a first-tab response with explanation info has
                // arrived; otherwise the tap has no effect.
                if (ruleDialog != null && inviteData != null && inviteData.getData() != null &&
                        inviteData.getData().getShuoMingInfo() != null) {
                    ruleDialog.setHeading(inviteData.getData().getShuoMingInfo().getTitle());
                    ruleDialog.setContent(inviteData.getData().getShuoMingInfo().getInfo());
                    ruleDialog.show();
                }
                break;
            case R.id.iv_one:
                // Resetting to page 1 makes the callback replace the list rather than add to it.
                // The tab's look changes only when the response comes back, because only the
                // callbacks call updateTabs.
                currentTab = "1";
                pageOne = 1;
                CardRequestManager.getVipInviteList(activity, currentTab, "" + pageOne, new VipInviteFirstCallback());
                break;
            case R.id.iv_two:
                currentTab = "2";
                pageTwo = 1;
                CardRequestManager.getVipInviteList(activity, currentTab, "" + pageTwo, new VipInviteSecondCallback());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite);
        initTitleBar();
        initViews();
        onResultOk();
    }

    private void initTitleBar() {
        titleRightImage = (ImageView) findViewById(R.id.iv_right);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("收益");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        arrivalMoneyText = (TextView) findViewById(R.id.tv_arrival_money);
        onTheWayMoneyText = (TextView) findViewById(R.id.tv_on_the_way_money);
        tabOneImage = (ImageView) findViewById(R.id.iv_one);
        tabTwoImage = (ImageView) findViewById(R.id.iv_two);
        tabOneText = (TextView) findViewById(R.id.tv_one);
        tabTwoText = (TextView) findViewById(R.id.tv_two);
        tabOneImage.setOnClickListener(this);
        tabTwoImage.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listViewOne = (ListView) findViewById(R.id.lv_one);
        listViewTwo = (ListView) findViewById(R.id.lv_two);
        adapterOne = new VipInviteAdapter(activity);
        adapterTwo = new VipInviteAdapter(activity);
        listViewOne.setAdapter(adapterOne);
        listViewTwo.setAdapter(adapterTwo);
        // Pull-to-refresh is turned off, so paging is the only gesture this layout handles.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, on tab "1" with pageOne at 2, a load-more sets pageOne to 3 and
                // requests page "3" through the first callback.
                switch (currentTab) {
                    case "1":
                        pageOne++;
                        CardRequestManager.getVipInviteList(activity, currentTab, "" + pageOne, new VipInviteFirstCallback());
                        break;
                    case "2":
                        pageTwo++;
                        CardRequestManager.getVipInviteList(activity, currentTab, "" + pageTwo, new VipInviteSecondCallback());
                        break;
                }
            }
        });
    }

    /**
     * Runs after every response, success or failure, so the load-more spinner always stops. The
     * no-data panel appears only when the given adapter holds no rows, and the next button is
     * always hidden here.
     */
    private void showEmptyState(BaseListAdapter adapter) {
        refreshLayout.finishLoadMore();
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        noDataImage.setImageResource(R.mipmap.no_order);
        noDataTitle.setText("没有客户");
        noDataSubtitle.setText("“快去邀请吧”");
        nextButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResultOk() {
        // Loads with currentTab and pageOne through the first callback; at creation these are "1"
        // and 1.
        CardRequestManager.getVipInviteList(activity, currentTab, "" + pageOne, new VipInviteFirstCallback());
    }

    /**
     * The parameter hides the field of the same name; callers pass the field.
     */
    private void updateTabs(String currentTab) {
        switch (currentTab) {
            case "1":
                tabOneImage.setImageResource(R.mipmap.vip_invite_btn1);
                tabTwoImage.setImageResource(R.mipmap.vip_invite_btn2);
                tabOneText.setTextColor(getResources().getColor(R.color.white));
                tabTwoText.setTextColor(getResources().getColor(R.color.rgb_B3B3B3));
                listViewOne.setVisibility(View.VISIBLE);
                listViewTwo.setVisibility(View.GONE);
                showEmptyState(adapterOne);
                break;
            case "2":
                tabOneImage.setImageResource(R.mipmap.vip_invite_btn2);
                tabTwoImage.setImageResource(R.mipmap.vip_invite_btn1);
                tabOneText.setTextColor(getResources().getColor(R.color.rgb_B3B3B3));
                tabTwoText.setTextColor(getResources().getColor(R.color.white));
                listViewOne.setVisibility(View.GONE);
                listViewTwo.setVisibility(View.VISIBLE);
                showEmptyState(adapterTwo);
                break;
        }
    }

    class VipInviteFirstCallback implements ApiCallback<VipInviteListBean> {
        @Override
        public void onSuccess(VipInviteListBean response) {
            inviteData = response;
            // The total is the two amounts parsed as integers and added before formatting. For
            // example, "300" arrived and "200" on the way give "500" for the total. The totals are
            // skipped when team info is null.
            if (response.getData().getTeamInfo() != null) {
                totalMoneyText.setText("¥ " + BigDecimalUtils.multiplyPercent("" + (Integer.valueOf(response.getData().getTeamInfo().getArrivalMoney()) +
                        Integer.valueOf(response.getData().getTeamInfo().getOnTheWayMoney())), "1"));
                arrivalMoneyText.setText("¥ " + BigDecimalUtils.multiplyPercent(response.getData().getTeamInfo().getArrivalMoney(), "1"));
                onTheWayMoneyText.setText("¥ " + BigDecimalUtils.multiplyPercent(response.getData().getTeamInfo().getOnTheWayMoney(), "1"));
            }
            // Page 1 goes through the one-argument updateData. A later non-empty page uses the
            // two-argument form. An empty later page leaves the list as it is and shows a toast.
            // The counter is not stepped back, so after an empty page 4 the next load-more asks
            // for page 5.
            if (pageOne == 1) {
                adapterOne.updateData(response.getData().getTeamList());
            } else {
                if (response.getData().getTeamList().size() > 0) {
                    adapterOne.updateData(response.getData().getTeamList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
        }

        @Override
        public void onFailure(VipInviteListBean response) {
            // Undoes the load-more increment so a retry asks for the same page again; the counter
            // never drops below 1.
            if (pageOne > 1) {
                pageOne--;
            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Fills only adapterTwo, and never touches inviteData or the money totals.
     */
    class VipInviteSecondCallback implements ApiCallback<VipInviteListBean> {
        @Override
        public void onSuccess(VipInviteListBean response) {
            if (pageTwo == 1) {
                adapterTwo.updateData(response.getData().getTeamList());
            } else {
                if (response.getData().getTeamList().size() > 0) {
                    adapterTwo.updateData(response.getData().getTeamList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
        }

        @Override
        public void onFailure(VipInviteListBean response) {
            if (pageTwo > 1) {
                pageTwo--;
            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }
}
