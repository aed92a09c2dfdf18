/*
 * Hosts the four bottom tabs in one content frame, creating each tab's fragment only when it is
 * first shown and then switching between them by show and hide. The selected index is shared with
 * the application through setInitStatus and getInitStatus, so a caller can set it and then start
 * this activity to land on that tab. While the user is logged in, the cart badge is loaded from
 * the order-count API on entry and again whenever a "getCarNum" broadcast arrives.
 */
package com.dorsarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.cart.CartFragment2;
import com.dorsarel.cart.HomeFragment2;
import com.dorsarel.cart.MyFragment;
import com.dorsarel.cart.ShopFragment;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.UpdateManager;
import com.dorsarel.manager.UserManager;

/**
 * 主页：首页、商品、购物车、我的四个标签。
 * 显示哪个标签由 DorsaRelApplication.getInitStatus() 决定（0 首页，1 商品，2 购物车），
 * 创建时和再次进入时都会读取。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each id's array position is the tab index used by showTab, by the "tab" + index fragment
     * tags and by the application's init status, so the order must stay home, goods, cart, my.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_goods, R.id.tab_cart, R.id.tab_my};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private TextView carNumText;
    private CarNumReceiver carNumReceiver;
    /**
     * -1 means no tab has been shown yet, so the first showTab call always goes through.
     */
    private int selectedTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With these flags, an existing instance has the activities above it closed and receives
        // onNewIntent instead of being recreated, and that path rereads the init status.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        start(context);
    }

    /**
     * 回到首页标签，关闭其上的页面（退出登录后调用）
     */
    public static void backToHome(Context context) {
        ((DorsaRelApplication) context.getApplicationContext()).setInitStatus(0);
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // After recreation the fragment manager has already restored the fragments under their
            // tags; picking them up here keeps showTab from adding a second copy.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        carNumReceiver = new CarNumReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(carNumReceiver, new IntentFilter("getCarNum"));
        onResultOk();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        showTab(((DorsaRelApplication) getApplication()).getInitStatus());
        // The badge is fetched only for a logged-in user; otherwise it keeps whatever state it
        // had.
        if (UserManager.getInstance(this).getOrLoadUser().isLogined()) {
            ApiRequests2.getOrderCount(this, new OrderNumCallback());
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == view.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Example: tapping the goods tab while it is already selected gives index 1 ==
        // selectedTab, so it returns without any transaction.
        if (index < 0 || index >= TAB_IDS.length || index == selectedTab) {
            return;
        }
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new HomeFragment2();
                    break;
                case 1:
                    fragments[index] = new ShopFragment();
                    break;
                case 2:
                    fragments[index] = new CartFragment2();
                    break;
                default:
                    fragments[index] = new MyFragment();
                    break;
            }
            // Committed at once so the new fragment is attached before the show and hide pass
            // below reaches it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[index], "tab" + index).commitNow();
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        transaction.commitNow();
        // Storing the index both here and in the application lets a later onNewIntent or re-entry
        // return to this tab.
        selectedTab = index;
        ((DorsaRelApplication) getApplication()).setInitStatus(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpdateManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(carNumReceiver);
    }

    class CarNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiRequests2.getOrderCount(MainActivity.this, new OrderNumCallback());
        }
    }

    class OrderNumCallback implements ApiCallback<OrderNumBean> {
        @Override
        public void onSuccess(OrderNumBean bean) {
            // A null data block or a count of exactly "0" hides the badge; any other string, such
            // as "3", is shown as it is.
            if (bean.getData() == null || "0".equals(bean.getData().getOrderCart())) {
                carNumText.setVisibility(View.GONE);
            } else {
                carNumText.setVisibility(View.VISIBLE);
                carNumText.setText(bean.getData().getOrderCart());
            }
        }

        /**
         * Failures and kick-outs leave the badge unchanged.
         */
        @Override
        public void onFailure(OrderNumBean bean) {
        }

        @Override
        public void onKickOut() {
        }
    }
}
