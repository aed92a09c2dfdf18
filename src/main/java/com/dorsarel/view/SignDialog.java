/*
 * Shows a check-in result dialog with a title, content, an icon chosen by type and one of two
 * button styles. setData and setButtonText store values that onCreate reads once, so they must be
 * called before the first show. A tap on either button only notifies the listener; the dialog does
 * not dismiss itself.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * @Description 签到弹窗
 */

public class SignDialog extends BaseDialog implements View.OnClickListener{
    private TextView confirmButton;
    private TextView secondConfirmButton;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;
    private ImageView typeIcon;
    private SignConfirmListener listener;
    private int dialogWidth;
    private String title;
    private String content;
    /**
     * Defaults to "1", the score icon, when setData is never called.
     */
    private String type = "1";
    private String buttonText;

    public SignDialog(Context context, SignConfirmListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener=listener;
    }
    /**
     * type must not be null, because onCreate switches on it and a switch on a null String throws
     * NullPointerException.
     */
    public SignDialog setData(int dialogWidth, String title, String content,String type){
        this.dialogWidth=dialogWidth;
        this.title=title;
        this.content=content;
        this.type=type;
        return this;
    }

    @Override
    public void onClick(View view) {
        // No dismiss here, so closing is up to the listener.
        if (listener!=null){
            listener.confirm();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        rootLayout=findViewById(R.id.ll_root);
        titleView = findViewById(R.id.title);
        typeIcon = findViewById(R.id.iv_type);
        contentView = findViewById(R.id.content);
        confirmButton = findViewById(R.id.confirm);
        secondConfirmButton = findViewById(R.id.confirm2);
        tipsView = findViewById(R.id.tv_tips);
        confirmButton.setOnClickListener(this);
        secondConfirmButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Null values show as empty text.
        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setText(buttonText);
        secondConfirmButton.setText(buttonText);
        //宽
        ViewGroup.LayoutParams layoutParams=rootLayout.getLayoutParams();
        // The root width is 66% of dialogWidth: 900 gives 594.
        layoutParams.width= (int) (dialogWidth*0.66);
        rootLayout.setLayoutParams(layoutParams);

        // A one-character label, such as "好", shows the round first button alone. A longer label
        // shows the second button, with the tips line only for "立即分享". An empty or null label
        // hides both buttons and shows only the tips.
        if (!TextUtils.isEmpty(buttonText)){
            if (buttonText.length()==1){
                confirmButton.setVisibility(View.VISIBLE);
                secondConfirmButton.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(R.drawable.white_oval);
            }else {
                confirmButton.setVisibility(View.GONE);
                secondConfirmButton.setVisibility(View.VISIBLE);
                if (buttonText.equals("立即分享")){
                    tipsView.setVisibility(View.VISIBLE);
                }else {
                    tipsView.setVisibility(View.GONE);
                }
                confirmButton.setBackgroundResource(R.drawable.white_5dp);
            }
        }else {
            confirmButton.setVisibility(View.GONE);
            secondConfirmButton.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }

        // Types "1" and "2" share the score icon; any value outside "0" to "4" keeps the layout's
        // image.
        switch (type){
            case "0":
                typeIcon.setImageResource(R.mipmap.sign_gift);
                break;
            case "1":
                typeIcon.setImageResource(R.mipmap.sign_dialog_score);
                break;
            case "2":
                typeIcon.setImageResource(R.mipmap.sign_dialog_score);
                break;
            case "3":
                typeIcon.setImageResource(R.mipmap.sign_dialog_money);
                break;
            case "4":
                typeIcon.setImageResource(R.mipmap.sign_dialog_coupon);
                break;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            // Requests another layout pass when focus arrives but the decor view still has zero
            // width or height, so the dialog gets a real size.
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {

                decorView.requestLayout();
            }
        }
    }

    /**
     * Its length and value decide which button layout onCreate picks.
     */
    public SignDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public interface SignConfirmListener {
        void confirm();
    }
}
