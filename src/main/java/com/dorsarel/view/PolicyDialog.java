/*
 * Shows an agree or decline dialog whose text contains two tappable document titles. onCreate
 * builds a SpannableStringBuilder over a fixed sentence and attaches a PolicyLinkSpan to each
 * title by character offset. It gives the text view LinkMovementMethod so the spans receive taps,
 * and each span opens its document in WebViewActivity. The buttons call the listener and then
 * dismiss.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.activity.WebViewActivity;

public class PolicyDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout titleBar;
    private TextView contentView;
    private PolicyActionListener listener;


    @Override
    public void onClick(View view) {
        // The listener runs first, then dismiss; with a null listener the dialog still closes.
        switch (view.getId()) {
            case R.id.confirm:
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }



    public interface PolicyActionListener {
        void cancel();

        void confirm();
    }

    public PolicyDialog(Context context,PolicyActionListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tencent);

        titleBar = findViewById(R.id.ll_title);
        titleView = findViewById(R.id.title);
        contentView=findViewById(R.id.content);

        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);



        AutoSplitTextView policyTextView = findViewById(R.id.policy_text_4);
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append("请您注意：您点击同意即表示您已阅读并同意我们的《服务协议》、《隐私政策》。 我们会跟进法律的规定，尽全力保护您的个人信息和合法权益，感谢您的信任！");
        // 链接范围对应《服务协议》与《隐私政策》
        spanStr.setSpan(new PolicyLinkSpan(context, "0"), 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new PolicyLinkSpan(context, "1"), 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans get no click events; the transparent
        // highlight removes the pressed background.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        policyTextView.setText(spanStr);
    }

    /**
     * Handles taps on one linked title; policyType picks which page opens.
     */
    public class PolicyLinkSpan extends ClickableSpan {

        private Context context;
        private String policyType;


        public PolicyLinkSpan(Context context, String policyType ) {
            this.context = context;
            this.policyType = policyType;
        }

        @Override
        public void onClick(View widget) {
            // Type "1" opens the privacy page; any other value, such as "0", opens the service
            // agreement.
            if (policyType.equals("1")) {
                //隐私政策
                WebViewActivity.launch(context, "隐私政策", "https://www.app.example/app/agreement/privacy.html");
            } else {
                //服务协议
                WebViewActivity.launch(context, "服务协议", "https://www.app.example/app/agreement/user.html");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colours the link text blue and drops the default underline.
            ds.setColor(Color.parseColor("#1777ff"));
            ds.setUnderlineText(false);
        }
    }



}
