/*
 * Lets a signed-in user change their password. start() can pass a phone number, which initViews
 * shows in a locked field; onClick never reads that field's text. On submit, onClick checks the
 * network, runs checkInputs on the three password fields and requires the new and confirm entries
 * to match. It then calls AccountApi.changePassword with the current user's id and the old and new
 * passwords, and ChangePwdCallback handles the outcome.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResult;
import com.dorsarel.api.AccountApi;
import com.dorsarel.manager.UserManager;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;

    private EditText phoneEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button submitButton;

    /**
     * The phone goes into the "phone" extra, the same key initViews reads back, so the two strings
     * must stay identical.
     */
    public static void start(Context context,String phone) {
        Intent starter = new Intent(context, ChangePwdActivity.class);
        starter.putExtra("phone",phone);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initTitle and initViews, because every findViewById
        // they run would otherwise return null and the following setOnClickListener calls would
        // throw.
        setContentView(R.layout.activity_change_pwd);
        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {

    }

    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText("修改密码");
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.phone_num);
        oldPwdEdit = findViewById(R.id.pwd_old);
        newPwdEdit = findViewById(R.id.pwd_new);
        confirmPwdEdit = findViewById(R.id.pwd_confirm);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // A missing or empty extra leaves the phone field blank and editable; a real number is
        // shown and made non-focusable so it cannot be edited.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("phone"))){
            phoneEdit.setText(getIntent().getStringExtra("phone"));
            phoneEdit.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.submit:
                // With no network, only a warning is shown and no input is validated.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (checkInputs()) {
                        // checkInputs validated trimmed text, but this comparison uses the raw
                        // text, so "abc123 " and "abc123" both pass checkInputs yet fail here as a
                        // mismatch.
                        if (newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                            // The passwords are sent untrimmed, exactly as typed. The user id
                            // comes from UserManager.getOrLoadUser at the moment of the click.
                            AccountApi.changePassword(this, UserManager.getInstance(this).getOrLoadUser().getId(), oldPwdEdit.getText().toString(), newPwdEdit.getText().toString(), new ChangePwdCallback());
                        } else {
                            ToastUtils.showWarning(mContext, "两次输入的新密码不一致");
                        }
                    }
                } else {
                    ToastUtils.showWarning(mContext, R.string.network_unavailable);
                }
                break;
        }
    }

    /**
     * Checks old, new and confirm in that order and stops at the first failure, focusing that
     * field. Each must be non-empty after trimming, 6 to 12 characters inclusive (5 fails, 12
     * passes), and pass ValueFormatter.isValidPassword.
     */
    private boolean checkInputs() {
        // Stays false unless every branch above the final else is skipped, so any single failing
        // check makes the method return false.
        boolean result = false;
        if (TextUtils.isEmpty(oldPwdEdit.getText().toString().trim())) {
            oldPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码不能为空");
        } else if (oldPwdEdit.getText().toString().trim().length() < 6 || oldPwdEdit.getText().toString().trim().length() > 12) {
            oldPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (!ValueFormatter.isValidPassword(oldPwdEdit.getText().toString().trim())) {
            oldPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (TextUtils.isEmpty(newPwdEdit.getText().toString().trim())) {
            newPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码不能为空");
        } else if (newPwdEdit.getText().toString().trim().length() < 6 || newPwdEdit.getText().toString().trim().length() > 12) {
            newPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (!ValueFormatter.isValidPassword(newPwdEdit.getText().toString().trim())) {
            newPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim())) {
            confirmPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码不能为空");
        } else if (confirmPwdEdit.getText().toString().trim().length() < 6 || confirmPwdEdit.getText().toString().trim().length() > 12) {
            confirmPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (!ValueFormatter.isValidPassword(confirmPwdEdit.getText().toString().trim())) {
            confirmPwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * On success the screen shows a toast and closes with finish(). On failure it shows a toast
     * and stays open, so the user can correct the fields and submit again.
     */
    class ChangePwdCallback implements ApiCallback<BaseResult>{

        @Override
        public void onSuccess(BaseResult data) {
            ToastUtils.show(ChangePwdActivity.this, "密码修改成功");
            finish();
        }

        @Override
        public void onFailure(BaseResult data) {
            ToastUtils.show(ChangePwdActivity.this, "密码修改失败");
        }

        @Override
        public void onKickOut() {
            submitButton.setClickable(true);
        }
    }
}
