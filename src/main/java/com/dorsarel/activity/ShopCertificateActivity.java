/*
 * Shows a shop's qualification images in a list. The launcher passes them as one string under
 * "img". onCreate splits that string on commas into the images list before initViews hands the
 * list to CertificateAdapter, so the parse must come first.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.adapter.CertificateAdapter;
import com.dorsarel.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopCertificateActivity extends BaseActivity implements View.OnClickListener {


    // title
    private ImageView leftImageView;
    private TextView titleTextView;
    // end
    private ListView listView;
    private CertificateAdapter adapter;
    private List<String> images = new ArrayList<>();
    private int screenWidth;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_certificate);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // A null or empty extra leaves the list empty, so no rows are shown. For example,
        // "a.jpg,b.jpg" gives two entries and "a.jpg" gives one. String.split drops trailing empty
        // pieces, so "a.jpg,b.jpg," still gives two, but a leading comma keeps an empty first
        // entry.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            if (getIntent().getStringExtra("img").contains(",")) {
                String[] parts = getIntent().getStringExtra("img").split(",");
                for (int i = 0; i < parts.length; i++) {
                    images.add(parts[i]);
                }
            } else {
                images.add(getIntent().getStringExtra("img"));
            }

        }

        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {

    }

    private void initTitle() {
        leftImageView = findViewById(R.id.title_left_img);
        leftImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("商家资质");
    }

    private void initViews() {
        listView = findViewById(R.id.lv);
        adapter = new CertificateAdapter(activity);
        // The adapter is filled before it is attached to the list view.
        adapter.updateData(images);
        listView.setAdapter(adapter);
    }

    /**
     * 跳转到相关界面
     */
    public static void start(Context context, String imgs) {
        Intent intent = new Intent(context, ShopCertificateActivity.class);
        intent.putExtra("img", imgs);
        context.startActivity(intent);
    }
}
