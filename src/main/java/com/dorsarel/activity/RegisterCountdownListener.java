/*
 * When the registration code timer finishes, it resets the hint of the activity's codeInput field
 * directly; any text already typed is left unchanged.
 */
package com.dorsarel.activity;

import com.dorsarel.view.VerifyCodeTimer;

/**
 * 注册验证码倒计时结束后恢复验证码输入提示
 */
class RegisterCountdownListener implements VerifyCodeTimer.VerifyFinishListener {

    private final RegisterActivity activity;

    RegisterCountdownListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.codeInput.setHint("请输入验证码");
    }
}
