/*
 * Shows a full-image new-user gift dialog whose picture is loaded from a remote address with
 * ImageLoader. The image is sized from dialogWidth, which setDialogWidth must set before the first
 * show. Tapping the image dismisses the dialog and calls confirm.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

/**
 * @Description 新人有礼弹窗
 */

public class NewGiftDialog extends BaseDialog implements View.OnClickListener{
    private NewGiftConfirmListener listener;
    private ImageView imageView;
    private int dialogWidth;
    private LinearLayout container;

    public NewGiftDialog(Context context, NewGiftConfirmListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener=listener;
    }
    public NewGiftDialog setDialogWidth(int width){
        this.dialogWidth=width;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before the listener runs; a null listener just closes the dialog.
        dismiss();
        if (listener!=null){
            listener.confirm();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_gift);
        imageView = findViewById(R.id.imge);
        ImageLoader.loadImage(context,"https://assets.example/resource/icon/xiaochengxu/couponShow.png",imageView);
        setCanceledOnTouchOutside(false);
        //宽
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        // Makes a square image at 80% of dialogWidth: 1000 gives 800 by 800, and an unset width of
        // 0 gives a zero-size image.
        layoutParams.width= (int) (dialogWidth*0.8);
        layoutParams.height= layoutParams.width;
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            // When the window gains focus but its decor view still measures zero in either
            // dimension, a new layout pass is requested so the dialog gets a real size.
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {

                decorView.requestLayout();
            }
        }
    }

    public interface NewGiftConfirmListener {
        void confirm();
    }
}
