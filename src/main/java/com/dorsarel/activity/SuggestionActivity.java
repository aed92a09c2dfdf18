/*
 * Collects a feedback message: the user picks one of six category chips, types up to 200
 * characters and a phone number, then submits. initViews routes the chips, the back image and the
 * submit button to onClick, and makes the activity itself the text watcher of the message box.
 * onTextChanged stores the live text in currentText so that afterTextChanged can trim anything
 * beyond maxLength. onClick keeps feedbackType in step with the highlighted chip, and on submit
 * checkInput gates the call to ApiRequests2.submitSuggestion, whose FeedbackCallback closes the
 * screen on success.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.manager.ApiRequests2;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
   private TextView serviceView,introduceView,orderView,deliveryView,refundView,otherView;
   private TextView inputNumberView,titleView;
   private ImageView backImage;
   private EditText inputEdit,phoneEdit;
   private Button submitButton;
   /**
    * 保存编辑框中的内容
    */
   private CharSequence currentText ;
   /**
    * 规定的最大长度
    */
   int maxLength = 200;
   /**
    * Numeric category code sent with the submission. It starts at "1", the code the introduce chip
    * sets, and onClick maps the chips as "1" introduce, "2" order, "3" service, "4" delivery, "5"
    * refund and "6" other.
    */
   private String feedbackType = "1";
   /**
    * Label of the selected chip, copied from that chip's TextView text in onClick; the default
    * matches the starting code "1".
    */
   private String feedbackTypeName = "商品介绍";
   /**
    * Cursor range captured in afterTextChanged; it decides which characters the over-length trim
    * removes and where the cursor goes afterwards.
    */
   private int selectionStart,selectionEnd;

   @Override
   protected void onResultOk() {

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_suggestion);
       initTitle();
       initViews();
   }

   /**
    * Binds the shared title bar: the left image closes the screen through onClick, and the title
    * text is fixed.
    */
   private void initTitle() {
       backImage = (ImageView) findViewById(R.id.title_left_img);
       backImage.setOnClickListener(this);
       titleView = (TextView) findViewById(R.id.title);
       titleView.setText("意见反馈");
   }

   /**
    * Looks up the chips, the counter, the phone box and the submit button, and sends all their
    * clicks to onClick. The phone box gets no watcher, so only the message box is counted and
    * trimmed.
    */
   private void initViews() {
       inputEdit = (EditText) findViewById(R.id.input_suggestion);
       //给inputEdit单独添加一个字符监听器，用于调用afterTextChanged方法
       inputEdit.addTextChangedListener(this);

       introduceView = (TextView) findViewById(R.id.tv_introduce);
       orderView = (TextView) findViewById(R.id.tv_order);
       deliveryView = (TextView) findViewById(R.id.tv_peisong);
       refundView = (TextView) findViewById(R.id.tv_tuihuan);
       serviceView = (TextView) findViewById(R.id.tv_service);
       otherView = (TextView) findViewById(R.id.tv_other);
       inputNumberView = (TextView) findViewById(R.id.input_number);
       phoneEdit = (EditText) findViewById(R.id.phone_num);

       submitButton = (Button) findViewById(R.id.tijiao);

       introduceView.setOnClickListener(this);
       orderView.setOnClickListener(this);
       deliveryView.setOnClickListener(this);
       refundView.setOnClickListener(this);
       serviceView.setOnClickListener(this);
       submitButton.setOnClickListener(this);
       otherView.setOnClickListener(this);
   }
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
       //当文字改变的时候，赋值给currentText
       currentText = s;
   }

   /**
    * Runs after every edit of the message box, including the edits this method makes itself, so
    * the counter ends up showing the length of the trimmed text.
    */
   @Override
   public void afterTextChanged(Editable s) {
       // Worked trim: a paste that makes the text 205 long with the cursor at the end gives excess
       // 5 and tempSelection 200, so characters 200 to 205 are deleted and the cursor lands at
       // 200. The nested calls caused by delete and setText see 200 characters and skip the trim.
       int number = s.length();
       //依据计数的文字个数来更新inputNumberView
       inputNumberView.setText(s.length() + "/" + "200");
       //获取光标所在选择文字的开始位置
       selectionStart = inputEdit.getSelectionStart();
       //获取光标所在选择文字的结束位置
       selectionEnd = inputEdit.getSelectionEnd();
       //若当前文字大于最大值
       if (currentText.length() > maxLength){
           //直接删除选择的范围
           int excess = currentText.length() - maxLength;
           //记录删除后光标的位置 (before delete: it runs this method again, which rewrites selectionStart)
           int tempSelection = selectionStart-excess;
           // Removes the excess just before the cursor rather than from the end. With the cursor
           // at 100 in a 203-character text, excess 3 deletes characters 97 to 100 and leaves the
           // text after the cursor in place.
           s.delete(tempSelection,selectionEnd);
           //赋值编辑框
           inputEdit.setText(s);
           //将光标移至删除后的位置
           inputEdit.setSelection(tempSelection);
       }
   }

   /**
    * 监测输入是否合法
    */
   private boolean checkInput() {
       // Whitespace-only messages are rejected, but the text later submitted is the untrimmed
       // original. The phone number is not checked here.
       if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
           ToastUtils.showToast(this, "请输入反馈内容");
           return false;
       }
       return true;
   }

   /**
    * Each chip case sets the code and label, paints its own text 51A7FF with the blue frame, and
    * paints the other five gray with the gray frame, so one chip looks selected at a time. Adding
    * a chip means editing every case.
    */
   @Override
   public void onClick(View v) {
       switch (v.getId()) {
           case R.id.title_left_img:
               finish();
               break;
           case R.id.tv_introduce:
               feedbackType = "1";
               feedbackTypeName = introduceView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
               orderView.setTextColor(getResources().getColor(R.color.rgb_808080));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_808080));
               refundView.setTextColor(getResources().getColor(R.color.rgb_808080));
               otherView.setTextColor(getResources().getColor(R.color.rgb_808080));

               introduceView.setBackgroundResource(R.drawable.blue_frame_30dp);
               orderView.setBackgroundResource(R.drawable.gray_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.gray_frame_30dp);
               refundView.setBackgroundResource(R.drawable.gray_frame_30dp);
               otherView.setBackgroundResource(R.drawable.gray_frame_30dp);
               break;
           case R.id.tv_order:
               feedbackType = "2";
               feedbackTypeName = orderView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               orderView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_808080));
               refundView.setTextColor(getResources().getColor(R.color.rgb_808080));
               otherView.setTextColor(getResources().getColor(R.color.rgb_808080));

               introduceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               orderView.setBackgroundResource(R.drawable.blue_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.gray_frame_30dp);
               refundView.setBackgroundResource(R.drawable.gray_frame_30dp);
               otherView.setBackgroundResource(R.drawable.gray_frame_30dp);
               break;
           case R.id.tv_other:
               feedbackType = "6";
               feedbackTypeName = otherView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               orderView.setTextColor(getResources().getColor(R.color.rgb_808080));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_808080));
               refundView.setTextColor(getResources().getColor(R.color.rgb_808080));
               otherView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));

               introduceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               orderView.setBackgroundResource(R.drawable.gray_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.gray_frame_30dp);
               refundView.setBackgroundResource(R.drawable.gray_frame_30dp);
               otherView.setBackgroundResource(R.drawable.blue_frame_30dp);
               break;
           case R.id.tv_peisong:
               feedbackType = "4";
               feedbackTypeName = deliveryView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               orderView.setTextColor(getResources().getColor(R.color.rgb_808080));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
               refundView.setTextColor(getResources().getColor(R.color.rgb_808080));
               otherView.setTextColor(getResources().getColor(R.color.rgb_808080));

               introduceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               orderView.setBackgroundResource(R.drawable.gray_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.blue_frame_30dp);
               refundView.setBackgroundResource(R.drawable.gray_frame_30dp);
               otherView.setBackgroundResource(R.drawable.gray_frame_30dp);
               break;
           case R.id.tv_service:
               feedbackType = "3";
               feedbackTypeName = serviceView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               orderView.setTextColor(getResources().getColor(R.color.rgb_808080));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_808080));
               refundView.setTextColor(getResources().getColor(R.color.rgb_808080));
               otherView.setTextColor(getResources().getColor(R.color.rgb_808080));

               introduceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               orderView.setBackgroundResource(R.drawable.gray_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.blue_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.gray_frame_30dp);
               refundView.setBackgroundResource(R.drawable.gray_frame_30dp);
               otherView.setBackgroundResource(R.drawable.gray_frame_30dp);
               break;
           case R.id.tv_tuihuan:
               feedbackType = "5";
               feedbackTypeName = refundView.getText().toString();
               introduceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               orderView.setTextColor(getResources().getColor(R.color.rgb_808080));
               serviceView.setTextColor(getResources().getColor(R.color.rgb_808080));
               deliveryView.setTextColor(getResources().getColor(R.color.rgb_808080));
               refundView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
               otherView.setTextColor(getResources().getColor(R.color.rgb_808080));

               introduceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               orderView.setBackgroundResource(R.drawable.gray_frame_30dp);
               serviceView.setBackgroundResource(R.drawable.gray_frame_30dp);
               deliveryView.setBackgroundResource(R.drawable.gray_frame_30dp);
               refundView.setBackgroundResource(R.drawable.blue_frame_30dp);
               otherView.setBackgroundResource(R.drawable.gray_frame_30dp);
               break;
           case R.id.tijiao:
               if (checkInput()) {
                   // Sends the type code, the raw message and the phone text, which may be empty;
                   // the result arrives in FeedbackCallback.
                   ApiRequests2.submitSuggestion(activity, feedbackType, inputEdit.getText().toString(),phoneEdit.getText().toString(), new FeedbackCallback());
               }
               break;
           default:
               break;
       }
   }

   /**
    * On success it shows a toast and finishes the screen. Kick-out and failure get no handling
    * here, so the screen stays open with the text intact.
    */
   class FeedbackCallback implements ApiCallback<BaseResponse> {

       @Override
       public void onSuccess(BaseResponse response) {
           ToastUtils.showToast(activity, "提交成功");
           finish();
       }

       @Override
       public void onKickOut() {

       }

       @Override
       public void onFailure(BaseResponse response) {

       }
   }

   /**
    * Entry point for other screens; it needs no extras because the category already defaults to
    * "1".
    */
   public static void start(Context context) {
       context.startActivity(new Intent(context, SuggestionActivity.class));
   }
}
