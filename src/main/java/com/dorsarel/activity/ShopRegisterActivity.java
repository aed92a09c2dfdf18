/*
 * Shows a merchant-registration page with three parts: a tall image sized from the screen width, a
 * title bar whose right link opens the nearby shop list, and a contact row that opens a bottom
 * popup. onCreate reads the screen width before initViews, because the image size is computed from
 * it. Every click registered with this activity goes through onClick, which also handles
 * R.id.popup_confirm by dialing a fixed number.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.util.PhoneUtils;
import com.dorsarel.view.IosStylePopup;

public class ShopRegisterActivity extends BaseActivity implements View.OnClickListener{
    private ImageView title_left_iv;
    private TextView title_tv, right_tv;
    private LinearLayout root,contact_service;
    private RelativeLayout rl_img;
    private ImageView image;
    private int screenWidth;
    private IosStylePopup serviceIosStylePopup;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopRegisterActivity.class);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        title_left_iv = findViewById(R.id.title_left_img);
        title_left_iv.setOnClickListener(this);
        title_tv = findViewById(R.id.title);
        title_tv.setText("商家入驻");
        right_tv = findViewById(R.id.tv_right);
        // The right-hand title text is hidden by default in the shared title layout, so it is made
        // visible here and wired to onClick.
        right_tv.setText("已入驻商家");
        right_tv.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_img:
                finish();
                break;
            case R.id.popup_confirm:
                // Dials the fixed number through PhoneUtils.call when a view with the
                // popup_confirm id reports a click to this listener.
                PhoneUtils.call(ShopRegisterActivity.this, "123 4567 8900");
                break;
            case R.id.ll_service:
                // The popup is built once, with this activity as both arguments, and reused on
                // later taps.
                if (serviceIosStylePopup == null) {
                    serviceIosStylePopup = new IosStylePopup(ShopRegisterActivity.this, ShopRegisterActivity.this);
                }


                // Anchored to the root view and placed at bottom centre with no offset.
                serviceIosStylePopup.showAtLocation((View) findViewById(R.id.root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.tv_right:
                // The 已入驻商家 link opens NearShopListActivity.
                NearShopListActivity.launch(activity);
                break;
        }

    }

    private void initViews() {
        root = findViewById(R.id.root);
        rl_img = findViewById(R.id.rl_img);
        image = findViewById(R.id.image);
        // Height is 2.43 times the screen width; for example, a 1080 px width gives 2624 px
        // (2624.4 truncated). screenWidth must already be set, or both sizes come out as 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (2.43 * screenWidth));
        image.setLayoutParams(layoutParams);
        contact_service = findViewById(R.id.ll_service);
        contact_service.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_register);
        // Width in pixels of the default display. It must be read before initViews, which sizes
        // the image from it.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResultOk() {

    }
}
