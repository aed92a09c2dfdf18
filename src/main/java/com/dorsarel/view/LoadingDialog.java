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

    public LoadingDialog(Context context) {
        super(context, R.style.setting_paypsw_dialog);
        this.context = context;
    }

    /**
     * Does nothing while ActivityStack reports the context as finishing. Otherwise the rotation is
     * stopped before the window is removed.
     */
    @Override
    public void dismiss() {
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
        //加载动画
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_roate);
        LinearInterpolator interpolator = new LinearInterpolator();//设置匀速旋转，在xml中加这句不管用，只能在代码中加
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    public void show() {
        // When there is no network, no dialog appears and only a toast is shown.
        if (ActivityStack.isActivityFinishing(context)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            super.show();
            // loadingImage is assigned in onCreate, which super.show() triggers the first time.
            // The animation must therefore start after it.
            loadingImage.startAnimation(rotateAnimation);
        } else {
            ToastUtils.showToast(context, R.string.network_unavailable);
        }
    }
}
