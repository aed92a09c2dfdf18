/*
 * Shows the store's shopping cart as a full-screen popup over a JinhuoActivity, mirroring the
 * server's cart in a ShopCarAdapter and keeping the item count, total price and discount text in
 * step with the host activity. Selection changes flow one way: the select-all button asks the
 * server to change selection, UpdateCartCallback then applies the change locally, and
 * recalculatePrice rebuilds the selected product list, the checkout order and the discount request
 * whose reply sets the displayed total. setStore and setAdapter must be called before the cart is
 * used, because click handlers and callbacks read storeId and cartAdapter. Checkout sends the
 * order list built by the last recalculation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.activity.OrderConfirmActivity;
import com.dorsarel.adapter.ShopCarAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The context field read in showAtLocation and the callbacks is inherited from SafePopupWindow.
 */
public class CartPopupWindow extends SafePopupWindow {
    private View contentView;

    private ListView listView;
    private ImageView closeButton;
    private ImageView selectAllButton;
    private LinearLayout clearLayout;
    private TextView titleView;
    private TextView checkoutButton;

    private String storeId;

    /**
     * Holds the server's cart total, set by CartListCallback or setCarNum, and is reported to the
     * activity with each price update.
     */
    private int carNum = 0;

    private TextView carNumView;
    private TextView totalPriceView;//总金额
    private TextView freightView;//运费
    /**
     * Rebuilt by every recalculatePrice call from the selected rows only; the checkout button
     * reads it, so it reflects the last recalculation rather than the adapter directly.
     */
    private List<ProductBean> products = new ArrayList<>();
    private StoreBean store;

    //是否全选
    private boolean allSelected = false;

    /**
     * Product id and quantity pairs sent to the discount request; cleared and refilled on each
     * recalculation.
     */
    private List<ProductParamBean> productParams = new ArrayList<>();

    private ShopCarAdapter cartAdapter;

    /**
     * Cast from the constructor's context, which therefore must be a JinhuoActivity; it receives
     * updateTotal after each price change.
     */
    private JinhuoActivity activity;
    private String titleText;
    private String deliveryTypeList;
    /**
     * These three flags are recomputed on each checkout click from the selected products' delivery
     * types, and checkout goes ahead only if one of them ends true.
     */
    private  boolean allSelf = false;//是否全部是上门自提
    private  boolean allExpress = false;//是否全是快递配送
    private  boolean allSelectable = true;//是否全部为两种方式均可

    /**
     * Holds at most one entry, for the current store, built by recalculatePrice and passed to the
     * order confirmation screen.
     */
    private List<OrderConfirmListBean> orderList = new ArrayList<>();


    public CartPopupWindow(Context context, final OnCartItemClickListener listener) {
        super(context);
        // Throws ClassCastException for any other context type, so the popup can only be created
        // from that activity.
        activity = (JinhuoActivity) context;
        initView(context, listener);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Sizes the list to the current rows before showing, so the height tracks items added
        // since the last show.
        adjustListHeight(listView);

        Animation inAnimDown = AnimationUtils.loadAnimation(context,
                R.anim.bottom_in);
        contentView.startAnimation(inAnimDown);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 全选
     */
    private void selectAllItems() {
        //全选
        if (cartAdapter.getItems().size() > 0){
            // Runs after the server accepted the select-all request, so allSelected already holds
            // the new target state. Selecting marks rows whose inventory is blank or parses above
            // zero, while a row with inventory "0" keeps its old status; deselecting clears every
            // row. Inventory must be blank or numeric, otherwise Double.valueOf throws.
            if (allSelected){
                for (int i = 0; i < cartAdapter.getItems().size(); i++) {
                    if (!TextUtils.isEmpty(cartAdapter.getItems().get(i).getProduct().getInventory()) ) {
                        if (Double.valueOf(cartAdapter.getItems().get(i).getProduct().getInventory()) > 0){
                            cartAdapter.getItems().get(i).setSelectStatus("1");
                        }
                    }else {
                        cartAdapter.getItems().get(i).setSelectStatus("1");
                    }
                }
                selectAllButton.setImageResource(R.mipmap.xuanzhong);
                cartAdapter.notifyDataSetChanged();
            }else {
                for (int i = 0; i < cartAdapter.getItems().size(); i++) {
                    cartAdapter.getItems().get(i).setSelectStatus("0");
                }
                selectAllButton.setImageResource(R.mipmap.xuanzhong3);
                cartAdapter.notifyDataSetChanged();
            }
        }
        // Recalculates even when the list is empty, which resets the price display to zero and
        // reports it to the activity.
        recalculatePrice();
    }

    /**
     * Sets allSelected true only when every selectable row (blank inventory or inventory above
     * zero) has status "1"; out-of-stock rows are ignored. Example: rows 5/selected, 0/unselected
     * and blank/selected give true, while making the blank row unselected gives false at that row
     * and stops the loop. With no rows the loop does nothing and the previous value decides the
     * icon.
     */
    private void refreshSelectAllState(){
        for (int i = 0; i < cartAdapter.getItems().size(); i++) {
            if (!TextUtils.isEmpty(cartAdapter.getItems().get(i).getProduct().getInventory())) {
                if (Double.valueOf(cartAdapter.getItems().get(i).getProduct().getInventory()) > 0) {
                    if (!"1".equals(cartAdapter.getItems().get(i).getSelectStatus())) {
                        allSelected = false;
                        break;
                    } else {
                        allSelected = true;
                    }
                }
            } else {
                if (!"1".equals(cartAdapter.getItems().get(i).getSelectStatus())) {
                    allSelected = false;
                    break;
                } else {
                    allSelected = true;
                }
            }
        }
        if (allSelected){
            allSelected = true;
            selectAllButton.setImageResource(R.mipmap.xuanzhong);
        }else {
            allSelected = false;
            selectAllButton.setImageResource(R.mipmap.xuanzhong3);
        }
    }

    /**
     * The adapter must be a ShopCarAdapter or the cast fails; this call also wires the adapter's
     * callbacks, so it has to come before any method that reads cartAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        cartAdapter = (ShopCarAdapter) adapter;
        listView.setAdapter(cartAdapter);

        //选中状态变化的回调
        cartAdapter.setCheckListener(new ShopCarAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                // Mirrors the adapter's own all-checked verdict into the flag and the icon without
                // recalculating the price.
                if(isCheck){
                    allSelected = true;
                    selectAllButton.setImageResource(R.mipmap.xuanzhong);
                }else{
                     allSelected = false;
                    selectAllButton.setImageResource(R.mipmap.xuanzhong3);
                }
            }
        });
        //刷新的回调
        cartAdapter.setRefreshListener(new ShopCarAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the whole cart for the current store; CartListCallback replaces the
                // adapter data and recomputes the totals.
                ApiRequests2.getCarList(context, storeId, new CartListCallback());
            }
        });
    }

    /**
     * Refreshes the icon before recalculating so both reflect the same adapter state;
     * recalculatePrice may start a discount request that updates the total later.
     */
    public void setCarNum(int value){
        carNum = value;
        carNumView.setText(""+carNum);
        //刷新全选按钮选中状态
        refreshSelectAllState();
        recalculatePrice();//重新计算总价
    }

    public void setTitle(String title){
        titleText = title;
        if (!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }

    }
    /**
     * store must be non-null; its id becomes storeId, which gates the clear button and scopes the
     * cart reload.
     */
    public void setStore(StoreBean store){
        this.store = store;
        storeId = this.store.getId();
    }


    /**
     * 重新计算总价
     */
    public List<ProductBean> recalculatePrice(){
        // Shows zero first so the display is not stale while the discount request is pending; the
        // real total arrives later through DiscountCallback. The returned list is the products
        // field itself, which the next call clears.
        totalPriceView.setText("¥ "+ "0.00");
        products.clear();
        orderList.clear();

        if (cartAdapter.getItems().size() > 0){
            //筛选出已经选中的商品
            List<ProductBean> productList = new ArrayList<>();
            ProductBean productBean ;
            for (int i = 0; i < cartAdapter.getItems().size(); i++) {
                // Only rows with select status "1" are copied; each becomes a fresh ProductBean
                // holding id, name, thumbnail, current price, quantity, delivery type and minimum
                // quantity, and that same object goes into both products and the order list.
                if ("1".equals(cartAdapter.getItems().get(i).getSelectStatus())) {
                    String num = cartAdapter.getItems().get(i).getNum();
                    productBean  = new ProductBean();
                    productBean .setId(cartAdapter.getItems().get(i).getProductId());
                    productBean.setName(cartAdapter.getItems().get(i).getProduct().getName());
                    productBean.setThumbnail(cartAdapter.getItems().get(i).getProduct().getThumbnail());
                    productBean.setPriceNow(cartAdapter.getItems().get(i).getProduct().getPriceNow());
                    productBean.setNum(cartAdapter.getItems().get(i).getNum());
                    productBean.setDeliveryType(cartAdapter.getItems().get(i).getProduct().getDeliveryType());
                    productBean.setLimitMinNum(cartAdapter.getItems().get(i).getProduct().getLimitMinNum());
                    products.add(productBean);//用于商品参数计算优惠时用
                    productList.add(productBean);//用于结算订单
                }
            }

            // The entry is marked as a restock order for this store and is added only when
            // something is selected, so orderList stays empty otherwise.
            if (productList.size() >0){
                OrderConfirmListBean orderConfirmListBean = new OrderConfirmListBean();
                orderConfirmListBean.setStore(store);
                orderConfirmListBean.setJinHuo(true);
                orderConfirmListBean.setProductBeanList(productList);
                orderList.add(orderConfirmListBean);
            }

            productParams.clear();
            boolean reachedLastProduct = false;
            Logger.debug("=====for=1==",""+products.size());
            for (int i = 0; i < products.size(); i++) {
                ProductParamBean productParamBean = new ProductParamBean();
                productParamBean.setProductId(products.get(i).getId());
                productParamBean.setNum(products.get(i).getNum());
                Logger.debug("========",""+products.get(i).getNum());
                productParams.add(productParamBean);
                // reachedLastProduct ends true exactly when products is non-empty, so the discount request is
                // only sent when at least one item is selected.
                if (i == products.size()-1){
                    reachedLastProduct = true;
                }
            }
            if (reachedLastProduct){
                // Sends one request covering all selected products; the reply, not this method,
                // writes the total and the discount text.
                ApiRequests2.getDiscount(context,productParams, new DiscountCallback());
            }else {
                totalPriceView.setText("¥ "+ "0.00");
                titleView.setText("优惠" + "0.00" + "元");
                activity.updateTotal(carNum,totalPriceView.getText().toString());
            }
        }else {
            // With an empty cart no request is made, so the zero totals are shown and reported
            // here directly.
            totalPriceView.setText("¥ "+ "0.00");
            titleView.setText("优惠" + "0.00" + "元");
            activity.updateTotal(carNum,totalPriceView.getText().toString());
        }


        return products;
    }

    /**
     * Applies the server's discount quote to the total and the discount label, then reports the
     * count and the displayed total to the activity.
     */
    class DiscountCallback implements ApiCallback<DiscountBean> {

        @Override
        public void onSuccess(DiscountBean result) {
            // The first available discount wins and stops the loop, and each unavailable entry
            // before it shows the original goods price with zero discount. Example: entries
            // [unavailable, available] end showing the second entry's total and discount; if no
            // entry is available, the original price remains. Values pass through
            // BigDecimalUtils.multiplyPercent with "1" before display.
            if (result.getData().getList() != null && result.getData().getList().size() > 0){
                for (int i = 0; i < result.getData().getList().size(); i++) {
                    if (result.getData().getList().get(i).isAvailable()){//如果其中有一个优惠是可用的，就显示这个
                        totalPriceView.setText("¥ "+ BigDecimalUtils.multiplyPercent(result.getData().getList().get(i).getTotalGoodsPrice()+"","1"));
                        titleView.setText("优惠" + BigDecimalUtils.multiplyPercent((result.getData().getList().get(i).getDiscountPrice()),"1") + "元");
                        break;
                    }else {
                        //不可用时显示原价
                        totalPriceView.setText("¥ "+ BigDecimalUtils.multiplyPercent(result.getData().getTotalGoodsOriginalPrice(),"1"));
                        titleView.setText("优惠" + "0.00" + "元");
                    }
                }
            }else {
                totalPriceView.setText("¥ "+ BigDecimalUtils.multiplyPercent(result.getData().getTotalGoodsOriginalPrice(),"1"));
                titleView.setText("优惠" + "0.00" + "元");
            }
            activity.updateTotal(carNum,totalPriceView.getText().toString());
        }

        @Override
        public void onFailure(DiscountBean dataResponse) {
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Runs from the constructor, before setAdapter, so the handlers wired here read cartAdapter
     * only when they fire.
     */
    private void initView(Context context, final OnCartItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_shop_car, null);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        clearLayout = (LinearLayout) contentView.findViewById(R.id.ll_clear);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空购物车
                if (!TextUtils.isEmpty(storeId) && cartAdapter.getItems().size()>0){
                    ApiRequests2.clearCart(context, storeId,new ClearCartCallback());
                }
            }
        });
        checkoutButton = (TextView) contentView.findViewById(R.id.tv_jiesuan);
        freightView = (TextView) contentView.findViewById(R.id.tv_yunfei);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login instead; for logged-in users products comes from the
                // last recalculatePrice, so an empty selection shows a prompt.
                if (UserManager.getInstance(context).isLogined()){
                    if (products.size() > 0){
                        deliveryTypeList = "";
                        boolean reachedLastProduct = false;
                        for (int i = 0; i < products.size(); i++) {
                           // Types are joined with a trailing comma, e.g. "self,express,";
                           // String.split drops the trailing empty element, giving
                           // ["self","express"], for which all three flags end false and checkout
                           // is refused.
                           if (!TextUtils.isEmpty(products.get(i).getDeliveryType())){//有的商品是null，多判断一下
                               deliveryTypeList += products.get(i).getDeliveryType() + ",";
                           }
                            if (i == products.size() - 1){
                                reachedLastProduct = true;
                            }
                        }
                        // reachedLastProduct is always true here because products is non-empty. Each of the
                        // three loops sets its flag true only if every listed type equals "self",
                        // "express" or "all" respectively, so any mix stops checkout.
                        if (!TextUtils.isEmpty(deliveryTypeList) && reachedLastProduct) {
                        String[] deliveryTypes = deliveryTypeList.split(",");
                            for (int i = 0; i < deliveryTypes.length; i++) {
                                if ("self".equals(deliveryTypes[i])) {
                                    allSelf = true;//是否全为上门自提
                                } else {
                                    allSelf = false;
                                    break;
                                }
                            }
                            for (int i = 0; i < deliveryTypes.length; i++) {
                                if ("express".equals(deliveryTypes[i])) {
                                    allExpress = true;//是否全为快递配送
                                } else {
                                    allExpress = false;
                                    break;
                                }
                            }
                            for (int i = 0; i < deliveryTypes.length; i++) {
                                if ("all".equals(deliveryTypes[i])) {
                                    allSelectable = true;//是否全为两种方式均可
                                } else {
                                    allSelectable = false;
                                    break;
                                }
                            }
                            Logger.debug("=======temp=====",deliveryTypeList+"==isAllSelf=="+allSelf+"==isAllExpress=="+allExpress+"==isAll=="+allSelectable);

                            if (allSelf || allExpress || allSelectable) {//如果是提货或者配送的商品类型或者均可配送
                                dismiss();//隐藏弹窗
                                // orderList is an ArrayList, so the cast to Serializable holds;
                                // the confirmation screen receives the entries built by the last
                                // recalculation.
                                OrderConfirmActivity.start(context, "1", (Serializable) orderList); //进入结算页面
                            }else {
                                ToastUtils.show(context, "您选中的商品由于配送方式不同,暂不支持一起结算");
                            }
                        }else {//没有配送方式的数据时也正常进入结算页面
                            dismiss();//隐藏弹窗
                            OrderConfirmActivity.start(context, "1", (Serializable) orderList); //进入结算页面
                        }

                    }else {
                        ToastUtils.showInfo(context, "请先选择商品");
                    }
                }else {
                    // The context is cast to Activity for the login flow; the constructor already
                    // requires a JinhuoActivity.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        selectAllButton = (ImageView) contentView.findViewById(R.id.iv_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped before the request so it holds the target state; UpdateCartCallback
                // applies it to the rows on success or flips it back on failure.
                allSelected = !allSelected;
                String ids = "";
                if (cartAdapter.getItems().size() > 0) {
                    // Builds a comma-terminated id list, e.g. "12,15,", from rows that are not out
                    // of stock, so rows with inventory of zero or below are never sent.
                    for (int i = 0; i < cartAdapter.getItems().size(); i++) {
                            if (!TextUtils.isEmpty(cartAdapter.getItems().get(i).getProduct().getInventory()) ) {
                                if (Double.valueOf(cartAdapter.getItems().get(i).getProduct().getInventory()) > 0){
                                    ids += cartAdapter.getItems().get(i).getId() + ",";
                                }
                            }else {
                                ids += cartAdapter.getItems().get(i).getId() + ",";
                            }
                    }
                    Logger.debug("=======ids===",ids);


                    if (allSelected){
                        if (!TextUtils.isEmpty(ids)){//非空判断，列表有可能都是库存为0的商品，这时就全都不能操作
                            ApiRequests2.updateCartItemSelection(context, "1", ids,new UpdateCartCallback());
                        }
                    }else {
                        // Deselecting sends status "0" with the same id list, again covering only
                        // rows that are not out of stock.
                        ApiRequests2.updateCartItemSelection(context, "0", ids,new UpdateCartCallback());
                    }
                }
            }
        });
        carNumView = (TextView) contentView.findViewById(R.id.tv_car_num);
        totalPriceView = (TextView) contentView.findViewById(R.id.tv_total_price);

        listView = (ListView) contentView.findViewById(R.id.select_address);
        // Row taps are forwarded only by position; selection changes arrive through the adapter's
        // callbacks instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (listener != null) {
                    listener.onItemSelected(position);
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() { // 关闭
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The popup fills the screen, with the dim background covering the area outside
        // pop_layout; being focusable lets it receive key events such as back.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.rgb_44666666)));

        // An ACTION_UP above the top edge of pop_layout, a tap in the dimmed area, dismisses the
        // popup; returning true consumes every touch the content view receives.
        contentView.setOnTouchListener(new View.OnTouchListener() { // 监听退出
            @Override
            public boolean onTouch(
                    View v, MotionEvent event) {
                // 在点击范围内不消失
                int height = contentView.findViewById(R.id.pop_layout)
                        .getTop();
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

    /**
     * Applies a select-all change locally only once the server has accepted it.
     */
    class UpdateCartCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse result) {

            // selectAllItems reads allSelected, already toggled by the click, and then
            // recalculates the price.
            selectAllItems();
        }

        @Override
        public void onFailure(BaseResponse dataResponse) {
            // Undoes the toggle made before the request, so the flag matches the unchanged rows
            // again.
            allSelected = !allSelected;
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Scrolls the list's content by a pixel offset through View.scrollTo rather than by row
     * position.
     */
    public void scrollListTo(int x, int y) {

        listView.scrollTo(x, y);
    }

    /**
     * Sizes the list to at most five rows so longer carts scroll inside it. Example: three rows
     * measured at 120 px with a 2 px divider give 3*120 + 2*2 = 364 px. measure(0, 0) measures
     * each row unconstrained, so its natural height is used.
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount() > 5 ? 5 : listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight()
                * (count - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Implemented by the creator to react to row taps, receiving the tapped row's position.
     */
    public interface OnCartItemClickListener {
        public void onItemSelected(int itemIndex);
    }

    class CartListCallback implements
            ApiCallback<CarListBean> {

        @Override
        public void onSuccess(CarListBean result) {

            // The count is taken from the server total before the list is checked, so it is also
            // set when the cart comes back empty.
            carNum = result.getData().getTotal();
            carNumView.setText(""+carNum);
            // Only the first store group's carts are shown; an empty or missing group clears the
            // adapter, closes the popup and reports a zero price.
            if (result.getData().getList() != null && result.getData().getList().size() > 0
                    && result.getData().getList().get(0).getOrderCarts().size() > 0){
                cartAdapter.updateData(result.getData().getList().get(0).getOrderCarts(), true);

               // Reports the count with the price text still on screen; recalculatePrice then
               // zeroes it, and the discount reply reports the final total.
               activity.updateTotal(carNum,totalPriceView.getText().toString());
               //刷新全选按钮选中状态
               refreshSelectAllState();
               recalculatePrice();//重新计算总价
            }else {
                cartAdapter.clearItems();
                dismiss();
                totalPriceView.setText("¥ "+ "0.00");
                activity.updateTotal(carNum,totalPriceView.getText().toString());
            }

        }

        @Override
        public void onFailure(
                CarListBean dataResponse) {
        }

        @Override
        public void onKickOut() {
        }
    }

    class ClearCartCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse result) {
            // Empties the adapter's own item list in place and reports a count of zero, since the
            // popup is hidden right after clearing.
            cartAdapter.getItems().clear();
            totalPriceView.setText("¥ "+ "0.00");
            titleView.setText("优惠" + "0.00" + "元");
            activity.updateTotal(0,totalPriceView.getText().toString());
            dismiss();
        }

        @Override
        public void onFailure(BaseResponse dataResponse) {
        }

        @Override
        public void onKickOut() {

        }
    }

}
