/*
 * A full-screen popup that shows a grid of choices, slides its content in from the bottom when
 * shown, and passes the tapped grid position to the ItemSelectListener given at construction.
 * Items appear only once setAdapter supplies the grid's data. A touch released above the
 * pop_layout panel dismisses the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class ExpressCompanyPopup extends SafePopupWindow {
	private View	    contentView;
	private Context	  mContext;
	private GridView gridView;

	public interface ItemSelectListener{
		void onItemSelect(int position);
	}

	public ExpressCompanyPopup(Context context, final ItemSelectListener listener){
		super(context);
		this.mContext = context;
		initView(context, listener);
	}

	/***
	 * 动画效果在这里展示
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y){
		// The animation is started on the content view before the window is shown, so it plays
		// when the view is attached.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
		contentView.startAnimation(animation);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setAdapter(BaseAdapter adapter) {
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView(Context context, final ItemSelectListener listener){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_express_company, null);

		gridView = (GridView)contentView.findViewById(R.id.gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null listener is allowed; taps then do nothing.
				if(listener != null){
					listener.onItemSelect(position);
				}
			}
		});

		setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 点空白处时，隐藏掉pop窗口
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.white_trans));
		this.setBackgroundDrawable(dw);

		// 点击内容区域上方时关闭弹窗
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event){
				// The panel's top edge is compared with the touch's y in content-view coordinates,
				// and a smaller y is taken as the dimmed area above the panel. Returning true
				// consumes every touch, and only the release is acted on.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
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

	public void scrollGrid(int x, int y) {
		gridView.scrollTo(x, y);
	}

	/**
	 * Adds one measured item height per row: one at each full row, and one more for a trailing
	 * partial row. With 5 items and 3 columns, rows end at i=2 and at the last item i=4, giving
	 * two heights. columnCount must be positive because it is used as a modulus.
	 */
	public void adjustGridHeight(int columnCount, GridView gridView) {
		int totalHeight = 0;
		int width = 0;
		BaseAdapter adapter = (BaseAdapter)gridView.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			width = listItem.getMeasuredWidth();
			if ((i + 1) % columnCount == 0) {
				// From Jelly Bean on, each full row also adds the grid's vertical spacing; earlier
				// versions instead get a flat 20 pixels after the loop.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					totalHeight += listItem.getMeasuredHeight() + gridView.getVerticalSpacing();
				} else {
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			if (i + 1 == count && (i + 1) % columnCount != 0) {
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			totalHeight += 20;
		}

		if (adapter.getCount() < columnCount) {
			gridView.setNumColumns(adapter.getCount());
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// Width is the last item's measured width times the number of columns actually used.
		params.width = width * Math.min(adapter.getCount(), columnCount);
		gridView.setLayoutParams(params);
	}
}
