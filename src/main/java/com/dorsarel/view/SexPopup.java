/*
 * A full-screen popup for choosing between two options, each with an icon that marks the current
 * one. The man and women rows and the finish button share one click listener supplied by the
 * caller, which must tell them apart by view. The popup never changes the icons on a tap, so the
 * caller updates them through setSex. The close view, or a touch released above the pop_layout
 * panel, dismisses the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class SexPopup extends SafePopupWindow {
	private View				rootView;
	private LinearLayout manLayout;
	private LinearLayout womenLayout;
	private ImageView		womenIcon;
	private ImageView		manIcon;
	private ImageView		closeView;
	private Button		finishButton;

	public SexPopup(Context context, String sex, View.OnClickListener clickListener){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_sex, null);
		manLayout = (LinearLayout)rootView.findViewById(R.id.ll_man);
		womenLayout = (LinearLayout)rootView.findViewById(R.id.ll_women);
		womenIcon = (ImageView)rootView.findViewById(R.id.iv_women);
		manIcon = (ImageView)rootView.findViewById(R.id.iv_man);
		closeView = (ImageView)rootView.findViewById(R.id.close);
		finishButton = (Button)rootView.findViewById(R.id.finish);
		// A sex of "1" shows only the women icon, "0" shows only the man icon, and any other
		// non-empty value hides both. A null or empty value leaves the icons as the layout defines
		// them.
		if(!TextUtils.isEmpty(sex)){
			switch(sex){
			case "1":
				manIcon.setVisibility(View.GONE);
				womenIcon.setVisibility(View.VISIBLE);
				break;
			case "0":
				manIcon.setVisibility(View.VISIBLE);
				womenIcon.setVisibility(View.GONE);
				break;
			default:
				manIcon.setVisibility(View.GONE);
				womenIcon.setVisibility(View.GONE);
				break;
			}
		}
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		womenLayout.setOnClickListener(clickListener);
		manLayout.setOnClickListener(clickListener);
		finishButton.setOnClickListener(clickListener);

		setContentView(rootView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		rootView.startAnimation(animation);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
		this.setBackgroundDrawable(dw);

		// 点击内容区域上方时关闭弹窗
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event){
				// All touches are consumed; only a release at a y above the panel's top closes the
				// popup.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int)event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void setSex(String sex) {
		// Uses the same mapping as the constructor so the caller can re-mark the choice after a
		// tap; null or empty changes nothing.
		if(!TextUtils.isEmpty(sex)){
			switch(sex){
				case "1":
					manIcon.setVisibility(View.GONE);
					womenIcon.setVisibility(View.VISIBLE);
					break;
				case "0":
					manIcon.setVisibility(View.VISIBLE);
					womenIcon.setVisibility(View.GONE);
					break;
				default:
					manIcon.setVisibility(View.GONE);
					womenIcon.setVisibility(View.GONE);
					break;
			}
		}
	}
}
