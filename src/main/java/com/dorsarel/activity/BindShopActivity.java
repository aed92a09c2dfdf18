/*
 * Shows a shop's details and lets the user bind to that shop. onCreate looks up the views and then
 * calls onResultOk, which fetches the details for the storeId extra; ShopDetailCallback fills the
 * views from the reply. Submit sends an invite through submitInvite with either the userId extra
 * or the storeId extra, never both. On success, BindShopCallback closes this screen and opens the
 * main screen. Both launchers put storeId, launchWithUser also puts userId, and that choice
 * decides which id submit sends.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.util.ImageLoader;

public class BindShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleText;

    private ImageView shopImage;
    private TextView flagText;
    private TextView scoreText1;
    private RatingBar scoreBar1;
    private TextView shopNameText;
    private TextView describeText;
    private TextView scoreText2;
    private RatingBar scoreBar2;
    private TextView introduceText;
    private TextView addressText;
    private TextView phoneText;
    private Button submitButton;

    /**
     * 携带用户id和店铺id跳转到该页面
     *
     * @param userId  用户id
     * @param storeId 店铺id
     */
    public static void launchWithUser(Context context, String userId, String storeId) {
        Intent intent = new Intent(context, BindShopActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    /**
     * 携带店铺id跳转到该页面
     *
     * @param storeId 店铺id
     */
    public static void launchWithStoreId(Context context, String storeId) {
        Intent intent = new Intent(context, BindShopActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.submit:
                Logger.debug("=======userId=====", getIntent().getStringExtra("userId"));
                Logger.debug("=======userId=====", getIntent().getStringExtra("storeId"));
                // A missing or empty userId picks the store branch. For example, after
                // launchWithStoreId(context, "s1") the call is submitInvite(activity, "", "s1",
                // ...). When a userId is present, "" takes the place of storeId instead.
                if (TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
                    ApiRequests2.submitInvite(activity, "", getIntent().getStringExtra("storeId"), new BindShopCallback());
                } else {
                    ApiRequests2.submitInvite(activity, getIntent().getStringExtra("userId"), "", new BindShopCallback());
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_shop);
        initTitleBar();
        initViews();
        // Called directly so the shop details load as soon as the views exist. It must come after
        // initViews because the callback writes into those views.
        onResultOk();

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("绑定商家");
    }

    private void initViews() {

        shopImage = (ImageView) findViewById(R.id.iv_shop);
        flagText = (TextView) findViewById(R.id.iv_flag);
        scoreText1 = (TextView) findViewById(R.id.tv_score1);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        describeText = (TextView) findViewById(R.id.tv_describe);
        scoreText2 = (TextView) findViewById(R.id.tv_score2);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        addressText = (TextView) findViewById(R.id.tv_address);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        scoreBar1 = (RatingBar) findViewById(R.id.rb_score1);
        scoreBar2 = (RatingBar) findViewById(R.id.rb_score2);
    }

    @Override
    protected void onResultOk() {
        ApiRequests2.getShopDetail(activity, getIntent().getStringExtra("storeId"), new ShopDetailCallback());
    }

    /**
     * 获取商铺详情
     */
    class ShopDetailCallback implements ApiCallback<ShopDetailBean> {
        /**
         * Fills the views from response.getData(). The name, address and phone are set on every
         * success; the address joins province, city, county, street and address in that order with
         * no separators.
         */
        @Override
        public void onSuccess(ShopDetailBean response) {
            // The score string is parsed for both rating bars and also shown as text; for example
            // "4.5" gives 4.5 stars and the label 4.5. An empty score leaves the layout defaults
            // in place.
            if (!TextUtils.isEmpty(response.getData().getCommentScore())) {
                scoreBar1.setRating(Float.valueOf(response.getData().getCommentScore()));
                scoreBar2.setRating(Float.valueOf(response.getData().getCommentScore()));
                scoreText1.setText(response.getData().getCommentScore());
                scoreText2.setText(response.getData().getCommentScore());
            }
            // With no logo, the first character of the name stands in for it on a gradient
            // background; for example the name "Acme" shows "A". With a logo, the letter is hidden
            // and the image is loaded.
            if (TextUtils.isEmpty(response.getData().getLogo())) {
                if (!TextUtils.isEmpty(response.getData().getName())) {
                    flagText.setText(response.getData().getName().substring(0, 1));
                    flagText.setVisibility(View.VISIBLE);
                }
                shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                flagText.setVisibility(View.GONE);
                // 店铺logo
                ImageLoader.loadResized300(activity, response.getData().getLogo(), 0, 0, shopImage);
            }

            // The line is shown only when both delivery info and good rate are present; for
            // example "Free delivery" and "98" give "Free delivery | 98%好评".
            if (!TextUtils.isEmpty(response.getData().getDeliveryInfo()) && !TextUtils.isEmpty(response.getData().getCommentGoodRate())) {
                describeText.setVisibility(View.VISIBLE);
                // 配送信息
                describeText.setText(response.getData().getDeliveryInfo() + " | " + response.getData().getCommentGoodRate() + "%好评");
            } else {
                describeText.setVisibility(View.GONE);
            }

            // 店铺名字
            shopNameText.setText(response.getData().getName());
            // 地址
            addressText.setText(response.getData().getProvince() + response.getData().getCity() + response.getData().getCounty() + response.getData().getStreet() + response.getData().getAddress());
            // 电话
            phoneText.setText(response.getData().getPhone());
        }

        @Override
        public void onFailure(ShopDetailBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * 绑定商家
     */
    class BindShopCallback implements ApiCallback<BaseResponse> {
        /**
         * After a successful bind this screen finishes, and MainActivity.launch opens the main
         * screen from the same activity reference.
         */
        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showMessage(activity, "绑定成功");
            finish();
            MainActivity.launch(activity);
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }

    }
}
