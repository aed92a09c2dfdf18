/*
 * Shows a rating bar and a suggestion box after a borrowing card operation, and submits both for
 * the log id the screen was started with. The static start method puts the "type" and "logId"
 * extras that the rest of the class reads back from the intent. The rating listener keeps the
 * score string current, defaulting to "5". The text watcher keeps the counter up to date and cuts
 * input back to maxLength. Submitting sends the log id, the text and the score, and a successful
 * reply closes the screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.manager.CardRequestManager;

/**
 * 借阅卡评价
 */

public class ReadCardCommentActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView titleLeftImage;
    
    private TextView describeView;
    private RatingBar scoreBar;
    
    private EditText inputView;
    private TextView numberView;
    
    private EditText spareInput;
    private Button submitButton;

    
    //输入的最大长度
    int maxLength = 200;
    //记录输入框的内容
    private CharSequence lastText;
    //光标位置
    private int selectionStart;
    private int selectionEnd;
    
    //评分
    private String score = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_cardcomment);
        initTitle();
        initViews();

    }
    
    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("操作成功");
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast truncates toward zero, so a fractional rating such as 3.5 is stored as
                // "3".
                score = String.valueOf((int) v);
            }
        });
        describeView = (TextView) findViewById(R.id.tv_describe);
        // A missing "type" extra fails this check and falls through to the second message, like
        // any value other than "1".
        if("1".equals(getIntent().getStringExtra("type"))){
            describeView.setText("感谢您对书海服务的支持！\n请您将借阅图书归还至指定门店并出示\n您的电子借阅卡完成借阅归还");
        }else{
            describeView.setText("感谢您对书海服务的支持！\n门店将在签收快递核验后自动完成归还");
        }

        inputView = (EditText) findViewById(R.id.input_suggestion);
        inputView.addTextChangedListener(this);
        numberView = (TextView) findViewById(R.id.input_number);
        
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {
        // Keeps the text as it stands after the change, so that afterTextChanged can check its
        // length against maxLength.
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int num = s.length() ;
        // The "/200" in the counter is written separately from maxLength, so changing the limit
        // means changing this text as well.
        numberView.setText(s.length()+"/200") ;
        selectionStart = inputView.getSelectionStart();
        
        selectionEnd = inputView.getSelectionEnd();
        // The excess just before the cursor is removed at once (one character when typing, more
        // for a paste). The position is taken before the delete, which runs the watcher again.
        if (lastText.length() > maxLength) {
            // For example, with maxLength 200 and a paste that brings the text to 203 characters
            // with the cursor at 150, this gives 147, and the characters from 147 to 150 are cut.
            int tempSelection = selectionStart - (lastText.length() - maxLength);
            s.delete(tempSelection, selectionEnd);//截取新字符串
            // Replacing the text moves the cursor, so the next line puts it back at the cut point.
            inputView.setText(s);
            inputView.setSelection(tempSelection);
        }
    }

    /**
     * Both extras are read later from getIntent(): "type" chooses the thank-you message and
     * "logId" is sent when the comment is submitted.
     */
    public static void start(Context context,String type,String logId) {
        Intent intent = new Intent(context, ReadCardCommentActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("logId",logId);
        context.startActivity(intent);
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.submit:
                // Sends the current score, which is "5" unless the rating bar was moved, together
                // with the whole suggestion text.
                CardRequestManager.submitComment(activity, getIntent().getStringExtra("logId"), inputView.getText().toString(), score, new CommentCallback());
                break;
            default:
                break;
        }
    }

    /**
     * On success it shows a toast and closes the screen; a failure or kick-out leaves the screen
     * open and does nothing.
     */
    class CommentCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse data) {
            ToastUtils.show(activity,"评价成功");
            finish();
        }

        @Override
        public void onFailure(BaseResponse failData) {
        }

        @Override
        public void onKickOut() {

        }
    }

}
