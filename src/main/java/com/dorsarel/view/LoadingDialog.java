/*
 * Shows a modal spinning-icon dialog while data loads. show refuses to open when
 * ActivityStack.isActivityFinishing reports the context's activity as finishing. When no network
 * is available, show displays a network toast instead of the dialog. dismiss skips the same
 * finishing case and stops the rotation first. A tint colour can be set through Loader before or
 * after the view exists.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.teldarex.utils.ActivityStack;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;

/**
 * 加载数据时的转圈菊花dialog
 */

public class LoadingDialog extends BaseDialog {

    private ImageView loadingImage;
    private Animation rotateAnimation;
    private Context context;
    private String message;
    /**
     * Loader.color is an Integer so that null means no tint was requested.
     */
    private Loader loader = new Loader();

    public LoadingDialog(Context context) {
        super(context, R.style.setting_paypsw_dialog);
        this.context = context;
    }

    /**
     * message describes what is loading, e.g. "上传中..."; it is read out for the spinner.
     */
    public LoadingDialog(Context context, String message) {
        this(context);
        this.message = message;
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public Loader getLoader() {
        return loader;
    }

    /**
     * 转圈图标，可设置颜色
     */
    public class Loader {
        private Integer color;

        public void setColor(int color) {
            this.color = color;
            // Before onCreate the view is null; the colour is then kept and applied in onCreate.
            if (loadingImage != null) {
                loadingImage.setColorFilter(color);
            }
        }
    }

    @Override
    public void dismiss() {
        // Returns without dismissing when the activity is finishing; the hideLoading and
        // dismissLoading aliases follow the same rule because they call this method.
        if (ActivityStack.isActivityFinishing(context)) {
            return;
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingImage = findViewById(R.id.loading_image);
        if (loader.color != null) {
            loadingImage.setColorFilter(loader.color);
        }
        loadingImage.setContentDescription(message);
        //加载动画
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_roate);
        LinearInterpolator interpolator = new LinearInterpolator();//设置匀速旋转，在xml中加这句不管用，只能在代码中加
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    public void show() {
        if (ActivityStack.isActivityFinishing(context)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            // super.show() runs onCreate on the first show. That must happen before
            // startAnimation, because loadingImage and rotateAnimation are only set there.
            super.show();
            loadingImage.startAnimation(rotateAnimation);
        } else {
            ToastUtils.showToast(context, R.string.network_unavailable);
        }
    }
}
