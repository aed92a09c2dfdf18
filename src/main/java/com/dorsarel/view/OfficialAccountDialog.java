/*
 * Shows a QR code image with a title and save and open buttons. setQrCode and setDialogTitle store
 * values that onCreate applies. setQrCode also loads the image straight away, and onCreate loads
 * it again once qrImage exists. Save notifies its listener and leaves the dialog open, while open
 * notifies and then dismisses.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

/**
 * @Description 公众号二维码弹窗
 */

public class OfficialAccountDialog extends BaseDialog implements View.OnClickListener{
    private TextView saveButton;
    private TextView openButton;
    private LinearLayout rootLayout;
    private TextView titleView;
    private SaveListener saveListener;
    private OpenListener openListener;
    private ImageView qrImage;

    private String titleText;
    private String qrUrl;
    private int width;
    private String tipText;

    public OfficialAccountDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }
    public void setDialogTitle(String title){
        this.titleText=title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_save:
                // No dismiss here, so the dialog stays up after saving.
                if (saveListener!=null){
                    saveListener.onSave();

                }
                break;
            case R.id.tv_open:
                if (openListener!=null){
                    openListener.onOpen();
                }
                dismiss();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_official_account);
        rootLayout=findViewById(R.id.ll_root);
        qrImage = findViewById(R.id.iv_code);
        // Loads qrUrl as stored by setQrCode before the first show.
        ImageLoader.loadSignedResized300(context,qrUrl,R.mipmap.ic_launcher,R.mipmap.ic_launcher,qrImage);
        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }
        saveButton = findViewById(R.id.tv_save);
        openButton = findViewById(R.id.tv_open);
        saveButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        //宽
        ViewGroup.LayoutParams layoutParams=rootLayout.getLayoutParams();
        // The width comes from setQrCode; if it was never set, it is 0.
        layoutParams.width=width;
        rootLayout.setLayoutParams(layoutParams);

    }

    /**
     * With a null listener, the open button only dismisses the dialog.
     */
    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    /**
     * The width is only applied in onCreate, so call this before the first show for it to take
     * effect.
     */
    public void setQrCode(int width,String url){
        this.width=width;
        this.qrUrl=url;
        ImageLoader.loadSignedResized300(context,qrUrl,R.mipmap.ic_launcher,R.mipmap.ic_launcher,qrImage);
    }

    /**
     * Touches the button views, so it needs onCreate to have run first. Before that, saveButton is
     * null and this throws NullPointerException.
     */
    public void showOpenButtonOnly(String tip){
        this.tipText=tip;
        saveButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
    }

    public interface SaveListener {
        void onSave();
    }
    public interface OpenListener {
        void onOpen();
    }
    public interface OfficialConfirmListener {
        void confirm();
    }
}
