/*
 * A full-screen popup that lists gifts from a GiftSelectAdapter, where the user must pick a
 * required number before confirming. Row taps are passed by index to the IndexSelectListener, and
 * the popup does not change the selection itself; it reads each item's isSelect flag only when
 * confirm is pressed. On confirm it collects the selected ids and builds a text summary. It hands
 * both to the GiftConfirmListener once the adapter's selected count reaches its maximum. Showing
 * the popup first caps the list height at three rows.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.GiftSelectAdapter;
import com.dorsarel.base.SafePopupWindow;

import java.util.LinkedHashSet;

public class GiftListPopup extends SafePopupWindow {
	private String					         selectedKey;
	private TextView				         titleView;
	private TextView				         numView;
	private TextView				         orderDescView;
	private ImageView				         closeView;
	private GiftSelectAdapter		     adapter;
	private Integer					         selectedCount	= 1;
	private GiftConfirmListener	     confirmListener;
	private Context                  mContext;
	private View					           rootView;
	private ListView				         listView;
	private Button					         confirmButton;
	/**
	 * Persists across confirm presses. Each press adds the ids of selected items and removes those
	 * of unselected ones, and the set keeps insertion order.
	 */
	private LinkedHashSet<Integer>   selectedIds	= new LinkedHashSet<Integer>();

	public GiftListPopup(Context context, final IndexSelectListener listener){
		super(context);
		this.mContext = context;
		initView(context, listener);
	}

	/***
	 * 动画效果在这里展示
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y){
		// The height is set here, before showing, so it reflects whatever adapter setAdapter
		// attached.
		adjustListHeight(listView);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
		rootView.startAnimation(animation);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setConfirmListener(GiftConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setAdapter(GiftSelectAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void updateCount(String key, Integer count) {
		this.selectedCount = count;
		// Rewrites the heading with the required pick count, so a count of 2 puts 2 into the
		// sentence.
		numView.setText("*请从以下商品中任选" + selectedCount + "件*");
	}

	private void initView(Context context, final IndexSelectListener listener){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_gift_list, null);
		closeView = (ImageView)rootView.findViewById(R.id.close);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		numView = (TextView)rootView.findViewById(R.id.tv_num);
		orderDescView = (TextView)rootView.findViewById(R.id.tv_order_desc);
		listView = (ListView)rootView.findViewById(R.id.lv_discount);
		confirmButton = (Button)rootView.findViewById(R.id.confirm);
		// Gives the confirm handler a non-null adapter before setAdapter is called; only
		// setAdapter attaches an adapter to the list view.
		adapter = new GiftSelectAdapter(mContext);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				if(listener != null){
					listener.onIndexSelect(position);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				String orderDesc = "";
				for(int i = 0; i < adapter.getItems().size(); i++){
					if(adapter.getItems().get(i).isSelect()){
						selectedIds.add(Integer.valueOf(adapter.getItems().get(i).getId()));
						// Names longer than 17 characters are cut to 17 and followed by an
						// ellipsis. A 20-character name becomes its first 17 characters, then "...
						// x " and the quantity. Each selected item adds one line.
						if(!TextUtils.isEmpty(adapter.getItems().get(i).getProductName())&&adapter.getItems().get(i).getProductName().length()>17){
							orderDesc += adapter.getItems().get(i).getProductName().substring(0,17) +"... x "+ adapter.getItems().get(i).getNum() + "\n";
						}else{
							orderDesc += adapter.getItems().get(i).getProductName()+" x "+ adapter.getItems().get(i).getNum() + "\n";
						}
					}else{
						selectedIds.remove(Integer.valueOf(adapter.getItems().get(i).getId()));
					}
				}
				// Without a confirm listener the button only updates selectedIds. If fewer than
				// maxCount gifts are picked, a toast shows how many remain (max 3 with 1 selected
				// reports 2), and the popup stays open.
				if(confirmListener != null){
					if(adapter.selectedCount < adapter.maxCount){
						ToastUtils.show(mContext, "还有" + (adapter.maxCount - adapter.selectedCount) + "件赠品没选哦");
					}else{
						confirmListener.onConfirm(selectedIds, orderDesc);
						dismiss();
					}
				}
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dismiss();
			}
		});

		setContentView(rootView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.rgb_44666666));
		this.setBackgroundDrawable(dw);
	}

	public void scrollListTo(int x, int y) {
		listView.scrollTo(x, y);
	}

	public void adjustListHeight(ListView childList) {
		int totalHeight = 0;
		ListAdapter adapter = childList.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		// At most three rows are measured, so longer lists scroll inside a three-row area.
		// Dividers are added only between measured rows, and none for an empty list.
		if (count > 3) {
			count = 3;
		}else{
			count = adapter.getCount();
		}
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, childList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = childList.getLayoutParams();
		params.height = totalHeight + (childList.getDividerHeight() * Math.max(0, count - 1));
		childList.setLayoutParams(params);
	}

	public interface IndexSelectListener {
		void onIndexSelect(int index);
	}

	public interface GiftConfirmListener {
		void onConfirm(LinkedHashSet<Integer> selectedIds, String descr);
	}
}
