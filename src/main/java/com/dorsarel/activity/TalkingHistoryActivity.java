/*
 * Shows a read-only list of negotiation history records that arrive as a JSON string in the "list"
 * intent extra, with an empty-state panel when there are none. onCreate builds the title and
 * views, then calls onResultOk once. That call parses the extra into a TalkingHistoryBean, fills
 * TalkingHistoryAdapter and shows or hides the panel. onClick handles only the back image.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.adapter.TalkingHistoryAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.TalkingHistoryBean;

public class TalkingHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;
    private FrameLayout noDataLayout;
    private TextView noDataText1,noDataText2,nextView;
    private ImageView noDataImage;
    private com.dorsarel.adapter.TalkingHistoryAdapter adapter;
    private ListView listView;
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_history);

        initTitle();
        initViews();
        onResultOk();
    }

    private void initTitle() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("协商历史");
    }

    /**
     * Creates the adapter with no rows, so the list stays empty until onResultOk parses the extra.
     */
    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new TalkingHistoryAdapter(this);
        listView.setAdapter(adapter);
    }



    @Override
    protected void onResultOk() {
        // Only extras containing "[" are parsed. A missing or empty extra leaves the adapter empty
        // and shows the empty-state panel.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("list")) && getIntent().getStringExtra("list").contains("[")) {
            // Unwraps an array that arrived as a quoted JSON string: a value such as "[{..}]" in
            // quotes becomes [{..}], and is then wrapped as {data:[{..}]} so it maps onto the
            // bean's data field. Every occurrence of the two character pairs is replaced, not only
            // the outer one.
            String after = getIntent().getStringExtra("list").replace("\"[", "[").replace("]\"", "]");
            Logger.debug("========TalkingHistoryBean=====", "{data:" + after + "}");
            TalkingHistoryBean talkingHistoryBean = JsonUtils.fromJson("{data:" + after + "}", TalkingHistoryBean.class);
            adapter.updateData(talkingHistoryBean.getData());
        }
        // Chooses the panel from the adapter's row count after the update, so an array that parses
        // to no items also shows the empty state.
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // Fills the shared empty-state layout with this screen's image and first text line, and
        // hides the second line and the next button.
        noDataImage.setImageResource(R.mipmap.no_address);
        noDataText1.setText("暂无协商历史信息");
        noDataText2.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
    }

    /**
     * Callers pass the history as a JSON string; if it contains no "[", the screen shows the empty
     * state.
     */
    public static void start(Context context, String list) {
        Intent intent = new Intent(context, TalkingHistoryActivity.class);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }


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
}
