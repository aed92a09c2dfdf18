/*
 * Shows the signed-in user's member level and a list of experience records. onCreate gets the user
 * from UserManager before initViews, which uses it to fill the level header. onResultOk then
 * fetches the records with ExperienceCallback into ExperienceAdapter. The header comes only from
 * the UserBean, and the list comes only from the server response.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.adapter.ExperienceAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ExperienceBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.UserManager;

public class ExperienceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImage;
    private TextView titleText;

    private ImageView classImage;
    private TextView classNameText;
    private TextView classDescText;
    private ListView listView;
    private ExperienceAdapter adapter;
    /**
     * Stays null when getOrLoadUser returns null; initViews then sets nothing in the level header.
     */
    private UserBean user;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        // Loaded before initViews because the level header is built from this object.
        user = UserManager.getInstance(activity).getOrLoadUser();
        initTitle();
        initViews();
        onResultOk();
    }

    private void initTitle() {
        leftImage = (ImageView) findViewById(R.id.title_left_img);
        leftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("经验值明细");
    }

    private void initViews() {
        classImage = (ImageView) findViewById(R.id.iv_class);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        classDescText = (TextView) findViewById(R.id.tv_class_describe);
        listView = (ListView) findViewById(R.id.lv_experience);
        adapter = new ExperienceAdapter(activity);
        listView.setAdapter(adapter);
        // The header is filled only when a user exists and its level is non-empty; in that case
        // the name text is made visible before the level is matched.
        if (user != null && !TextUtils.isEmpty(user.getLevel())) {
            classNameText.setVisibility(View.VISIBLE);
            // Member level: "0" normal, "1" silver, "2" gold
            switch (user.getLevel()) {
                case "0":
                    // Each known level sets the name with the user's current experience, the
                    // matching badge image and a description; only level "2" has no next level to
                    // mention.
                    classNameText.setText("普通会员（当前经验值" + user.getExperience() + "）");
                    classImage.setImageResource(R.mipmap.member_normal2);
                    classDescText.setText("您当前身份是普通会员\n还差????经验值可升至银卡会员");
                    break;
                case "1":
                    classNameText.setText("银卡会员（当前经验值" + user.getExperience() + "）");
                    classImage.setImageResource(R.mipmap.member_yin2);
                    classDescText.setText("您当前身份是银卡会员\n还差????经验值可升至金卡会员");
                    break;
                case "2":
                    classNameText.setText("金卡会员（当前经验值" + user.getExperience() + "）");
                    classImage.setImageResource(R.mipmap.member_jin2);
                    classDescText.setText("您是我们的金卡会员");
                    break;
                // Any other level value leaves the name visible but sets no text, image or
                // description.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResultOk() {
        // This request does not depend on the level header; only the list uses its result.
        ApiRequests.getExperienceInfo(activity, new ExperienceCallback());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExperienceActivity.class);
        context.startActivity(intent);
    }

    /**
     * On success it replaces the adapter's data with the response list; failure and kick-out do
     * nothing, so the list keeps whatever it held.
     */
    class ExperienceCallback implements ApiCallback<ExperienceBean> {

        @Override
        public void onSuccess(ExperienceBean response) {
            adapter.updateData(response.getData().getList());
        }

        @Override
        public void onFailure(ExperienceBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
