/*
 * Lists store-value cards in a grid and opens the purchase screen for a tapped card. onCreate
 * reads the screen width and creates the loading dialog, then builds the title bar and grid before
 * onResultOk requests the list. StoreCardListCallback fills the adapter on success, and every
 * callback path closes the dialog.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.adapter.StoreCardAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;

public class StoreValueCardActivity extends BaseActivity implements View.OnClickListener{

    private ImageView left_iv;
    private TextView title_tv;
    private GridView gridView;
    private StoreCardAdapter cardAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Starts at 0 and is replaced with the display width in pixels during onCreate.
     */
    private int screenWidth=0;

    /**
     * 初始化Grid
     */
    private void initGrid(){
        gridView = this.findViewById(R.id.lv);
        cardAdapter = new StoreCardAdapter(activity);
        // The adapter is given the screen width, so onCreate must read screenWidth before
        // initGrid runs.
        cardAdapter.setListWidth(screenWidth);
        gridView.setAdapter(cardAdapter);
        //条目点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position, the card's id and word color, and an empty final
                // argument. Items are read from the adapter, so a tap uses the list from the last
                // successful request.
                StoreValueCardBuyActivity.startAtPosition(activity,
                        position,
                        cardAdapter.getItems().get(position).getId(),
                        cardAdapter.getItems().get(position).getWordColor(),
                        "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the title bar's back image is registered with this listener, and it closes the
            // screen.
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_card_list);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Created before onResultOk, which shows it at once.
        loadingDialog = new LoadingDialog(this);

        initTitleBar();
        initGrid();
        onResultOk();
    }

    /**
     * 启动
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StoreValueCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * 头部
     */
    private void initTitleBar(){
        left_iv = findViewById(R.id.title_left_img);
        left_iv.setOnClickListener(this);
        title_tv = findViewById(R.id.title);
        title_tv.setText("可选储值卡");
    }

    /**
     * 加载数据
     */
    @Override
    protected void onResultOk(){
        // Requests the card list. Success, failure and a kick-out all close the dialog again.
        loadingDialog.show();
        CardRequestManager.getStoreCardList(activity, new StoreCardListCallback());
    }

    /**
     * 获取储值卡列表回调
     */
    class StoreCardListCallback implements com.teldarex.retrofit.ApiCallback<StoreCardListBean>{

        @Override
        public void onSuccess(StoreCardListBean storeCardListBean) {
            // Replaces the adapter data with the response list, then closes the dialog.
            cardAdapter.updateData(storeCardListBean.getData());
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(StoreCardListBean base) {
            // On failure the grid keeps whatever it held before, which is empty on the first load.
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // A kick-out also closes the dialog, so it never stays open after the request ends.
            loadingDialog.cancel();
        }
    }
}
