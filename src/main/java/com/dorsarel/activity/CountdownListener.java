/*
 * When the find-password code timer finishes, it writes the hint straight into the activity's
 * codeEdit field; any text already typed is left alone.
 */
package com.dorsarel.activity;

import com.dorsarel.view.VerifyCodeTimer;

/**
 * 找回密码验证码倒计时结束后恢复验证码输入提示
 */
class CountdownListener implements VerifyCodeTimer.VerifyFinishListener {

    private final FindPwdActivity activity;

    CountdownListener(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.codeEdit.setHint("请输入验证码");
    }
}
