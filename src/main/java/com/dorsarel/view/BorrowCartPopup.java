/*
 * Shows the borrow cart as a full-screen popup over a ReadCardActivity, listing cart rows through
 * a ReadCardCarAdapter and offering clear, apply and borrow actions. setAdapter must run before
 * the popup is shown or clicked, because the list, the row-height fix and the clear and borrow
 * actions all read the adapter. When the adapter reports a change, the cart is fetched again and
 * LoadCartCallback recounts the books, updates the adapter and the count label, tells the
 * CountChangedListener, and closes the popup once the count reaches zero. bindCardInfo picks which
 * bottom panel shows from the card status, and the borrow action hands the in-stock items to
 * ReadCardOrderConfirmActivity.
 */
package com.dorsarel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ReadCardActivity;
import com.dorsarel.activity.ReadCardOrderConfirmActivity;
import com.dorsarel.adapter.ReadCardCarAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ReadCardCarListBean;
import com.dorsarel.bean.ReadCardInfoBean;
import com.dorsarel.bean.ReadCardProductBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 借阅购物车
 */
public class BorrowCartPopup extends SafePopupWindow implements View.OnClickListener {
    private ListView listView;
    private TextView tvCarNum,tvAllMoney, tvDeposit, tvDay;
    private LinearLayout llClear, llJieyue;
    private LinearLayout llBanli;
    private View popView;
    private ReadCardCarAdapter adapter;
    private LinearLayout popLayout;
    private ReadCardActivity activity;
    private ConfirmDialog2 confirmDialog;
    private BorrowClickListener borrowClickListener;
    private ReadCardInfoBean cardInfoBean;
    private CountChangedListener countChangedListener;
    /**
     * Total books in the cart, summed from each row's borrowNum by LoadCartCallback; setCount
     * overwrites it and ClearCartCallback resets it to zero.
     */
    private int count=0;
    /**
     * Reused list that is rebuilt on every getSelectedProducts call, so a list returned earlier
     * changes when the method runs again.
     */
    private List<ReadCardProductBean> selectedProducts = new ArrayList<>();
    private List<OrderConfirmListBean> confirmProducts = new ArrayList<>();

    /**
     * The context must be a ReadCardActivity, since it is cast here; the listener receives the
     * position of a tapped list row.
     */
    public BorrowCartPopup(Context context, ItemSelectedListener listener) {
        super(context);
        activity = (ReadCardActivity) context;
        initView(context, listener);
    }

    public void setBorrowClickListener(BorrowClickListener borrowClickListener) {
        this.borrowClickListener = borrowClickListener;
    }

    /**
     * Invoked when the ll_banli row is tapped; the popup then dismisses itself.
     */
    public interface BorrowClickListener {
        void onBorrow();
    }

    public void setCountChangedListener(CountChangedListener countChangedListener) {
        this.countChangedListener = countChangedListener;
    }

    /**
     * Receives the new book total after a cart reload or after a successful clear.
     */
    public interface CountChangedListener {
        void onCountChanged(int count);
    }


    /**
     * The adapter must be a ReadCardCarAdapter or the cast throws. The label here uses the
     * adapter's row count, whereas reloads show the summed borrowNum, so a single row holding 3
     * books reads 1 here and 3 after a reload.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        this.adapter = (ReadCardCarAdapter) baseAdapter;
        listView.setAdapter(adapter);
        tvCarNum.setText("共计"+adapter.getCount()+"册");
        // Any change reported by the adapter triggers a fresh cart fetch, and LoadCartCallback
        // handles its result.
        adapter.setOnChangeListener(new ReadCardCarAdapter.ChangeListener() {
            @Override
            public void onChanged() {
                CardRequestManager.getCarList(context, new LoadCartCallback());
            }
        });
    }

    /**
     * Only the field and the label are updated; the CountChangedListener is not told.
     */
    public void setCount(int count) {
        this.count=count;
        tvCarNum.setText("共计"+count+"册");
    }

    /**
     * Status "1" shows the ll_jieyue panel. Status "9", or a missing card info or status while
     * borrow info is present, shows the ll_banli panel with the summed fee. Any other status
     * changes nothing. Fee and deposit must be integer strings for Integer.valueOf.
     */
    public void bindCardInfo( ReadCardInfoBean cardInfoBean){
        this.cardInfoBean=cardInfoBean;
        if (cardInfoBean.getData()!=null){
            if (cardInfoBean.getData().getCardInfo()!=null&& cardInfoBean.getData().getCardInfo().getStatus()!=null){
                switch(cardInfoBean.getData().getCardInfo().getStatus()){
                    case "1":
                        llBanli.setVisibility(View.GONE);
                        llJieyue.setVisibility(View.VISIBLE);
                        // The day hint appears only for a numeric dayDiff below 30: "20" shows it,
                        // while "30" or an empty value hides it.
                        if (!TextUtils.isEmpty(cardInfoBean.getData().getCardInfo().getDayDiff())&&Integer.valueOf(cardInfoBean.getData().getCardInfo().getDayDiff())<30){
                            tvDay.setVisibility(View.VISIBLE);
                            tvDay.setText("（您的借阅卡目前最长可借"+cardInfoBean.getData().getCardInfo().getDayDiff()+"天）");
                        }else {
                            tvDay.setVisibility(View.GONE);
                        }
                        break;
                    case "9":
                        llBanli.setVisibility(View.VISIBLE);
                        llJieyue.setVisibility(View.GONE);
                        // Annual fee and deposit are added as integers before formatting, so "100"
                        // and "50" become "150"; setPriceText then restyles the text already set.
                        tvAllMoney.setText(""+BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf(cardInfoBean.getData().getBorrowInfo().getAnnualFee())+Integer.valueOf(cardInfoBean.getData().getBorrowInfo().getDeposit())),"1"));
                        StringUtils.setPriceText(context,tvAllMoney,tvAllMoney.getText().toString(),"2");
                        // stripTrailingZeros followed by toPlainString drops trailing zeros
                        // without switching to exponent notation, so 50.00 prints as 50.
                        tvDeposit.setText("（含"+BigDecimalUtils.multiplyPercent(cardInfoBean.getData().getBorrowInfo().getDeposit(),"1").stripTrailingZeros().toPlainString()+"元押金）"+"/ 一年内免费借阅");
                        break;
                }
            }else if (cardInfoBean.getData().getBorrowInfo()!=null) {

                llBanli.setVisibility(View.VISIBLE);
                llJieyue.setVisibility(View.GONE);
                tvAllMoney.setText(""+BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf(cardInfoBean.getData().getBorrowInfo().getAnnualFee())+Integer.valueOf(cardInfoBean.getData().getBorrowInfo().getDeposit())),"1"));
                StringUtils.setPriceText(context,tvAllMoney,tvAllMoney.getText().toString(),"2");
                tvDeposit.setText("（含"+BigDecimalUtils.multiplyPercent(cardInfoBean.getData().getBorrowInfo().getDeposit(),"1").stripTrailingZeros().toPlainString()+"元押金）"+"/ 一年内免费借阅");


            }
        }
    }

    /**
     * Handles the cart reload that the adapter's change listener starts.
     */
    class LoadCartCallback implements ApiCallback<ReadCardCarListBean> {

        @Override
        public void onSuccess(ReadCardCarListBean response) {
            if (response != null && response.getData() != null) {
               // The total is rebuilt from zero each time, so rows with borrowNum 2 and 3 give 5.
               // Each borrowNum must be an integer string.
               count=0;
               for (int i=0;i<response.getData().size();i++){
                   count=count+Integer.valueOf(response.getData().get(i).getBorrowNum());
               }
                tvCarNum.setText("共计" + count +"册");
                adapter.updateData(response.getData());
                if (countChangedListener != null) {
                    countChangedListener.onCountChanged(count);
                }
            }else {
                // With no data the adapter keeps its old rows and the listener is not called; only
                // the label resets.
                count=0;
                tvCarNum.setText("共计"+count +"册");
            }
            // An empty result closes the popup, whether the data was missing or every row summed
            // to zero.
            if (count==0){
                dismiss();
            }
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(ReadCardCarListBean response) {

        }
    }


    /**
     * Sizes the list from the current adapter before the popup appears, then plays the slide-in
     * animation on the content view.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        fixListViewHeight(listView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Copies only rows whose inventory parses above zero into new beans, so out-of-stock rows
     * never reach the order; inventories 0, 2 and 1 yield two entries. The same list object is
     * returned each time.
     */
    public List<ReadCardProductBean> getSelectedProducts() {
        selectedProducts.clear();
        confirmProducts.clear();
        if (adapter.getItems().size() > 0) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (Integer.valueOf(adapter.getItems().get(i).getInventory())>0){
                    ReadCardProductBean readCardProductBean=new ReadCardProductBean();
                    readCardProductBean.setId(adapter.getItems().get(i).getId());
                    readCardProductBean.setBorrowProductId(adapter.getItems().get(i).getBorrowProductId());
                    readCardProductBean.setProductId(adapter.getItems().get(i).getProductId());
                    readCardProductBean.setPname(adapter.getItems().get(i).getPname());
                    readCardProductBean.setThumbnail(adapter.getItems().get(i).getThumbnail());
                    readCardProductBean.setPrice(adapter.getItems().get(i).getPrice());
                    readCardProductBean.setBorrowNum(adapter.getItems().get(i).getBorrowNum());
                    selectedProducts.add(readCardProductBean);
                }
            }
        }
        return selectedProducts;
    }


    /**
     * The clear and borrow actions read adapter items, so setAdapter must have run first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_clear:
                // Clearing needs a non-empty cart, a network connection and a logged-in user,
                // checked in that order; a missing login sends the user to log in instead.
                if (adapter.getItems().size() > 0) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        if (UserManager.getInstance(activity).isLogined()) {
                            // The dialog is built once and then reused; its confirm sends the
                            // clear request, which ClearCartCallback handles.
                            if (confirmDialog == null) {
                                confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                        CardRequestManager.clearCart(context, new ClearCartCallback());
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }).setContent("确定清空借阅袋吗？");
                            }
                            confirmDialog.show();
                        } else {
                            LoginManager.getInstance(activity).goToLogin();
                        }
                    }else {
                        ToastUtils.show(activity, R.string.network_unavailable);
                    }
                }
                break;
                case R.id.ll_banli:
                    // Without a listener the tap does nothing and the popup stays open.
                    if (borrowClickListener!=null){
                        borrowClickListener.onBorrow();
                        dismiss();
                    }
                    break;
            case R.id.ll_jieyue:
                if (UserManager.getInstance(context).isLogined()){
                    // Needs card info and at least one in-stock item. getSelectedProducts runs
                    // again for the start call and rebuilds the same list. The cast to
                    // Serializable holds because that list is an ArrayList.
                    if (cardInfoBean!=null&& cardInfoBean.getData()!=null&&cardInfoBean.getData().getCardInfo()!=null&&getSelectedProducts().size()>0){
                        dismiss();
                        ReadCardOrderConfirmActivity.start(context, cardInfoBean.getData().getCardInfo().getBorrowId(),cardInfoBean.getData().getCardInfo().getLeftDeposit(),
                                cardInfoBean.getData().getCardInfo().getDamages(),cardInfoBean.getData().getStoreInfo(), (Serializable) getSelectedProducts());
                    }else {
                        ToastUtils.show(context,"请确认所选书目是否有效可借阅");
                    }
                }else {
                    // Here the context is cast to Activity for the login call.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
                break;
        }
    }

    /**
     * On a successful clear, empties the adapter's item list in place, zeroes the count, notifies
     * the listener and closes the popup; a failure leaves everything as it is.
     */
    class ClearCartCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            adapter.getItems().clear();
            count=0;
            if (countChangedListener!=null){
                countChangedListener.onCountChanged(count);
            }
            dismiss();
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(BaseResponse response) {
        }
    }

    /**
     * Inflates the layout, binds the views, routes the three action rows to onClick and forwards
     * list row taps to the ItemSelectedListener. The popup covers the whole screen, takes focus
     * and uses a tinted background.
     */
    private void initView(Context context, ItemSelectedListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.pop_read_card_car, null);
        popLayout = popView.findViewById(R.id.pop_layout);

        llClear = popView.findViewById(R.id.ll_clear);
        llJieyue = popView.findViewById(R.id.ll_jieyue);
        tvDay = popView.findViewById(R.id.tv_day);

        llBanli = popView.findViewById(R.id.ll_banli);
        tvAllMoney = popView.findViewById(R.id.tv_all_money);
        tvDeposit = popView.findViewById(R.id.tv_yajin);

        llClear.setOnClickListener(this);
        llBanli.setOnClickListener(this);
        llJieyue.setOnClickListener(this);
        tvCarNum = popView.findViewById(R.id.tv_car_num);
        listView = popView.findViewById(R.id.select_address);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);

        // A release above the top of pop_layout counts as a tap outside the panel and dismisses
        // the popup; returning true consumes every touch on the root view.
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void scrollTo(int x, int y) {
        listView.scrollTo(x, y);
    }

    /**
     * Shows at most 5 rows. Each row is measured unconstrained, and the heights are summed plus
     * one divider between each pair, so 3 rows of 100px with a 2px divider give 304. Returns early
     * when there is no adapter.
     */
    public void fixListViewHeight(ListView listView) {
        //获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        //固定列表高度
        //最多显示条目
        int count=0;
        if (listAdapter.getCount()>5){
            count=5;
        }else {
            count=listAdapter.getCount();
        }
        int totalHeight = 0;

        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);  //计算子项View 的宽高
            //统计所有子项的总高度
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (count-1));
        listView.setLayoutParams(params);
    }


    /**
     * Receives the position of a tapped cart row.
     */
    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
