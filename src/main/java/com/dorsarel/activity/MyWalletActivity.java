/*
 * Shows the signed-in user's wallet: balance, bonus and deposit amounts taken from the cached
 * user, a withdrawable commission from its own request, and a paged list of wallet records.
 * onResume calls onResultOk, which paints the cached amounts, asks UserManager to refresh user
 * info with the handler as reply target, resets paging to page 1 and issues both requests.
 * Messages reaching the handler repaint the amounts, send the user to login, or zero the balance.
 * Each load-more gesture advances pageIndex, and every WalletListCallback remembers the page it
 * was created for, so late replies are matched to their own page.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.WalletListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.TixianBean;
import com.dorsarel.bean.WalletListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.BalanceInfoDialog;

/**
 * @description 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;//标题栏返回按钮
    private TextView titleText;//标题

    private TextView balanceText;//当前余额
    private TextView commissionText;//当前佣金
    private TextView bonusText;//当前奖励
    private TextView depositText;//充值的钱

    private ImageView helpIcon;//问号提示按钮
    private TextView withdrawButton;//提现按钮
    private BalanceInfoDialog helpDialog;//提示弹窗

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private WalletListAdapter adapter;
    /**
     * Starts at 1 and is reset to 1 by onResultOk. Load-more increments it before requesting, and
     * a failed later page that is still the current one rolls it back.
     */
    private int pageIndex = 1;//页码

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_wenhao:
                // The dialog is built on the first tap and reused afterwards. Its confirm callback
                // does nothing.
                if (helpDialog == null) {
                    helpDialog = new BalanceInfoDialog(activity, new BalanceInfoDialog.ConfirmCallback() {
                        @Override
                        public void confirm() {
                        }
                    });
                }
                if (helpDialog != null) {
                    helpDialog.show();
                }
                break;
            case R.id.tv_tixian:
               // Returning from the withdrawal screen runs onResume, which reloads the amounts and
               // the first page.
               TiXianActivity.start(activity);
                break;
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so the wallet data is reloaded
        // each time it becomes visible.
        onResultOk();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的钱包");
    }

    private void initViews() {
        helpIcon = (ImageView) findViewById(R.id.iv_wenhao);
        withdrawButton = (TextView) findViewById(R.id.tv_tixian);
        helpIcon.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        commissionText = (TextView) findViewById(R.id.tv_yongjin);
        bonusText = (TextView) findViewById(R.id.tv_jiangli);
        depositText = (TextView) findViewById(R.id.tv_chongzhi);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so reloading happens only through onResume. Only upward loading
        // of further pages is offered.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        listView = (ListView) findViewById(R.id.lv);
        adapter = new WalletListAdapter(activity);
        listView.setAdapter(adapter);


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Incremented before the callback is built so that callback captures the new page.
                // For example, after page 1 this requests page 2 with 10 rows and the callback's
                // page is 2.
                pageIndex++;
                ApiRequests.getWalletList(activity, pageIndex, 10,
                        new WalletListCallback());
            }
        });


    }

    @Override
    protected void onResultOk() {
        if (UserManager.getInstance(activity).isLogined()) {
            // Each amount is written only when its field is non-empty. An empty field leaves the
            // view's previous text.
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getBalance())) {
                balanceText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getBalance(),"1"));
            }

            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getBonus())) {
                bonusText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getBonus(),"1"));
            }

            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getDeposit())) {
                depositText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getDeposit(),"1"));
            }
        }

        // The refresh reports back through the handler below. Meanwhile, the cached values painted
        // above stay on screen.
        UserManager.getInstance(activity).refreshUserInfo(activity,handler);
        pageIndex = 1;
        // Loading is switched back on because an empty later page may have turned it off in a
        // previous visit.
        refreshLayout.setEnableLoadMore(true);
        ApiRequests.getWalletList(activity, pageIndex, 10, new WalletListCallback());


        //获取可提现金额
        ApiRequests.getWithdrawableBalance(activity,new TixianCallback());


    }


    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and runs handleMessage there, where touching views is allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                // Both codes repaint the same three amounts from the user as reloaded.
                case 200:
                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getBalance())) {
                        balanceText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getBalance(),"1"));
                    }

                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getBonus())) {
                        bonusText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getBonus(),"1"));
                    }

                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getDeposit())) {
                        depositText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getDeposit(),"1"));
                    }
                    break;
                case 401:
                    // A 401 sends the user to login and leaves the views untouched.
                    LoginManager.getInstance(MyWalletActivity.this).goToLogin();
                    break;
                default:
                    // Any other code resets only the balance. Bonus and deposit keep whatever they
                    // showed before.
                    balanceText.setText("¥ " + "0.00");
                    break;
            }

        }
    };




    /**
     * Responses are matched to pages by the page they requested, captured when the callback is
     * created. Page 1 replaces the adapter data; later pages go through the two-argument
     * update with false.
     */
    class WalletListCallback implements ApiCallback<WalletListBean> {
        /**
         * Field initialisers run when the callback is constructed, so this fixes the page at
         * request time. Later increments of pageIndex do not change it.
         */
        private final int page = pageIndex;
        @Override
        public void onSuccess(WalletListBean response) {
            // Called on success and on failure alike, so the load-more indicator always stops,
            // even for a page-1 reply that no gesture started.
            refreshLayout.finishLoadMore();
            if (response.getData() == null ||
                    response.getData().getList() == null ||
                    response.getData().getList().size() <= 0) {
                // An empty first page keeps whatever rows the adapter already holds. Only an empty
                // later page turns loading off with setEnableLoadMore(false) and shows the "no more" toast.
                if (page != 1) {
                    refreshLayout.setEnableLoadMore(false);
                    ToastUtils.show(activity, "没有了哦");
                }
                return;
            }
            if (page == 1) {
                adapter.updateData(response.getData().getList());

            } else {
                adapter.updateData(response.getData().getList(), false);
            }
        }


        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(WalletListBean response) {
            refreshLayout.finishLoadMore();
            // The rollback happens only when no newer page has been requested since. If page 3
            // fails while pageIndex is still 3, it becomes 2 and the next gesture asks for 3
            // again. If load-more has already moved on to 4, it is left alone. Page-1 failures
            // never touch the index.
            if (page != 1 && pageIndex == page) {
                pageIndex--;
            }
        }

    }

    class TixianCallback implements ApiCallback<TixianBean> {
        @Override
        public void onSuccess(TixianBean response) {

            // A reply with no data or an empty money field leaves the commission text as it was.
            if (response.getData() == null ||
                    TextUtils.isEmpty(response.getData().getMoney())) {

                return;
            }



            commissionText.setText("¥ " + BigDecimalUtils.multiplyPercent(response.getData().getMoney(),"1"));


        }


        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(TixianBean response) {


        }

    }

}
