/*
 * Collects a code in a dialog, spacing it into groups of four characters as the user types, and
 * hands it to the listener with all spaces removed once it is confirmed by the button or the
 * keyboard's Done action, then closes. Formatting is done by a TextWatcher whose three callbacks
 * share state: the length and space count before a change, a copy of the new text, and a flag that
 * both requests reformatting and keeps the watcher from reacting to its own setText.
 */
package com.dorsarel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;

public class PayCodeDialog extends Dialog {

    private Context context;
    private TextView confirmView;
    private EditText payCodeInput;
    private String code;
    private Handler handler;
    private OnCodeInputListener listener;
    /**
     * Cursor position saved before reformatting and restored after the new text is set, shifted by
     * the spaces added.
     */
    private int cursorPos = 0;

    public PayCodeDialog(Context context, OnCodeInputListener listener) {
        super(context, R.style.setting_withdrawalpsw_dialog);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pay_code);
        //弹窗显示时自动弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is refused with a prompt; accepted input is
                // trimmed and stripped of the grouping spaces, e.g. "1234 5678" becomes
                // "12345678".
                if (!TextUtils.isEmpty(payCodeInput.getText().toString().trim())){//串码不能为空
                    if (listener != null) {
                        listener.onCodeEntered(payCodeInput.getText().toString().trim().replace(" ",""));
                    }
                    dismiss();
                }else {
                    ToastUtils.showInfo(context,"串码不能为空，请输入串码");
                }
            }
        });
        payCodeInput = (EditText) findViewById(R.id.pay_code);
        payCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(payCodeInput.getText().toString().trim())) {//串码不能为空
                    // Only the Done action submits; returning false for other actions leaves them
                    // to default handling, while empty input shows the prompt for any action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (listener != null) {
                            listener.onCodeEntered(payCodeInput.getText().toString().trim().replace(" ", ""));
                        }
                        dismiss();
                        return true;
                    }
                }else {
                    ToastUtils.showInfo(context,"串码不能为空，请输入串码");
                }
                return false;
            }
        });

        payCodeInput.addTextChangedListener(new TextWatcher() {
            private char[] charBuffer;//输入框字符
            int previousLength = 0;//上一次的输入框长度
            int currentLength = 0;//当前的输入框长度
            boolean isFormatting = false;//是否需要格式化
            private StringBuffer rawText = new StringBuffer();//存储字符
            int spaceCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Snapshot of the text before the change: its length and how many grouping spaces
                // it had, compared later with the spaces present after regrouping.
                previousLength = s.length();//用来记录字符长度
                if (rawText.length() > 0) {
                    rawText.delete(0, rawText.length());
                }
                spaceCount = 0;//空格计数
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();

                rawText.append(s.toString());

                // Skips formatting when the length did not change, when three or fewer characters
                // remain, or when the change comes from the watcher's own setText; in that last
                // case the flag is reset so the nested afterTextChanged does nothing.
                if (currentLength == previousLength || currentLength <= 3 || isFormatting) {
                    isFormatting = false;
                    return;
                } else {
                    isFormatting = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormatting) {
                    cursorPos = payCodeInput.getSelectionEnd();//记录光标位置
                    int i = 0;
                    // Grouping restarts from the raw characters: all spaces are removed, then one
                    // is inserted at every fifth position. Example: "12345678 9" becomes
                    // "123456789", then "1234 56789", then "1234 5678 9".
                    while (i < rawText.length()) {//首先循环删除空格
                        if (rawText.charAt(i) == ' ') {
                            rawText.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    //再在适当位置添加空格
                    int index = 0;
                    for (int j = 0; j < rawText.length(); j++) {
                        //每四个字符后添加一个空格
                        if (j % 5 == 4) {
                            rawText.insert(j, ' ');
                            index++;
                        }
                    }
                    // Moves the cursor right by the number of new spaces. Example: typing a fifth
                    // character into "1234" leaves the cursor at 5, and the one added space moves
                    // it to 6.
                    if (index > spaceCount) {
                        cursorPos = cursorPos + (index - spaceCount);
                    }

                    charBuffer = new char[rawText.length()];//charBuffer是数组，类型是字符
                    rawText.getChars(0, rawText.length(), charBuffer, 0);//将字符全部复制，同时空格也复制
                    String reformatted = rawText.toString();

                    //超过数据范围默认输入到最后的位置
                    if (cursorPos > reformatted.length()) {
                        cursorPos = reformatted.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // setText re-enters the watcher; with the flag still true, the nested
                    // onTextChanged returns early, and the flag is cleared again just below.
                    payCodeInput.setText(reformatted);
                    Selection.setSelection(payCodeInput.getText(), cursorPos);//恢复光标位置
                    isFormatting = false;
                }
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the entered code with its spaces removed.
     */
    public interface OnCodeInputListener {
        public void onCodeEntered(String code);
    }
}
