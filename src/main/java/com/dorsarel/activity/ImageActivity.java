/*
 * Shows one image, named by the "img" extra, under the fixed title "会员权益" ("member benefits"); the
 * back icon closes the screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.util.ImageLoader;

/**
 * @title:会员权益图片
 */

public class ImageActivity extends BaseActivity implements View.OnClickListener{
    // 标题
    private ImageView ivTitleBack;
    private TextView tvTitle;
    // --------------------
    private ImageView ivImage;

    private double ratio;
    private ViewGroup.MarginLayoutParams marginParams;

    /**
     * Puts the image reference in the "img" extra, which initImage reads back and passes to
     * ImageLoader.
     */
    public static void start(Context context, String img) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("img", img);
        context.startActivity(intent);
    }


    private void initTitle() {
        // 返回
        ivTitleBack = (ImageView) findViewById(R.id.title_left_img);
        ivTitleBack.setOnClickListener(this);
        // 标题
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("会员权益");
    }

    private void initImage() {
        ivImage = (ImageView) findViewById(R.id.iv_image);
        // String concatenation turns a missing extra into the text "null", so the debug log always
        // gets a string.
        Logger.debug("=====img=",""+getIntent().getStringExtra("img"));
        ImageLoader.loadImage(activity, getIntent().getStringExtra("img"), ivImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_img: // 返回
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // These run after setContentView so both init methods can find their views.
        initTitle();
        initImage();
    }

    @Override
    protected void onResultOk() {

    }
}
