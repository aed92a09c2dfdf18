/*
 * A full-screen picture-source popup built from a layout the caller chooses. The camera and photo
 * buttons are looked up and given the caller's click listener only when that layout is
 * pop_choosepic. Any layout passed in must still contain the cancel view and the pop_layout panel,
 * because the constructor and the touch handler look them up. The slide-in animation starts in the
 * constructor, not at show time.
 */
package com.dorsarel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class PicChoosePopup extends SafePopupWindow {
	private View			rootView;
	private Button		photoButton;
	private Button		cameraButton;
	private ImageView	cancelView;

	public PicChoosePopup(Activity context, View.OnClickListener clickListener, int resId){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(resId, null);
		if(resId == R.layout.pop_choosepic){
			cameraButton = (Button)rootView.findViewById(R.id.item_popupwindows_camera);
			photoButton = (Button)rootView.findViewById(R.id.item_popupwindows_photo);
		}
		cancelView = (ImageView)rootView.findViewById(R.id.item_popupwindows_cancel);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		// Only this layout has the two source buttons; for any other layout they stay null and are
		// never touched.
		if(resId == R.layout.pop_choosepic){
			photoButton.setOnClickListener(clickListener);
			cameraButton.setOnClickListener(clickListener);
		}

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
				// Every touch on the root is consumed. The popup is dismissed only on a release
				// above the panel's top edge.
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
}
