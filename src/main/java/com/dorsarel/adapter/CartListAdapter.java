/*
 * Shows a cart grouped by shop in an expandable list. Each group row is a shop with a select-all
 * icon and a coupon label, and each child row is one cart line with its price, stock state,
 * promotions, quantity buttons and swipe-to-delete. Taps store the tapped group and child in the
 * groupPosition and childPosition fields, then send a request through ApiRequests2. The callback
 * reads those fields to report the shop to ShopInfoListener, asks CartChangedListener to reload,
 * or broadcasts "getCarNum". Swipe rows that open or close are tracked in openedLayouts and passed
 * to SelectionListener.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.EventCouDanProductActivity;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 购物栏 列表 适配器
 */

public class CartListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, show toasts, start activities, send broadcasts and look up the current
     * user and config.
     */
    private Context context;
    /**
     * The groups. Each entry pairs a store (null for a platform-run shop) with its cart lines
     * (orderCarts). setShops replaces this reference, while updateShops and notifyDataSetChanged
     * change the list in place.
     */
    private List<CarListBean.ListBean> shops;

    /**
     * Shared between click handlers and request callbacks. Each tap writes its group here before
     * it sends a request, and reportShopInfo reads it when the response arrives. It starts at 0.
     */
    private Integer groupPosition;
    /**
     * Written next to groupPosition on every child tap, so it always names the cart line of the
     * most recent child request.
     */
    private Integer childPosition;

    /**
     * Passed as the first argument of every onShopInfo call.
     */
    private boolean isAllSelected;
    /**
     * The swipe rows that are open right now, kept by SwipeStatusListener. Because it is a set, a
     * row that reports Open twice is held once. The same set object is handed to SelectionListener
     * on each change.
     */
    private Set<SwipeListLayout> openedLayouts = new HashSet<>();
    private boolean isEditing;
    private String selectedStatus;
    /**
     * The storeId config value, read once at construction. It is logged and passed to every
     * onShopInfo call, so a later change to the stored value does not reach this adapter.
     */
    private String storeId;

    /**
     * The list starts empty rather than null, so updateShops can clear or append before setShops
     * has ever been called.
     */
    public CartListAdapter(Context context) {
        groupPosition = 0;
        childPosition = 0;
        isAllSelected = false;
        isEditing = false;
        selectedStatus = "0";
        this.context = context;
        storeId = SpHelper.getConfigString(context, "storeId");
        shops = new ArrayList<>();
    }

    /**
     * Called by reportShopInfo after a selection or quantity request succeeds. It carries the shop
     * name, the joined address, the two express prices and the business time, or nulls for a shop
     * without a store.
     */
    public interface ShopInfoListener {
        void onShopInfo(boolean isAllSelected, String storeId, String shopName, String address, String baseExpressPrice,
                String freeExpressPrice, String time);
    }

    private ShopInfoListener shopInfoListener;

    /**
     * Asked to reload the cart in two cases: after a delete succeeds, and after a quantity change
     * fails, so the count set on tap goes back to the server's value.
     */
    public interface CartChangedListener {
        void onCartChanged();
    }

    private CartChangedListener cartChangedListener;

    /**
     * The count field is edited by the listener, not by the adapter. It gets the count TextView,
     * the product id, the current count, the store id (null for a shop without a store) and the
     * minimum purchase.
     */
    public interface NumClickListener {
        void onNumClick(TextView view, String proId, String num, String storeId, String limitMinNum);
    }

    private NumClickListener numClickListener;

    /**
     * Receives the group position when the shop's coupon label is tapped. It is called only with
     * network available and a non-null store.
     */
    public interface CouponClickListener {
        void onCouponClick(int position);
    }

    private CouponClickListener couponClickListener;

    /**
     * Called after every swipe status change with the live openedLayouts set.
     */
    public interface SelectionListener {
        void onSelectionChanged(Set<SwipeListLayout> list);
    }

    private SelectionListener selectionListener;

    /**
     * Views of item_car_group, found once when a row is inflated and stored in the row's tag, so
     * recycled rows skip the lookups.
     */
    static class GroupViewHolder {
        ImageView selectShopIcon;
        TextView shopNameText;
        ImageView nextIcon;//下一页
        TextView shopCouponText;
        LinearLayout topLayout;
        LinearLayout shopNameLayout;//进入店铺layout
    }

    /**
     * Views of item_car_child, cached in the row tag the same way as the group holder.
     */
    static class ChildViewHolder {
        SwipeListLayout swipeLayout;
        ImageView selectIcon;
        ImageView photo;//书封面图片
        TextView name;//书名
        TextView describe;//描述
        TextView manjianText;//满减
        TextView maisongText;//买送
        LinearLayout couponLayout;//优惠券活动显示View
        TextView eventNameText;//活动名称
        TextView descText;//满减 满赠
        TextView couponText;//优惠券
        TextView limitText;//限购数量 几件起购
        TextView limitNumText;//限定每人 限购数量
        TextView priceText;//价格
        TextView priceOldText;//原价
        TextView spareText;
        TextView numText;//商品数量
        TextView spareLabel;
        ImageView subIcon;
        ImageView addIcon;
        TextView deleteText;
        TextView seckillStatusText;//秒杀状态
        ImageView shixiaoIcon;//失效图标
        RelativeLayout productLayout;
        LinearLayout addLayout;//添加layout
        LinearLayout subLayout;//删减layout
        View divider;
        RelativeLayout bottomLayout;//价格 和 数量 等布局
    }

    /**
     * The adapter keeps the caller's list itself. notifyDataSetChanged then removes shops with no
     * cart lines directly from that list.
     */
    public void setShops(List<CarListBean.ListBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    /**
     * With isClear true the held list's content is replaced, and with false the new shops are
     * appended. A null argument only refreshes. The held list is changed in place, so a list first
     * given to setShops changes with it.
     */
    public void updateShops(List<CarListBean.ListBean> shops, boolean isClear) {
        if (isClear) {
            this.shops.clear();
        }
        if (shops != null) {
            this.shops.addAll(shops);
        }
        notifyDataSetChanged();
    }

    /**
     * Shops without goods (a null or empty cart list) are dropped here, before the list reads the
     * new groups, so no group is removed while the list is laid out.
     */
    @Override
    public void notifyDataSetChanged() {
        //店铺下没有商品时，删除该店铺
        for (int i = getGroupCount() - 1; i >= 0; i--) {
            // Walking from the end keeps the indexes still to be visited valid. For shops 0, 1 and
            // 2 where 1 is empty: i=2 is kept, i=1 is removed, and i=0 still points to the same
            // shop.
            if (getChildrenCount(i) == 0) {
                shops.remove(i);
            }
        }
        // The base notification runs only after pruning, so the list reads the final group count.
        super.notifyDataSetChanged();
    }

    public void setSelectedStatus(String status) {
        selectedStatus = status;
    }

    public void setShopInfoListener(ShopInfoListener listener) {
        shopInfoListener = listener;
    }

    public void setCartChangedListener(CartChangedListener listener) {
        cartChangedListener = listener;
    }

    public void setNumClickListener(NumClickListener listener) {
        numClickListener = listener;
    }

    public void setCouponClickListener(CouponClickListener listener) {
        couponClickListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null or empty shop list gives zero groups.
        if (shops != null && shops.size() > 0) {
            return shops.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty cart list counts as zero children. notifyDataSetChanged uses that count
        // to drop the shop.
        if (shops.get(groupPosition).getOrderCarts() != null && shops.get(groupPosition).getOrderCarts().size() > 0) {
            return shops.get(groupPosition).getOrderCarts().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shops.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shops.get(groupPosition).getOrderCarts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Since hasStableIds returns false, the list does not carry them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child index is used, so children at the same index in different groups share an
        // id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A recycled row keeps its holder in the tag. Every view state set below must therefore be
        // set on each bind, or the previous shop's state stays.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_car_group, null);
            viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.selectShopIcon = (ImageView) convertView.findViewById(R.id.iv_select_shop);
            viewHolder.nextIcon = (ImageView) convertView.findViewById(R.id.iv_next);
            viewHolder.shopCouponText = (TextView) convertView.findViewById(R.id.tv_coupon);
            viewHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
            viewHolder.shopNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_shop_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // A null store, or a store id of "-1", shows the text 平台自营 with no arrow and no click. Any
        // other non-empty id shows the store name and opens the shop. With an empty id, the name,
        // arrow and click are left as they were.
        if (shops.get(groupPosition).getStore() != null) {
            if (!TextUtils.isEmpty(shops.get(groupPosition).getStore().getId())) {
                if (!"-1".equals(shops.get(groupPosition).getStore().getId())) {
                    viewHolder.nextIcon.setVisibility(View.VISIBLE);
                    viewHolder.shopNameText.setText(shops.get(groupPosition).getStore().getName());
                    viewHolder.shopNameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without network the tap only shows a toast. With network, the user's
                            // own stock store goes to JinhuoActivity and any other store goes to
                            // ShopDetailActivity.
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                //为自己库存店铺时 跳转进货界面
                                if (shops.get(groupPosition).getStore().getId().equals(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())) {
                                    JinhuoActivity.start(context, shops.get(groupPosition).getStore().getId());
                                } else {
                                    ShopDetailActivity.start(context, shops.get(groupPosition).getStore().getId());
                                }
                            } else {
                                ToastUtils.showShort(context, R.string.network_unavailable);
                            }
                        }
                    });
                } else {
                    viewHolder.shopNameText.setText("平台自营");
                    viewHolder.nextIcon.setVisibility(View.GONE);
                    viewHolder.shopNameLayout.setOnClickListener(null);
                }
                Logger.debug("=====1===mStoreId==", storeId);
            }
        } else {
            viewHolder.nextIcon.setVisibility(View.GONE);
            viewHolder.shopNameText.setText("平台自营");
            viewHolder.shopNameLayout.setOnClickListener(null);
            Logger.debug("=====2===mStoreId==", storeId);
        }
        // The coupon label is visible only when the shop has at least one store coupon.
        if (shops.get(groupPosition).getStoreCoupons() != null && shops.get(groupPosition).getStoreCoupons().size() > 0) {
            viewHolder.shopCouponText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shopCouponText.setVisibility(View.GONE);
        }
        // The handler checks the network and store again when tapped. A null store shows the same
        // network-unavailable toast and does not reach couponClickListener.
        viewHolder.shopCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context) || shops.get(groupPosition).getStore() == null) {
                    ToastUtils.showShort(context, R.string.network_unavailable);
                    return;
                }
                if (couponClickListener != null) {
                    couponClickListener.onCouponClick(groupPosition);
                }
            }
        });
        // Works out the shop checkbox from its lines in order. A line counts if it has no product
        // or no inventory string, or if its inventory is above zero. The first counted line whose
        // selectStatus is not "1" clears the flag and stops the scan. Example with inventories 5
        // (selected), 0 (unselected), 3 (selected): the shop shows as selected. If no line counts,
        // the flag and icon keep their earlier values.
        for (int i = 0; i < shops.get(groupPosition).getOrderCarts().size(); i++) {
            if (shops.get(groupPosition).getOrderCarts().get(i).getProduct() != null && !TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(i).getProduct().getInventory())) {
                if (Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(i).getProduct().getInventory()) > 0) {
                    if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(i).getSelectStatus()) && shops.get(groupPosition).getOrderCarts().get(i).getSelectStatus().equals("1")) {
                        shops.get(groupPosition).setSelectShop(true);
                        viewHolder.selectShopIcon.setImageResource(R.mipmap.xuanzhong);
                    } else {
                        shops.get(groupPosition).setSelectShop(false);
                        viewHolder.selectShopIcon.setImageResource(R.mipmap.xuanzhong3);
                        break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(i).getSelectStatus()) && shops.get(groupPosition).getOrderCarts().get(i).getSelectStatus().equals("1")) {
                    shops.get(groupPosition).setSelectShop(true);
                    viewHolder.selectShopIcon.setImageResource(R.mipmap.xuanzhong);
                } else {
                    shops.get(groupPosition).setSelectShop(false);
                    viewHolder.selectShopIcon.setImageResource(R.mipmap.xuanzhong3);
                    break;
                }
            }
        }

        // Captured from the flag the scan just stored, so the tap acts on the state at the last
        // bind, not on a fresh scan.
        final boolean selectShop = shops.get(groupPosition).isSelectShop();
        viewHolder.selectShopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    CartListAdapter.this.groupPosition = groupPosition;
                    // Collects the ids of the counted lines, using the same rule as the scan, as a
                    // comma-joined string with a trailing comma, such as "12,15,". Out-of-stock
                    // lines are left out.
                    String cartIds = "";
                    for (int i = 0; i < shops.get(CartListAdapter.this.groupPosition).getOrderCarts().size(); i++) {
                        if (shops.get(groupPosition).getOrderCarts().get(i).getProduct() != null && !TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(i).getProduct().getInventory())) {
                            if (Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(i).getProduct().getInventory()) > 0) {
                                cartIds += shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(i).getId() + ",";
                            }
                        } else {
                            cartIds += shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(i).getId() + ",";
                        }
                    }
                    Logger.debug("=======isSelect_shop===", selectShop + "");
                    // A selected shop sends "0" (clear) for all collected lines. An unselected
                    // shop sends "1" only when at least one id was collected. The icon is not
                    // changed here; the callback reports the shop info.
                    if (selectShop) {
                        ApiRequests2.updateCartItemSelection(context, "0", cartIds, new SelectShopCallback());
                    } else {
                        if (!TextUtils.isEmpty(cartIds)) {
                            ApiRequests2.updateCartItemSelection(context, "1", cartIds, new SelectShopCallback());
                        }
                    }
                } else {
                    ToastUtils.showShort(context, R.string.network_unavailable);
                }
            }
        });
        return convertView;
    }

    //店铺下的商品布局
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_car_child, null);
            viewHolder.swipeLayout = (SwipeListLayout) convertView.findViewById(R.id.sll_main);

            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);//书名
            viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_describe);//描述
            viewHolder.manjianText = (TextView) convertView.findViewById(R.id.tv_manjian);
            viewHolder.couponText = (TextView) convertView.findViewById(R.id.tv_coupon);//优惠劵
            viewHolder.maisongText = (TextView) convertView.findViewById(R.id.tv_maisong);
            viewHolder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coudan);
            viewHolder.eventNameText = (TextView) convertView.findViewById(R.id.tv_event_name);//活动名称
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.limitText = (TextView) convertView.findViewById(R.id.tv_limit);
            viewHolder.limitNumText = (TextView) convertView.findViewById(R.id.tv_limit_num);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.priceOldText = (TextView) convertView.findViewById(R.id.tv_price_old);
            viewHolder.subIcon = (ImageView) convertView.findViewById(R.id.iv_sub);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.productLayout = (RelativeLayout) convertView.findViewById(R.id.ll_product);

            viewHolder.divider = (View) convertView.findViewById(R.id.line);
            viewHolder.seckillStatusText = (TextView) convertView.findViewById(R.id.tv_seckillStatus);
            viewHolder.shixiaoIcon = (ImageView) convertView.findViewById(R.id.iv_shixiao);
            viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.ll_bottom);
            viewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_add);
            viewHolder.subLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The divider is hidden under the last line of a shop.
        if (isLastChild) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind, tied to this row's swipe layout. A recycled
        // row's layout therefore reports through the latest listener.
        viewHolder.swipeLayout.setOnSwipeStatusListener(new SwipeStatusListener(viewHolder.swipeLayout));

        // Everything below binds only when the product exists; a product without a thumbnail shows
        // the placeholder cover. Rows without a product are not rebound here.
        if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct() != null) {
            // Loads the thumbnail with default_book as the placeholder and corners rounded by 1dp
            // converted to pixels, on all corners.
            ImageLoader.loadCustomTransformSized300(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getThumbnail(),
                    R.mipmap.default_book, DensityUtils.dp2px(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.photo);
            viewHolder.name.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getName());

            viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPriceNow(), "1"));
            StringUtils.setPriceText(context, viewHolder.priceText, viewHolder.priceText.getText().toString(), "1");
            // A member discount is shown only when there is no activity id, the current price
            // equals the previous price, and shifounengdazhe is "yes". With the user's
            // levelForDis, the price is floor(priceNow × level × 0.01); without it, floor(priceNow
            // × 0.85). Example: priceNow "2000" with level "90" gives 1800.0, and with no level
            // gives 1700.0. Both values are parsed as int.
            if (TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getApActiveId()) && shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPriceNow().equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPricePre())
                    && "yes".equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getShifounengdazhe())) {
                if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getLevelForDis())) {
                    int priceNow = Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPriceNow());
                    int levelForDis = Integer.valueOf(UserManager.getInstance(context).getOrLoadUser().getLevelForDis());
                    double price = priceNow * levelForDis * 0.01;
                    viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(price)), "1"));
                } else {
                    viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPriceNow()) * 0.85)), "1"));
                }
                viewHolder.priceOldText.setText("¥ " + BigDecimalUtils.multiplyPercent(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPricePre(), "1"));
                // ORs in the strike-through flag so the paint's other flags are kept.
                viewHolder.priceOldText.getPaint().setFlags(viewHolder.priceOldText.getPaint().getFlags() | viewHolder.priceOldText.getPaint().STRIKE_THRU_TEXT_FLAG);
                viewHolder.priceOldText.setVisibility(View.VISIBLE);
            } else {
                // Every other product shows its current price alone, with the old price hidden.
                viewHolder.priceOldText.setVisibility(View.GONE);
                viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getPriceNow(), "1"));
            }
            // Applies the price formatting to whichever text the branch above set.
            StringUtils.setPriceText(context, viewHolder.priceText, viewHolder.priceText.getText().toString(), "1");

            viewHolder.numText.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getNum());
            // The corner mark label is shown only when the product has one.
            if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCornerMark())) {
                viewHolder.seckillStatusText.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCornerMark());
                viewHolder.seckillStatusText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.seckillStatusText.setVisibility(View.GONE);
            }
            // Three stock states. Inventory above zero gives a normal row with a description.
            // Inventory of zero or less shows the invalid icon, hides the price and quantity area,
            // greys the name and shows 商品库存不足. With no inventory string the row stays normal and
            // shows the product title.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct() != null && !TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getInventory())) {
                if (Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getInventory()) > 0) {

                    String deliveryPrefix = "";//配送方式
                    // "self" and "express" add a delivery prefix. "all" and any other value add
                    // nothing.
                    if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct() != null && !TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getDeliveryType())) {
                        switch (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getDeliveryType()) {
                            case "self":
                                deliveryPrefix = "(到店自提)";
                                break;
                            case "express":
                                deliveryPrefix = "(普通快递)";
                                break;
                            case "all":
                                break;
                            default:
                                break;
                        }
                    }

                    String description = "";
                    // The description is the prefix plus categoryName1, otherwise plus authorName,
                    // otherwise the prefix alone, otherwise hidden. Example: "express" with
                    // category 文学 gives (普通快递)文学.
                    if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCategoryName1())) {
                        description = deliveryPrefix + shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCategoryName1();
                        viewHolder.describe.setVisibility(View.VISIBLE);
                        viewHolder.describe.setText(description);
                    } else if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getAuthorName())) {
                        description = deliveryPrefix + shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getAuthorName();
                        viewHolder.describe.setVisibility(View.VISIBLE);
                        viewHolder.describe.setText(description);
                    } else {
                        if (!TextUtils.isEmpty(deliveryPrefix)){
                            viewHolder.describe.setVisibility(View.VISIBLE);
                            viewHolder.describe.setText(deliveryPrefix);
                        }else {
                            viewHolder.describe.setVisibility(View.GONE);
                        }
                    }

                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                    viewHolder.describe.setTextColor(context.getResources().getColor(R.color.rgb_808080));
                    viewHolder.shixiaoIcon.setVisibility(View.GONE);
                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shixiaoIcon.setVisibility(View.VISIBLE);
                    viewHolder.bottomLayout.setVisibility(View.GONE);
                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                    viewHolder.describe.setText("商品库存不足");
                    viewHolder.describe.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                }
            } else {
                viewHolder.shixiaoIcon.setVisibility(View.GONE);
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                viewHolder.describe.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getTitle());
                viewHolder.describe.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            }


            // Lines in stock, and lines with no inventory string, get a toggle icon. Out-of-stock
            // lines get car_select_shixiao and no click, which matches their exclusion from the
            // shop-wide selection.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct() != null && !TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getInventory())) {
                if (Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getInventory()) > 0) {
                    if ("1".equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getSelectStatus())) {
                        viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong);
                    } else {
                        viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong3);
                    }
                    viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                CartListAdapter.this.groupPosition = groupPosition;
                                CartListAdapter.this.childPosition = childPosition;
                                // Sends the opposite of the current state, "0" if it is "1" and
                                // "1" otherwise. selectStatus itself is not changed here, so the
                                // icon follows the data on a later bind.
                                if ("1".equals(shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getSelectStatus())) {
                                    ApiRequests2.updateCartItemSelection(context, "0", shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getId(), new SelectProductCallback());
                                } else {
                                    ApiRequests2.updateCartItemSelection(context, "1", shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getId(), new SelectProductCallback());
                                }
                            } else {
                                ToastUtils.showShort(context, R.string.network_unavailable);
                            }
                        }
                    });
                } else {
                    viewHolder.selectIcon.setImageResource(R.mipmap.car_select_shixiao);
                    viewHolder.selectIcon.setOnClickListener(null);
                }
            } else {
                if ("1".equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getSelectStatus())) {
                    viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong);
                } else {
                    viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong3);
                }
                viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            CartListAdapter.this.groupPosition = groupPosition;
                            CartListAdapter.this.childPosition = childPosition;
                            if ("1".equals(shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getSelectStatus())) {
                                ApiRequests2.updateCartItemSelection(context, "0", shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getId(), new SelectProductCallback());
                            } else {
                                ApiRequests2.updateCartItemSelection(context, "1", shops.get(CartListAdapter.this.groupPosition).getOrderCarts().get(childPosition).getId(), new SelectProductCallback());
                            }
                        } else {
                            ToastUtils.showShort(context, R.string.network_unavailable);
                        }
                    }
                });
            }

            // The full-cut label shows only when the product has at least one fullcut, and the
            // coupon label below only when it has at least one coupon.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getFullcuts() != null && shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getFullcuts().size() > 0) {
                viewHolder.manjianText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.manjianText.setVisibility(View.GONE);
            }
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCoupons() != null && shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getCoupons().size() > 0) {
                viewHolder.couponText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.couponText.setVisibility(View.GONE);
            }
            // The activity bar shows only when isShowCoudan is true. activeType "5" or "6" is
            // labelled 满赠 and any other type 满减. A tap opens the activity's product list with its
            // id, name and remark.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().isShowCoudan()) {
                viewHolder.couponLayout.setVisibility(View.VISIBLE);
                if ("5".equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveType()) || "6".equals(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveType())) {
                    viewHolder.descText.setText("满赠");
                } else {
                    viewHolder.descText.setText("满减");
                }
                viewHolder.eventNameText.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveName());
                viewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCouDanProductActivity.start(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getApActiveId(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveName(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveRemark());
                    }
                });
            } else {
                viewHolder.couponLayout.setVisibility(View.GONE);
            }
            // This label depends only on a non-empty activeName, not on isShowCoudan, and opens
            // the same activity screen.
            if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveName())) {
                viewHolder.maisongText.setVisibility(View.VISIBLE);
                viewHolder.maisongText.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveName());
                viewHolder.maisongText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCouDanProductActivity.start(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getApActiveId(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveName(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getActiveRemark());
                    }
                });
            } else {
                viewHolder.maisongText.setVisibility(View.GONE);
            }

            // The minimum-purchase label shows only for a minimum above one. For example "3" gives
            // 3件起购, while "1" or null hides it.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum() != null && Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum()) > 1) {
                viewHolder.limitText.setText(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum() + "件起购");
                viewHolder.limitText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.limitText.setVisibility(View.GONE);
            }

            // The per-person limit shows for any limit above zero. For example "5" gives 限购5件.
            if (shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum() != null && Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum()) > 0) {
                viewHolder.limitNumText.setText("限购" + shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum() + "件");
                viewHolder.limitNumText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.limitNumText.setVisibility(View.GONE);
            }
            // With a positive limitNum, the count rises only while below it: limit 5 and count 4
            // gives 5 and a "+1" request, while count 5 only shows a toast. With no limit it
            // always rises. The local count changes before the request, and
            // AddCarCallback.onFailure reloads the cart to undo it.
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // AddCarCallback reports the shop at groupPosition, so it is recorded
                        // before the request.
                        CartListAdapter.this.groupPosition = groupPosition;
                        CartListAdapter.this.childPosition = childPosition;
                        // The stored count is parsed as an int.
                        Integer numProduct = Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getNum());
                        if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum()) && Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum()) > 0) {
                            if (numProduct < Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum())) {
                                numProduct = numProduct + 1;
                                shops.get(groupPosition).getOrderCarts().get(childPosition).setNum(numProduct + "");
                                ApiRequests2.addToCartWithCount(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(), "", "1", new AddCarCallback());
                            } else {
                                ToastUtils.show(context, "该商品每人限购" + shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitNum() + "件");
                            }
                        } else {
                            numProduct = numProduct + 1;
                            shops.get(groupPosition).getOrderCarts().get(childPosition).setNum(numProduct + "");
                            ApiRequests2.addToCartWithCount(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(), "", "1", new AddCarCallback());
                        }
                    } else {
                        ToastUtils.showShort(context, R.string.network_unavailable);
                    }
                }
            });
            // Lowers the count only when it is above zero. With a limitMinNum set, it must also be
            // above that minimum: minimum 2 and count 3 gives 2 and a "-1" request, while count 2
            // shows 最少购买2件哦. With no minimum set, the count can go down to 0.
            viewHolder.subLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        CartListAdapter.this.groupPosition = groupPosition;
                        CartListAdapter.this.childPosition = childPosition;
                        Integer num = Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getNum());
                        if (num > 0) {
                            if (!TextUtils.isEmpty(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum())) {
                                if (num > Integer.valueOf(shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum())) {
                                    num = num - 1;
                                    shops.get(groupPosition).getOrderCarts().get(childPosition).setNum(num + "");
                                    ApiRequests2.addToCartWithCount(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(), "", "-1", new AddCarCallback());
                                } else {
                                    ToastUtils.showShort(context, "最少购买" + shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum() + "件哦");
                                }
                            } else {
                                num = num - 1;
                                shops.get(groupPosition).getOrderCarts().get(childPosition).setNum(num + "");
                                ApiRequests2.addToCartWithCount(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(), "", "-1", new AddCarCallback());
                            }
                        }
                        shops.get(groupPosition).getOrderCarts().get(childPosition).setNum(num + "");
                    } else {
                        ToastUtils.showShort(context, R.string.network_unavailable);
                    }
                }
            });
            // Closes the swiped row, then sends the negative of the whole count, so count "3"
            // sends "-3" and removes the line. On success, RefreshCarNumCallback reloads the cart
            // and broadcasts "getCarNum".
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        CartListAdapter.this.groupPosition = groupPosition;
                        CartListAdapter.this.childPosition = childPosition;
                        viewHolder.swipeLayout.setStatus(SwipeListLayout.SwipeStatus.Close, true);
                        ApiRequests2.addToCartWithCount(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(), "", "-" + shops.get(groupPosition).getOrderCarts().get(childPosition).getNum(), new RefreshCarNumCallback());
                    } else {
                        ToastUtils.showShort(context, R.string.network_unavailable);
                    }
                }
            });
            // The count is not edited here. The tap hands the view and line details to
            // numClickListener, and nothing happens when no listener is set.
            viewHolder.numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (numClickListener != null) {
                        numClickListener.onNumClick(viewHolder.numText, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getNum(), shops.get(groupPosition).getStore() == null ? null : shops.get(groupPosition).getStore().getId(),
                                shops.get(groupPosition).getOrderCarts().get(childPosition).getProduct().getLimitMinNum());
                    }
                }
            });
            viewHolder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without network, only a toast is shown and no detail screen opens.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showShort(context, R.string.network_unavailable);
                        return;
                    }
                    // An agent whose stock store matches this shop opens the standard product
                    // detail. Everyone else, and every platform-run shop (no store), opens the
                    // other detail screen.
                    if ("1".equals(UserManager.getInstance(context).getOrLoadUser().getIsAgent())
                            && !TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())
                            && shops.get(groupPosition).getStore() != null
                            && !TextUtils.isEmpty(shops.get(groupPosition).getStore().getId())
                            && UserManager.getInstance(context).getOrLoadUser().getStockStoreId()
                            .equals(shops.get(groupPosition).getStore().getId())) {
                        ProductDetailActivity.start(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId());
                    } else {
                        ProductDetailPTActivity.start(context, shops.get(groupPosition).getOrderCarts().get(childPosition).getProductId());
                    }
                }
            });
        }
        // With a null product, none of the product bindings above run, so a recycled row keeps
        // what it showed before.
        return convertView;
    }

    /**
     * Returning false tells the list that child rows are not selectable. Taps are handled by the
     * listeners on the views inside each row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Reports the shop at the last recorded groupPosition. The address is the province, city,
     * county, street and address joined with no separator. A platform-run shop has no store, so
     * its store fields are reported as null.
     */
    private void reportShopInfo() {
        // Does nothing when no listener is set. Reads the shop at the current groupPosition when
        // the response arrives, not when the request was sent.
        if (shopInfoListener != null && shops.get(groupPosition).getStore() == null) {
            shopInfoListener.onShopInfo(CartListAdapter.this.isAllSelected, storeId, null, null, null, null, null);
        } else if (shopInfoListener != null) {
            shopInfoListener.onShopInfo(CartListAdapter.this.isAllSelected, storeId, shops.get(groupPosition).getStore().getName(), shops.get(groupPosition).getStore().getProvince()
                    + shops.get(groupPosition).getStore().getCity() + shops.get(groupPosition).getStore().getCounty()
                    + shops.get(groupPosition).getStore().getStreet() + shops.get(groupPosition).getStore().getAddress(), shops.get(groupPosition).getStore().getBaseExpressPrice(), shops.get(groupPosition).getStore().getFreeExpressPrice(), shops.get(groupPosition).getStore().getBusinessTime());
        }
    }

    /**
     * On success, the shop at the last recorded groupPosition is reported.
     */
    class SelectShopCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse entity) {
            reportShopInfo();
        }

        @Override
        public void onFailure(BaseResponse entity) {
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Callback for the single-step quantity requests from the plus and minus taps.
     */
    class AddCarCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean entity) {
            // On success, reports the tapped shop and broadcasts an intent with action "getCarNum"
            // to any receiver registered for it.
            reportShopInfo();

            Intent intent = new Intent();
            intent.setAction("getCarNum");
            context.sendBroadcast(intent);
        }

        @Override
        public void onFailure(AddCarBean entity) {
            // A refused change (for example, not enough stock) reloads the cart, so the count the
            // tap already raised or lowered goes back to the server's.
            if (cartChangedListener != null) {
                cartChangedListener.onCartChanged();
            }
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Callback for single-line selection toggles. Success reports the shop at groupPosition, and
     * failure does nothing, so the icon stays as it was.
     */
    class SelectProductCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse entity) {
            reportShopInfo();
        }

        @Override
        public void onFailure(BaseResponse entity) {
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Callback for the delete request. Success reloads the cart and sends the "getCarNum"
     * broadcast, without reporting shop info. Failure does nothing.
     */
    class RefreshCarNumCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean entity) {
            if (cartChangedListener != null) {
                cartChangedListener.onCartChanged();
            }

            Intent intent = new Intent();
            intent.setAction("getCarNum");
            context.sendBroadcast(intent);
        }

        @Override
        public void onFailure(AddCarBean entity) {
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * One instance is created per bind for the row's swipe layout. Only final status changes
     * matter; the start-open and start-close events are ignored.
     */
    class SwipeStatusListener implements SwipeListLayout.SwipeListener {

        private SwipeListLayout swipeLayout;

        public SwipeStatusListener(SwipeListLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
        }

        @Override
        public void onStartClose() {

        }

        @Override
        public void onStartOpen() {

        }

        @Override
        public void onStatusChanged(SwipeListLayout.SwipeStatus swipeStatus) {
            // Open adds the layout, and any other status removes it. The set holds layout views,
            // so a recycled row's entry follows the view, not the cart line. The listener is then
            // called with the updated set.
            if (swipeStatus == SwipeListLayout.SwipeStatus.Open) {
                openedLayouts.add(swipeLayout);
            } else {
                if (CartListAdapter.this.openedLayouts.contains(swipeLayout)) {
                    CartListAdapter.this.openedLayouts.remove(swipeLayout);
                }
            }
            if (CartListAdapter.this.selectionListener != null) {
                CartListAdapter.this.selectionListener.onSelectionChanged(CartListAdapter.this.openedLayouts);
            }
        }
    }
}
