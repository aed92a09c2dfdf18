/*
 * Looks up products by a scanned barcode and shows either the matches or an empty panel in a
 * slide-up popup. Its continue and cart buttons report clicks to the listener passed to the
 * constructor. searchBarcode stores the code and starts an asynchronous search. SearchCallback
 * sets each result's quantity to 1, switches between the result list and the empty panel, and
 * relabels the continue button to match the outcome. A touch released above the content panel
 * dismisses the popup and notifies the outside-click listener. A dismiss clears the results only
 * when an outside-click listener is set.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.SearchResultBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.reccyclerview.ScanResultAdapter;

public class ScanResultPopup extends SafePopupWindow {


    private RecyclerView recyclerView;

    private ScanResultAdapter productAdapter;

    private LinearLayout contentLayout;

    private FrameLayout emptyLayout;

    private TextView emptyText;

    private TextView continueButton;

    private TextView cartButton;

    private View popupView;

    /**
     * Height the caller passes in; the content panel gets 70% of it.
     */
    private int contentHeight = 0;

    private OnOutsideClickListener outsideClickListener;

    private OnSearchFinishedListener searchListener;

    /**
     * Kept so the empty message can name the barcode that found nothing.
     */
    private String scannedCode;

    public ScanResultPopup(Context context, View.OnClickListener listener) {

        super(context);
        initViews(context, listener);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popupView.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setSearchListener(OnSearchFinishedListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOutsideClickListener(OnOutsideClickListener listener) {
        this.outsideClickListener = listener;
    }

    /**
     * The panel height is the given height times 0.7, truncated to an int: 1920 gives 1344. The
     * space left above the panel is where a tap dismisses the popup.
     */
    public void setContentHeight(int height) {
        this.contentHeight = height;
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = (int) (contentHeight * 0.7);
        contentLayout.setLayoutParams(params);
    }


    public void searchBarcode(String barcode) {

        // A null or empty barcode is ignored, leaving the previous code and results on screen.
        if (TextUtils.isEmpty(barcode) == false) {
            this.scannedCode = barcode;
            ApiRequests2.searchProductsSorted(context, barcode, "", 1, new SearchCallback());
        }
    }

    class SearchCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean searchResultBean) {
            // Runs before the views update, on every successful response including empty ones.
            // onFailure does not call it.
            if (searchListener != null) {
                searchListener.onSearchFinished();
            }
            if (searchResultBean != null) {
                if (searchResultBean.getData() != null && searchResultBean.getData().getList() != null && searchResultBean.getData().getList().size() > 0) {
                    // Changes the response's own product objects, so the adapter receives them
                    // with the quantity already set.
                    for (int i = 0; i < searchResultBean.getData().getList().size(); i++) {
                        //默认数量为1
                        searchResultBean.getData().getList().get(i).setNum("1");
                    }
                    productAdapter.updateData(searchResultBean.getData().getList(), true);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The continue label reads as adding more after a hit and as scanning again
                    // after a miss or a failure.
                    continueButton.setText("继续添加");
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setText("条码：" + scannedCode + "\n未查询到该商品");
                    continueButton.setText("重新扫码");
                }
            } else {
                //因为该条码未查询到，也就是说没有数据
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setText("条码：" + scannedCode + "\n未查询到该商品");
                continueButton.setText("重新扫码");
            }
        }

        @Override
        public void onFailure(SearchResultBean searchResultBean) {
            // A failed request shows a generic message that leaves out the barcode.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText("查询失败");
            continueButton.setText("重新扫码");
        }


        @Override
        public void onKickOut() {

        }
    }

    private void initViews(Context context, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_scan, null);
        contentLayout = (LinearLayout) popupView.findViewById(R.id.pop_layout);
        recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_zonghe);
        // A staggered grid with one span, which lays the results out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        productAdapter = new ScanResultAdapter(context);
        recyclerView.setAdapter(productAdapter);

        emptyLayout = (FrameLayout) popupView.findViewById(R.id.no_data);
        emptyText = (TextView) popupView.findViewById(R.id.tv_no_data);
        continueButton = (TextView) popupView.findViewById(R.id.tv_continue);
        cartButton = (TextView) popupView.findViewById(R.id.tv_car);
        // Both buttons report to the single listener passed to the constructor.
        continueButton.setOnClickListener(listener);
        cartButton.setOnClickListener(listener);


        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应点击事件
        this.setFocusable(true);
        // Marks the popup as not needing input-method interaction, so it may be placed over the
        // soft keyboard.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // 设置PopupWindow的背景
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white_trans)));
        // 点击内容区域上方时关闭弹窗
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the popup root, as is event.getY for this listener. With
                // the panel top at 576 px, a release at y 300 dismisses and one at y 800 does not.
                int height = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked, so a gesture counts by where the finger is lifted,
                // not where it went down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // dismiss runs first, so the dismiss listener has already cleared the
                        // results when onOutsideClick is called.
                        dismiss();
                        if (outsideClickListener != null) {
                            outsideClickListener.onOutsideClick();
                        }
                    }
                }
                // Returning true consumes every touch that reaches the root, including touches
                // inside the panel that no child handled.
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The results are cleared only when an outside-click listener has been set.
                // Otherwise they stay in the adapter until the next search replaces them.
                if (outsideClickListener != null) {
                    productAdapter.clearItems();
                }
            }
        });

    }


    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }

    public interface OnOutsideClickListener {
        void onOutsideClick();
    }

    public interface OnSearchFinishedListener {
        void onSearchFinished();
    }
}
