/*
 * Shows the header of a shop page when there is no detail data: the shop name, and either its icon
 * or, without an icon, the name's first character on a gray tile. The header also offers close and
 * search actions. start passes the name and icon as extras, onCreate reads them into fields, and
 * initViews applies them to the views.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailNodataActivity extends BaseActivity implements View.OnClickListener {


    private WindowManager windowManager;
    private LinearLayout searchLayout;
    private LinearLayout closeLayout;
    private ImageView shopImage;
    private TextView flagText;
    private TextView shopNameView;
    private ImageView closeImage;
    private List<ProductBean> products = new ArrayList<>();
    /**
     * 商家相关信息
     */
    private String defaultShopName = "商家名称";
    private String icon;

    private TextView scoreText;
    private TextView salesText;
    private TextView followText;
    private TextView couponText;
    private TextView noticeText;
    private TextView deliveryText;
    private TextView distanceText;
    private TextView startPriceText;
    private TextView serviceText;
    private TextView certificateText;
    private TextView categoryText;
    private TextView commentText;
    private TextView descText;
    private TextView emptyHintText;
    private TextView shopAddressText;
    private TextView shopPhoneText;
    private TextView shopTimeText;
    private ImageView logoImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the close tile and the close icon end the screen.
            case R.id.ll_close:
            case R.id.iv_close:
                finish();
                break;
            // 点击搜索进搜索界面
            case R.id.ll_search:
                SearchActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_nodata);
        windowManager = getWindowManager();
        // This replaces the default name. If the extra is absent the default is kept.
        String storeName = getIntent().getStringExtra("storeName");
        if (storeName != null) {
            defaultShopName = storeName;
        }
        icon = getIntent().getStringExtra("icon");
        initContent();
        initViews();
        onResultOk();
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.iv_close);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        flagText = (TextView) findViewById(R.id.iv_flag);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopNameView.setText(defaultShopName);

        // With no icon and the name "书店", the flag shows "书" over the gray background. An empty
        // name leaves the flag as the layout defines it, still on gray. With an icon, the flag is
        // hidden and the image loads with all four corners rounded by 4dp converted to pixels.
        if (TextUtils.isEmpty(icon)) {
            if (!TextUtils.isEmpty(defaultShopName)) {
                // The empty check above guarantees at least one character for substring(0, 1).
                flagText.setText(defaultShopName.substring(0, 1));
                flagText.setVisibility(View.VISIBLE);
            }
            shopImage.setBackgroundResource(R.drawable.gray_4dp);
        } else {
            flagText.setVisibility(View.GONE);
            ImageLoader.loadCustomTransformSized300(activity, icon, 0, DensityUtils.dip2px(activity, 4.0f), RoundedCornersTransformation.CornerType.ALL, shopImage);
        }
    }

    /**
     * 跳转到相关页面
     */
    public static void start(Context context, String storeName, String icon) {
        Intent intent = new Intent(context, ShopDetailNodataActivity.class);
        // A null storeName is still put in; getStringExtra then returns null and onCreate keeps
        // the placeholder name.
        intent.putExtra("storeName", storeName);
        intent.putExtra("icon", icon);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private void initContent() {

    }

    @Override
    protected void onResultOk() {


    }
}
