/*
 * Shows a coupon dialog in one of two modes: a list of coupons from an adapter supplied by the
 * caller, or a single promotional image taken from a DynamicTemplatesItem. setAdapter and setItem
 * must be called before the dialog is first shown, because onCreate reads both when it builds the
 * views. Tapping the image parses the item's route string and opens the matching screen. Both
 * close buttons dismiss the dialog and then notify the ConfirmListener.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.activity.TypeDetailActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.adapter.HomeCouponAdapter;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.util.ImageLoader;

/**
 * 优惠券确认
 */
public class CouponDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Bound in onCreate to whatever adapter setAdapter stored before that point.
     */
    private ListView listView;
    private HomeCouponAdapter adapter;
    /**
     * May be null; when it is, closing the dialog only dismisses it.
     */
    private ConfirmListener listener;
    private ImageView closeIcon;
    private ImageView bodyImage;
    private ImageView topImage;
    private RelativeLayout couponLayout;
    private RelativeLayout imageLayout;
    /**
     * Chooses the layout in onCreate: a non-empty thumbnail selects image mode, and its route
     * drives the image tap.
     */
    private DynamicTemplatesItem item;
    private int count;
    private int type;
    private ImageView secondCloseButton;


    public CouponDialog(Context context, ConfirmListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener = listener;
    }

    /**
     * Shared by both close buttons. The dialog is dismissed before confirm() runs, so the callback
     * always sees it closed.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        if (listener != null) {
            listener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_coupon);
        closeIcon = (ImageView)findViewById(R.id.close);
        closeIcon.setOnClickListener(CouponDialog.this);
        // Touches outside the window do not close it, so the close buttons are the visible way
        // out.
        setCanceledOnTouchOutside(false);
        listView = (ListView) findViewById(R.id.lv);
        // Reads the adapter field once; calling setAdapter after the dialog has been created does
        // not reach the list.
        listView.setAdapter(adapter);

        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network, a toast is shown and no screen is opened.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // A comma is appended before cutting off the two-character prefix, so the rest
                    // always splits into at least one field. For example "C-a,b,c" becomes
                    // "a,b,c," then "a,b,c,", which splits into three fields because split drops
                    // the trailing empty string.
                    if (item != null && item.getRoute() != null && (item.getRoute() + ",").length() > 2) {
                        String fieldText = (item.getRoute() + ",").substring(2);
                        String[] fields = fieldText.split(",");
                        // A route of only two characters, such as "B-", has no fields after its
                        // prefix and opens nothing.
                        if (item.getRoute().length() > 2) {
                            switch (item.getRoute().substring(0, 2)) {
                                case "B-"://人气推荐
                                    // For "B-123" the single field is "123".
                                    HotSaleActivity.start(context, fields[0]);
                                    break;
                                case "C-"://领域类型跳转
                                    // The field order is rotated: with 4 fields the call gets
                                    // third, first, second, empty, fourth. With 3 fields the last
                                    // one is empty. Otherwise only the first two fields are used,
                                    // and a single field opens nothing, as on the home page.
                                    if (fields.length == 4) {
                                        TypeDetailActivity.start(context, fields[2], fields[0], fields[1], "", fields[3]);
                                    } else if (fields.length == 3) {
                                        TypeDetailActivity.start(context, fields[2], fields[0], fields[1], "", "");
                                    } else if (fields.length >= 2) {
                                        TypeDetailActivity.start(context, "", fields[0], fields[1], "", "");
                                    }
                                    break;
                                case "P-"://商品详情
                                    // The first field is passed as the product identifier.
                                    ProductDetailPTActivity.start(context, fields[0]);
                                    break;
                                case "L-"://网页地址
                                    // Passes the item's route template name, the first field and
                                    // its description, followed by an empty string and true.
                                    WebViewActivity.launchShare(context, item.getRouteTemplateName(), fields[0], item.getDescription(),"",true);
                                    break;
                                case "TS"://门店详情
                                    // For "TS-45" the text after the prefix is "-45", and removing
                                    // the dash leaves "45". An empty first field opens nothing.
                                    if (fields[0].length() > 0) {
                                        ShopDetailActivity.start(context, fields[0].replace("-", ""));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }
        });
        bodyImage = (ImageView) findViewById(R.id.iv_body);
        topImage = (ImageView) findViewById(R.id.iv_coupon_top);
        // The top image always comes from this fixed address, whatever the item holds.
        ImageLoader.loadImage(context, "https://static.example/resource/icon/app/home_dialog_coupon_top.png", topImage);
        secondCloseButton = (ImageView) findViewById(R.id.close2);
        secondCloseButton.setOnClickListener(CouponDialog.this);

        // Image mode hides the coupon list. Without a thumbnail, the coupon list is shown and the
        // image area is hidden.
        if (item != null && !TextUtils.isEmpty(item.getThumbnail())) {
            Glide.with(context).load(item.getThumbnail())
                    .placeholder(R.mipmap.default_book)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide. The second close
                            // button is not made visible in this case.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The second close button and its label appear only once the body
                            // image has loaded, so they are never shown over an empty placeholder.
                            secondCloseButton.setVisibility(View.VISIBLE);
                            ((View) secondCloseButton.getParent()).findViewById(R.id.tv_close2_label).setVisibility(View.VISIBLE);
                            // Returning false lets Glide still put the drawable into bodyImage.
                            return false;
                        }
                    })
                    .into(bodyImage);

            couponLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the first show; see onCreate.
     */
    public void setAdapter(HomeCouponAdapter adapter) {
        this.adapter = adapter;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Must be called before the first show, because the layout mode is decided only in onCreate.
     */
    public void setItem(DynamicTemplatesItem item) {
        this.item = item;
    }

    public interface ConfirmListener {
        void confirm();
    }
}
