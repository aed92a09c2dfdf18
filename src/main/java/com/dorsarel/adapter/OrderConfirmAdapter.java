/*
 * Feeds an Android ExpandableListView on an order confirmation screen. Each group is an
 * OrderConfirmListBean shown as a store header, and each child is one of its ProductBean items,
 * shown with image, price, quantity stepper, purchase limits and activity tag; the last child of a
 * group also carries the delivery row and remark input. The host screen pushes data and display
 * text through setters, most of which call notifyDataSetChanged so the list redraws. The quantity
 * buttons change the bean's num in place and then report the new count through
 * OnNumChangedListener, while taps on the count, the delivery row and the gift row are only passed
 * on to the registered listeners. Row views are recycled through tagged holder objects, so a view
 * may arrive still holding another row's state, which is why most branches set visibility both
 * ways.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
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
 * 类描述：订单确认Adapter
 */
public class OrderConfirmAdapter extends BaseExpandableListAdapter {

    private Integer defaultIndex = 0;
    private Integer selectedIndex = defaultIndex;
    private Context context;
    private List<OrderConfirmListBean> groups;
    private boolean flag = false;

    /**
     * Starts with an empty list so getGroupCount returns 0 before data arrives, and so
     * appendGroups has a list to add to.
     */
    public OrderConfirmAdapter(Context context) {
        this.context = context;
        // The stored id is only written to debug logs in getGroupView.
        storeId = SpHelper.getConfigString(context, "storeId");
        groups = new ArrayList<>();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private Set<SwipeListLayout> swipeLayouts = new HashSet<>();
    private boolean checkAll = false;
    private String selectedCouponId = "0";

    /**
     * Although declared below the constructor, this initializer runs before the constructor body,
     * so the value read from config there is not overwritten by this empty string.
     */
    private String storeId = "";
    /**
     * When non-empty, this text replaces the deliveryMode text on the delivery row of a store with
     * a real id; for the "-1" store it is set on the row while the row stays hidden.
     */
    private String deliveryTimeText = "";
    /**
     * When empty, group headers show the fixed free-shipping text instead and hide the get-free
     * link; when set, it is shown in the header and the link depends on the store.
     */
    private String freeShippingText = "";
    /**
     * Matched against "all", "self" and "express" in getChildView, and read only when
     * deliveryTimeText is empty.
     */
    private String deliveryMode = "self";

    /**
     * Does not call notifyDataSetChanged, so the new mode appears only on the next redraw.
     */
    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setDeliveryTimeText(String deliveryTimeText) {
        this.deliveryTimeText = deliveryTimeText;
        this.notifyDataSetChanged();
    }

    public void setFreeShippingText(String freeShippingText) {
        this.freeShippingText = freeShippingText;
        this.notifyDataSetChanged();
    }

    /**
     * Read when the coudan row is tapped, not when binding, so setMode takes effect on the next
     * tap without a redraw. A value of 0 adds the group's first product to the cart; any other
     * value returns to the main activity.
     */
    private int mode = 1;


    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the child at (selectedGroup, selectedChild) shows this hint in its gift row; all other
     * children show the default text. The starting position (0, 0) holds the default text, so at
     * first no row looks different.
     */
    private String selectHint = "去选择 >";
    private int selectedGroup = 0;
    private int selectedChild = 0;

    /**
     * Keeps the caller's list itself, so later calls to appendGroups change that same list. A
     * later appendGroups call also needs this list to be non-null, because it calls clear or
     * addAll on it.
     */
    public void setGroups(List<OrderConfirmListBean> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    /**
     * With isClear true the current contents are dropped first. A null argument with isClear true
     * therefore just empties the list, and with isClear false it only triggers a redraw.
     */
    public void appendGroups(List<OrderConfirmListBean> groups, boolean isClear) {
        if (isClear) {
            this.groups.clear();
        }
        if (null != groups)
            this.groups.addAll(groups);
        this.notifyDataSetChanged();
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
    }


    /**
     * Only one hint position is kept, so each call moves the hint and the previous child falls
     * back to the default text on the redraw triggered here.
     */
    public void setHintAt(String hint, int groupPostion, int childPosition) {
        selectHint = hint;
        selectedGroup = groupPostion;
        selectedChild = childPosition;
        this.notifyDataSetChanged();
    }

    private OnNumClickListener itemNumClickListener;

    public void setItemNumClickListener(OnNumClickListener itemNumClickListener) {
        this.itemNumClickListener = itemNumClickListener;
    }

    private OnNumChangedListener numChangedListener;

    public void setNumChangedListener(OnNumChangedListener numChangedListener) {
        this.numChangedListener = numChangedListener;
    }

    private OnDeliveryClickListener deliveryClickListener;

    public void setDeliveryClickListener(OnDeliveryClickListener deliveryClickListener) {
        this.deliveryClickListener = deliveryClickListener;
    }

    private OnCouponClickListener couponClickListener;

    public void setCouponClickListener(OnCouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }

    @Override
    public int getGroupCount() {
        // Null-safe, so setGroups(null) shows an empty list instead of failing here.
        if (null != groups && groups.size() > 0) {
            return groups.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int i) {
        // A group whose product list is null or empty has no children, but the group index itself
        // must be in range.
        if (null != groups.get(i).getProductBeanList() && groups.get(i).getProductBeanList().size() > 0) {
            return groups.get(i).getProductBeanList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getProductBeanList().get(i1);
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false, since positions shift
     * whenever the data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GroupViewHolder();
            view = View.inflate(context, R.layout.item_order_confirm_product_group, null);
            viewHolder.shopName = view.findViewById(R.id.tv_shop_name);
            viewHolder.freeText = view.findViewById(R.id.tv_free);
            viewHolder.getFreeText = view.findViewById(R.id.tv_get_free);
            viewHolder.coudanLayout = view.findViewById(R.id.ll_coudan);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        if (groups.get(groupPosition).getStore() != null) {
            if (!TextUtils.isEmpty(groups.get(groupPosition).getStore().getId())) {
                if ("-1".equals(groups.get(groupPosition).getStore().getId())) {
                    viewHolder.shopName.setText("平台自营");
                } else {
                    viewHolder.shopName.setText(groups.get(groupPosition).getStore().getName());
                }
                Logger.debug("=====1===mStoreId==", storeId);
            } else {
                viewHolder.shopName.setText(groups.get(groupPosition).getStore().getName());
            }
        } else {
            viewHolder.shopName.setText("平台自营");
            Logger.debug("=====2===mStoreId==", storeId);
        }
        // With one group, the free-shipping badges are hidden for points-exchange, jinhuo and
        // activity orders. With several groups, they need a store with a non-empty id, and the
        // "-1" store always gets the fixed free-shipping text.
        if (groups.size() == 1) {
            if (!groups.get(groupPosition).isScoreExchange() && !groups.get(groupPosition).isJinHuo() && TextUtils.isEmpty(groups.get(groupPosition).getActivityName())) {
                if (!TextUtils.isEmpty(freeShippingText)) {
                    // The get-free link is hidden only when the store is the user's stock store.
                    // For example, with freeShippingText set, a store id of "12" and a
                    // stockStoreId of "12", the text shows and the link is gone; with a
                    // stockStoreId of "7", both show.
                    if (groups.get(groupPosition).getStore() != null && groups.get(groupPosition).getStore().getId().equals(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())) {
                        viewHolder.freeText.setText(freeShippingText);
                        viewHolder.freeText.setVisibility(View.VISIBLE);
                        viewHolder.getFreeText.setVisibility(View.GONE);
                    } else {
                        viewHolder.freeText.setText(freeShippingText);
                        viewHolder.freeText.setVisibility(View.VISIBLE);
                        viewHolder.getFreeText.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.freeText.setVisibility(View.VISIBLE);
                    viewHolder.freeText.setText("已免运费");
                    viewHolder.getFreeText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.freeText.setVisibility(View.GONE);
                viewHolder.getFreeText.setVisibility(View.GONE);
            }
        } else {
            // Unlike the single-group branch, activity and points flags are not checked here; only
            // the store decides what is shown.
            if (groups.get(groupPosition).getStore() != null && !TextUtils.isEmpty(groups.get(groupPosition).getStore().getId())) {
                if (!"-1".equals(groups.get(groupPosition).getStore().getId())) {
                    if (!TextUtils.isEmpty(freeShippingText)) {
                        if (groups.get(groupPosition).getStore().getId().equals(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())) {
                            viewHolder.freeText.setText(freeShippingText);
                            viewHolder.freeText.setVisibility(View.VISIBLE);
                            viewHolder.getFreeText.setVisibility(View.GONE);
                        } else {
                            viewHolder.freeText.setText(freeShippingText);
                            viewHolder.freeText.setVisibility(View.VISIBLE);
                            viewHolder.getFreeText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.freeText.setVisibility(View.VISIBLE);
                        viewHolder.freeText.setText("已免运费");
                        viewHolder.getFreeText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.freeText.setVisibility(View.VISIBLE);
                    viewHolder.freeText.setText("已免运费");
                    viewHolder.getFreeText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.freeText.setVisibility(View.GONE);
                viewHolder.getFreeText.setVisibility(View.GONE);
            }
        }
        // A new listener is set on every bind, because a recycled header view would otherwise keep
        // a listener holding an older groupPosition.
        viewHolder.coudanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 0) {
                    // Adds the group's first product with its current count, so the group needs at
                    // least one product. The navigation happens only after AddCartCallback reports
                    // success.
                    ApiRequests2.addToCartWithCount(context, groups.get(groupPosition).getProductBeanList().get(0).getId(), "", groups.get(groupPosition).getProductBeanList().get(0).getNum(), new AddCartCallback());
                } else {
                    ((DorsaRelApplication) context.getApplicationContext()).setInitStatus(1);
                    MainActivity.launch(context);
                }
            }
        });
        return view;
    }

    /**
     * On success it does the same as the non-zero mode branch: it sets the application's init
     * status to 1 and launches MainActivity. Failure and kick-out do nothing, so the user stays on
     * this screen.
     */
    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean obj) {
            ToastUtils.showToast(context, "该商品已为您加入购物车");
            ((DorsaRelApplication) context.getApplicationContext()).setInitStatus(1);
            MainActivity.launch(context);
        }

        @Override
        public void onFailure(AddCarBean obj) {

        }

        @Override
        public void onKickOut() {

        }

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ChildViewHolder();
            view = View.inflate(context, R.layout.item_order_confirm_product_child, null);
            viewHolder.photo = view.findViewById(R.id.iv_photo);
            viewHolder.name = view.findViewById(R.id.tv_name);
            viewHolder.categoryName = view.findViewById(R.id.tv_fenlei);
            viewHolder.price = view.findViewById(R.id.tv_price);
            viewHolder.moneyTag = view.findViewById(R.id.tv_money_tag);
            viewHolder.subButton = view.findViewById(R.id.iv_sub);
            viewHolder.num = view.findViewById(R.id.tv_num);
            viewHolder.addButton = view.findViewById(R.id.iv_add);
            viewHolder.addLayout = view.findViewById(R.id.ll_add);
            viewHolder.subLayout = view.findViewById(R.id.ll_sub);
            viewHolder.bottomLayout = view.findViewById(R.id.ll_bottom);
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.line2 = view.findViewById(R.id.line2);
            viewHolder.deliveryLayout = view.findViewById(R.id.ll_peisong);
            viewHolder.timeText = view.findViewById(R.id.tv_time);
            viewHolder.freeText = view.findViewById(R.id.tv_free);
            viewHolder.remarkInput = view.findViewById(R.id.et_input);
            viewHolder.limitText = view.findViewById(R.id.tv_limit);
            viewHolder.limitNum = view.findViewById(R.id.tv_limit_num);
            viewHolder.activityTag = view.findViewById(R.id.tv_maisong);
            viewHolder.newPrice = view.findViewById(R.id.tv_price_new);
            viewHolder.newPriceLayout = view.findViewById(R.id.ll_price_new);
            viewHolder.giftLayout = view.findViewById(R.id.ll_zengpin);
            viewHolder.giftText = view.findViewById(R.id.tv_zengpin);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }

        // Only the last child of a group shows the footer with the delivery row and the remark
        // input, so each group gets exactly one footer.
        if (isLastChild) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            if (groups.get(groupPosition).getStore() != null) {
                // The "-1" store hides the delivery row and its divider, although the time text is
                // still written into the row.
                if ("-1".equals(groups.get(groupPosition).getStore().getId())) {
                    viewHolder.timeText.setText(deliveryTimeText);
                    viewHolder.freeText.setVisibility(View.GONE);
                    viewHolder.deliveryLayout.setVisibility(View.GONE);
                    viewHolder.line2.setVisibility(View.GONE);
                } else {
                    viewHolder.deliveryLayout.setVisibility(View.VISIBLE);
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    // A non-empty deliveryTimeText takes priority. Otherwise, for example, a
                    // deliveryMode of "all" shows the pickup text and reveals freeText, while
                    // "self" and "express" hide it.
                    if (!TextUtils.isEmpty(deliveryTimeText)) {
                        viewHolder.timeText.setText(deliveryTimeText);
                        viewHolder.freeText.setVisibility(View.GONE);
                    } else {
                        switch (deliveryMode) {
                            case "all":
                                viewHolder.timeText.setText("支持到店自提");
                                viewHolder.freeText.setVisibility(View.VISIBLE);
                                break;
                            case "self":
                                viewHolder.timeText.setText("仅支持到店自提");
                                viewHolder.freeText.setVisibility(View.GONE);
                                break;
                            case "express":
                                viewHolder.timeText.setText("仅支持快递");
                                viewHolder.freeText.setVisibility(View.GONE);
                                break;
                        }
                    }

                }

                // The row itself does nothing; the host decides what a delivery tap means through
                // deliveryClickListener.
                viewHolder.deliveryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != deliveryClickListener)
                            deliveryClickListener.onDeliveryClick();
                    }
                });
            } else {
                viewHolder.deliveryLayout.setVisibility(View.GONE);
                viewHolder.line2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        }

        // Loads the thumbnail with 1dp rounded corners on all sides, with the default_book mipmap
        // as placeholder.
        ImageLoader.loadCustomTransformSized300(context, groups.get(groupPosition).getProductBeanList().get(childPosition).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.photo);
        viewHolder.name.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getName());
        if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getCategoryName1())) {
            viewHolder.categoryName.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getCategoryName1());
            viewHolder.categoryName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryName.setVisibility(View.GONE);
        }


        // Points-exchange groups hide the money tag and the member price. An exchangeType of "1"
        // shows points only; any other type shows points plus the cash amount.
        if (groups.get(groupPosition).isScoreExchange()) {
            viewHolder.newPriceLayout.setVisibility(View.GONE);
            viewHolder.moneyTag.setVisibility(View.GONE);
            if ("1".equals(groups.get(groupPosition).getProductBeanList().get(childPosition).getExchangeType())) {
                viewHolder.price.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getItegral() + "积分");
            } else {
                viewHolder.price.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(groups.get(groupPosition).getProductBeanList().get(childPosition).getAmount(), "1") + "元");
            }
        } else {
            viewHolder.moneyTag.setVisibility(View.VISIBLE);
            // Writes the formatted current price first, then passes that shown text to
            // StringUtils.setPriceText to restyle it in place, so the order of these two lines
            // matters.
            viewHolder.price.setText(BigDecimalUtils.multiplyPercent(groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), "1") + "");
            StringUtils.setPriceText(context, viewHolder.price, viewHolder.price.getText().toString(), "1");
            // The member price appears only when there is no activity name, the current price
            // equals the previous price, and shifounengdazhe is "yes".
            if (TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveName())
                    && groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow().equals(groups.get(groupPosition).getProductBeanList().get(childPosition).getPricePre())
                    && "yes".equals(groups.get(groupPosition).getProductBeanList().get(childPosition).getShifounengdazhe())) {
                if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getLevelForDis())) {
                    // Here priceNow and levelForDis must parse as integers, or Integer.valueOf
                    // throws NumberFormatException. For example, a priceNow of "1000" and a
                    // levelForDis of "90" give floor(1000 × 90 × 0.01) = 900.0, and the string
                    // "900.0" is passed on.
                    viewHolder.newPrice.setText(BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow()) * Integer.valueOf(UserManager.getInstance(context).getOrLoadUser().getLevelForDis()) * 0.01)), "1") + "");
                } else {
                    // With no level, a fixed 0.85 factor is used, so a priceNow of "1000" gives
                    // floor(850.0) and "850.0" is passed on.
                    viewHolder.newPrice.setText(BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow()) * 0.85)), "1") + "");

                }
                viewHolder.newPriceLayout.setVisibility(View.VISIBLE);

            } else {
                viewHolder.newPriceLayout.setVisibility(View.GONE);
            }

        }
        viewHolder.num.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getNum());
        // The minimum-purchase tag shows only above 1; for example, a limitMinNum of "3" gives
        // "3件起购", while "1" or an empty value hides the tag.
        if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum())) {
            if (Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum()) > 1) {
                viewHolder.limitText.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum() + "件起购");
                viewHolder.limitText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.limitText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.limitText.setVisibility(View.GONE);
        }
        // The per-person limit tag shows only for a positive limit, so "0" means no limit here and
        // also in the add button's check.
        if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum())) {
            if (Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum()) > 0) {
                viewHolder.limitNum.setText("限购" + groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum() + "件");
                viewHolder.limitNum.setVisibility(View.VISIBLE);
            } else {
                viewHolder.limitNum.setVisibility(View.GONE);
            }
        } else {
            viewHolder.limitNum.setVisibility(View.GONE);
        }


        // Both positions must match, so the hint set for (1, 0) does not leak onto (0, 0).
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            viewHolder.giftText.setText(selectHint);
        } else {
            viewHolder.giftText.setText("去选择 >");
        }

        if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveName())) {
            viewHolder.activityTag.setVisibility(View.VISIBLE);
            // The gift row appears only when isShowCoudan is true and activeType is "5" or "6".
            // Other activities show their name tag without the gift row.
            if (groups.get(groupPosition).getProductBeanList().get(childPosition).isShowCoudan() && ("6".equals(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveType()) || "5".equals(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveType()))) {
                viewHolder.activityTag.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveName());
                viewHolder.giftLayout.setVisibility(View.VISIBLE);
                viewHolder.giftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != couponClickListener)
                            couponClickListener.onCouponClick(groups.get(groupPosition).getProductBeanList().get(childPosition).getApActiveId(), groupPosition, childPosition);
                    }
                });
            } else {
                viewHolder.activityTag.setText(groups.get(groupPosition).getProductBeanList().get(childPosition).getActiveName());
                viewHolder.giftLayout.setVisibility(View.GONE);
            }

        } else {
            viewHolder.activityTag.setVisibility(View.GONE);
            viewHolder.giftLayout.setVisibility(View.GONE);
        }

        // Each branch that succeeds writes the new count into the bean, redraws, and then notifies
        // numChangedListener. The callback receives only childPosition, not groupPosition,
        // together with priceNow and the new count as a string.
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer num = Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getNum());

                // A positive limitNum caps the count. For example, with a limitNum of "5" a count
                // of 4 becomes 5, and a further tap at 5 only shows the per-person limit warning.
                if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum()) && Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum()) > 0) {
                    if (num < Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum())) {
                        num += 1;
                        groups.get(groupPosition).getProductBeanList().get(childPosition).setNum(num + "");
                        notifyDataSetChanged();
                        if (null != numChangedListener)
                            numChangedListener.onNumChanged(childPosition, groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), num + "");
                    } else {
                        ToastUtils.showWarning(context, "该商品每人限购" + groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitNum() + "件");
                    }
                } else {
                    // Without a limit, points-exchange items are capped by the user's points, and
                    // any other item can always be increased.
                    if (groups.get(groupPosition).isScoreExchange()) {
                        // For points exchange, unit points times the count after adding one must
                        // not exceed the user's points. Both values must parse as integers.
                        if (Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getItegral()) * (num + 1) <= Integer.valueOf(UserManager.getInstance(context).getOrLoadUser().getIntegral())) {
                            num += 1;
                            groups.get(groupPosition).getProductBeanList().get(childPosition).setNum(num + "");
                            notifyDataSetChanged();
                            if (null != numChangedListener)
                                numChangedListener.onNumChanged(childPosition, groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), num + "");
                        } else {
                            ToastUtils.showWarning(context, "积分不足");
                        }
                    } else {
                        num += 1;
                        groups.get(groupPosition).getProductBeanList().get(childPosition).setNum(num + "");
                        notifyDataSetChanged();
                        if (null != numChangedListener)
                            numChangedListener.onNumChanged(childPosition, groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), num + "");
                    }
                }
            }
        });

        // The lowest count is limitMinNum when it is set, otherwise 1. For example, with a
        // limitMinNum of "2", a count of 3 drops to 2 and a further tap only shows a toast.
        viewHolder.subLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Integer num = Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getNum());
                if (!TextUtils.isEmpty(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum())) {
                    if (num > Integer.valueOf(groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum())) {
                        num -= 1;
                        groups.get(groupPosition).getProductBeanList().get(childPosition).setNum(num + "");
                        notifyDataSetChanged();
                        if (null != numChangedListener)
                            numChangedListener.onNumChanged(childPosition, groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), num + "");
                    } else {
                        ToastUtils.showToast(context, "最少购买" + groups.get(groupPosition).getProductBeanList().get(childPosition).getLimitMinNum() + "件哦");
                    }
                } else {
                    if (num > 1) {
                        num -= 1;
                        groups.get(groupPosition).getProductBeanList().get(childPosition).setNum(num + "");
                        notifyDataSetChanged();
                        if (null != numChangedListener)
                            numChangedListener.onNumChanged(childPosition, groups.get(groupPosition).getProductBeanList().get(childPosition).getPriceNow(), num + "");
                    } else {
                        ToastUtils.showToast(context, "商品不能再减少了");
                    }
                }
            }
        });
        // Passes the count TextView together with the current count and product id, so the host
        // can change the count directly.
        viewHolder.num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemNumClickListener)
                    itemNumClickListener.onNumClick(groupPosition, childPosition, viewHolder.num, groups.get(groupPosition).getProductBeanList().get(childPosition).getNum(), groups.get(groupPosition).getProductBeanList().get(childPosition).getId());
            }
        });

        // A recycled EditText keeps its watchers, so the previous one is removed first. Without
        // this, typing would also write the remark into groups that were bound to this view
        // earlier.
        if (viewHolder.remarkWatcher != null) {
            viewHolder.remarkInput.removeTextChangedListener(viewHolder.remarkWatcher);
        }
        viewHolder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // The remark is stored per group, not per product, which fits the input being
                    // shown only on a group's last child. Clearing the input stores an empty
                    // string rather than null.
                    groups.get(groupPosition).setUserRemark(viewHolder.remarkInput.getText().toString());
                } else {
                    groups.get(groupPosition).setUserRemark("");
                }
            }
        };
        viewHolder.remarkInput.addTextChangedListener(viewHolder.remarkWatcher);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows are not selectable as a whole; all interaction goes through the listeners set on
        // their inner views.
        return false;
    }

    /**
     * Caches the child row's views, found once when the row is inflated, and keeps the remark
     * watcher currently attached so that the next bind can detach it.
     */
    static class ChildViewHolder {
        ImageView photo;
        TextView name;
        TextView categoryName;
        TextView price;
        TextView moneyTag;
        ImageView subButton;
        TextView num;
        ImageView addButton;
        LinearLayout addLayout;
        LinearLayout subLayout;
        LinearLayout bottomLayout;
        TextView extraLabel;
        View line;
        View line2;
        LinearLayout deliveryLayout;
        TextView timeText;
        TextView freeText;
        EditText remarkInput;
        TextView limitText;
        TextView limitNum;
        TextView activityTag;
        TextView newPrice;
        LinearLayout newPriceLayout;
        LinearLayout giftLayout;
        TextView giftText;
        TextWatcher remarkWatcher;
    }

    /**
     * Caches the header views, found once when the header is inflated, for reuse when the view is
     * recycled.
     */
    static class GroupViewHolder {
        TextView shopName;
        TextView freeText;
        TextView getFreeText;
        LinearLayout coudanLayout;
    }


    public interface OnNumClickListener {
        /**
         * Receives the count TextView along with the positions, the current count and the product
         * id, so the host can update the shown count without a full redraw.
         */
        void onNumClick(int groupPosition, int childPosition, TextView numText, String num, String productId);
    }

    public interface OnNumChangedListener {
        /**
         * The position is the child index within its group, and num is the new count already
         * written into the bean.
         */
        void onNumChanged(int position, String price, String num);
    }

    public interface OnDeliveryClickListener {
        void onDeliveryClick();
    }

    public interface OnCouponClickListener {
        /**
         * The activeId comes from the product's getApActiveId, and the positions are the same kind
         * that setHintAt takes.
         */
        void onCouponClick(String activeId, int groupPosition, int childPosition);
    }

}
