/*
 * Shows a VIP card with a title, text, a display name, an avatar and a QR code built from the
 * current user's id. All views are filled once in onCreate. So constructor arguments,
 * setTitleAndContent and setSize only affect what is shown if set before the first show. The name
 * falls back to user data from UserManager, and the card is sized to 70% of the set width. onClick
 * dismisses and then calls the confirm callback.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.util.ImageLoader;

/**
 * VIP二维码对话框
 */
public class VipCodeDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmListener;

    private TextView titleView;
    private TextView nameView;
    private TextView contentView;
    private ImageView qrCodeView;
    private String title;
    private String name;
    private String avatarUrl;
    private String content;
    private int extraValue;
    private String extraText;

    private RelativeLayout rootLayout;
    private int width;
    private int height;

    private ImageView headCodeView;
    private ImageView headView;

    public VipCodeDialog(Context context, String title, String name, String avatarUrl, String content, ConfirmCallback confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        this.title = title;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    /**
     * Changes only the stored strings; the views show them only if this runs before onCreate.
     */
    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first; with a null callback the click only closes the dialog.
        dismiss();
        if (confirmListener != null) {
            confirmListener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_code);
        titleView = (TextView) findViewById(R.id.title);
        qrCodeView = (ImageView) findViewById(R.id.iv_code);
        headView = (ImageView) findViewById(R.id.iv_head);
        headCodeView = (ImageView) findViewById(R.id.iv_head_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.content);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // 未指定名称时依次使用实名、打码后的手机号
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // Assumes getOrLoadUser() never returns null here.
            if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getActualName())) {
                nameView.setText(UserManager.getInstance(context).getOrLoadUser().getActualName());
            } else {
                // Last fallback: the phone number passed through the formatter's masking helper.
                nameView.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(context).getOrLoadUser().getPhone()));
            }
        }

        // The QR payload is a fixed prefix joined to the user id, drawn as a 300dp square bitmap.
        // The last two arguments are passed as null and false.
        qrCodeView.setImageBitmap(BarcodeBitmapUtils.createQRCode("299vip_" + UserManager.getInstance(context).getOrLoadUser().getId(), DensityUtils.dpToPx(context, 300), DensityUtils.dpToPx(context, 300), null, false));

        // Without an avatar URL, both image views keep the layout's images.
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The avatar loads twice. It goes as a circle into the head view, falling back to the
            // default head image. It also goes into the second image view with a 5dp parameter,
            // falling back to the launcher icon.
            ImageLoader.loadThumbnailWithCircle(context, avatarUrl, R.mipmap.head_default, R.mipmap.head_default, headView);
            ImageLoader.loadTransformed(context, avatarUrl, R.mipmap.ic_launcher, R.mipmap.ic_launcher, com.teldarex.utils.DensityUtils.dpToPx(context, 5), headCodeView);
        }
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Example: setSize(1001, h) gives a card 700 pixels wide; the height argument plays no
        // part here.
        layoutParams.width = (int) (width * 0.7);
        rootLayout.setLayoutParams(layoutParams);
        // Outside touches close the card without calling the confirm callback.
        setCanceledOnTouchOutside(true);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public interface ConfirmCallback {
        void confirm();
    }

}
