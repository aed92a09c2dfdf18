/*
 * Builds a full-screen popup window from the pop_detail_service layout. Its close and finish
 * buttons only dismiss the window, and it slides its content in from the bottom each time it is
 * shown at a location. The title can be replaced after construction through setTitle.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 性别
 */

public class GenderPopup extends SafePopupWindow {

    private View rootView;

    private TextView titleText;

    private ImageView closeButton;

    private Button finishButton;

    private LinearLayout manLayout;
    private LinearLayout womenLayout;
    private ImageView maleIcon;

    private ImageView closeIcon;

    private Context context;

    private String title;

    public GenderPopup(Context context, GenderListener genderListener) {
        super(context);
        this.context = context;
        initView(context, genderListener);
    }

    /**
     * Only tells the given adapter that its data changed; the popup holds no adapter of its own.
     */
    public void refreshAdapter(BaseAdapter baseAdapter) {
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation starts on the content view before the window is shown, so it runs as the
        // popup appears.
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.bottom_in);
        rootView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setTitle(String title) {
        this.title = title;
        // A null or empty title is ignored, and the text already in the view stays.
        if (!TextUtils.isEmpty(this.title)) {
            titleText.setText(this.title);
        }
    }


    private void initView(Context context, GenderListener genderListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout parameters from the XML do not apply.
        // The window size comes from setWidth and setHeight below.
        rootView = inflater.inflate(R.layout.pop_detail_service, null);

        closeButton = rootView.findViewById(R.id.close);
        finishButton = rootView.findViewById(R.id.finish);

        manLayout = (LinearLayout)rootView.findViewById(R.id.ll_man);
        womenLayout = (LinearLayout)rootView.findViewById(R.id.ll_women);

        finishButton = (Button) rootView.findViewById(R.id.finish);
        // Finish does nothing beyond dismissing the window.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });

        titleText = rootView.findViewById(R.id.tv_title);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        setContentView(rootView);
        // The window covers the whole screen. The dimmed backdrop comes from the background
        // drawable set below.
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        // A focusable window takes key events, such as back, away from the activity underneath.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);
    }

    public interface GenderListener {
        void onSelect(int resId);
    }

}
