/*
 * Lets the user pick an after-sales service for an order: refund only, return and refund, or
 * exchange. It is opened either by startRefund, which passes prices and the order's product list,
 * or by start, which passes one item's icon, name and quantity. onResultOk copies whichever extras
 * arrived into fields before the views are built. initViews shows a horizontal product list when
 * there is more than one product. Otherwise it shows a single-item row filled from the first
 * product or, with no products, from the single-item extras. Each choice forwards the order id and
 * a type code "1", "2" or "3" to the next screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.reccyclerview.GoodsAdapter;
import com.dorsarel.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectServiceTypeActivity extends BaseActivity implements View.OnClickListener {


    //title
    private ImageView leftImageView;
    private TextView titleTextView;
    //

    private RecyclerView goodsList;
    private GoodsAdapter goodsAdapter;
    private List<ProductBean> products;

    private LinearLayout singleGoodLayout;
    private ImageView bookImage;
    private TextView nameView;
    private TextView numView;

    /**
     * Single-item extras: they are set only when the screen is opened through start and stay null
     * after startRefund.
     */
    private String icon;
    private String productName;
    private String quantity;
    private String price;
    private String orderId;

    private RelativeLayout refundLayout;
    private RelativeLayout returnRefundLayout;
    private RelativeLayout changeGoodLayout;
    /**
     * 订单总实付款
     */
    private long payPrice;
    /**
     * 订单已退款
     */
    private long realRefundPrice;
    /**
     * Kept as text; the refund-only choice forwards it, while return-and-refund forwards "0"
     * instead.
     */
    private String expressPrice;
    private String unusedText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_tuikuan:
                // Type "1" passes the stored express price together with the full product list and
                // both price amounts.
                TuikuanActivity.startRefundWithGoods(activity,"1", orderId, payPrice,realRefundPrice, expressPrice,(Serializable) products);
                break;
            case R.id.rl_tuihuo_tuikuan:
                // Type "2" passes "0" in the express price slot in place of the stored value.
                TuikuanActivity.startRefundWithGoods(activity,"2", orderId, payPrice,realRefundPrice, "0",(Serializable) products);
                break;
            case R.id.rl_change_good:
                // Without products, the exchange uses the single-item extras and a null product
                // id. Otherwise only the first product of the list is passed, even when the order
                // holds several.
                if (products.isEmpty()) {
                    ChangeGoodActivity.start(activity, "3", icon, productName, quantity, null, orderId);
                    break;
                }
                ChangeGoodActivity.start(activity, "3", products.get(0).getThumbnail(), products.get(0).getName(), products.get(0).getNum(), products.get(0).getId(), orderId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_type);
        // Called before initViews so that products is never null when the adapter and the
        // first-item checks read it.
        onResultOk();
        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {
        Intent intent = getIntent();
        icon = intent.getStringExtra("icon");
        productName = intent.getStringExtra("name");
        quantity = intent.getStringExtra("num");
        price = intent.getStringExtra("price");
        orderId = intent.getStringExtra("orderId");
        // Missing price extras read back as 0. After start they are always absent, since only
        // startRefund writes them.
        payPrice = intent.getLongExtra("payPrice",0);
        realRefundPrice = intent.getLongExtra("realityRefundPrice",0);
        expressPrice = intent.getStringExtra("expressPrice");
        // initViews reads index 0 of this list when it has products; otherwise it uses the single-item extras.
        products = (List<ProductBean>) getIntent().getSerializableExtra("productBeans");
        // A missing product list becomes an empty one, which sends initViews and the exchange
        // click to the single-item extras.
        if (products == null) {
            products = new ArrayList<>();
        }
    }

    private void initTitle() {
        leftImageView = findViewById(R.id.title_left_img);
        leftImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("选择服务类型");

    }

    private void initViews() {
        goodsList = findViewById(R.id.rv_goods);
        // Horizontal and not reversed, so several products scroll side by side.
        goodsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        goodsAdapter = new GoodsAdapter(activity);
        goodsAdapter.setGoods(products);
        goodsList.setAdapter(goodsAdapter);


        singleGoodLayout = findViewById(R.id.ll_one_good);
        bookImage = findViewById(R.id.iv_book);
        nameView = findViewById(R.id.tv_name);
        numView = findViewById(R.id.tv_num);

        // With three products, the single row is still filled from product 0 but hidden below;
        // with one product it is what the user sees. With none, it shows the icon, name and
        // quantity extras, so a quantity of "2" reads "2件".
        if (products.isEmpty()) {
            ImageLoader.loadResized300(activity, icon, R.mipmap.default_book, R.mipmap.default_book, bookImage);
            nameView.setText(productName);
            numView.setText(quantity + "件");
        } else {
        ImageLoader.loadResized300(activity, products.get(0).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, bookImage);


        nameView.setText(products.get(0).getName());
        numView.setText(products.get(0).getNum() + "件");
        }

        // Uses the adapter's count, so exactly one product, or none, falls back to the single-item
        // row.
        if (goodsAdapter.getItemCount() > 1) {
            goodsList.setVisibility(View.VISIBLE);
            singleGoodLayout.setVisibility(View.GONE);
        } else {
            goodsList.setVisibility(View.GONE);
            singleGoodLayout.setVisibility(View.VISIBLE);
        }

        refundLayout = findViewById(R.id.rl_tuikuan);
        returnRefundLayout =findViewById(R.id.rl_tuihuo_tuikuan);
        changeGoodLayout = findViewById(R.id.rl_change_good);
        refundLayout.setOnClickListener(this);
        returnRefundLayout.setOnClickListener(this);
        changeGoodLayout.setOnClickListener(this);
    }

    public static void startRefund(Context context, String orderId,Long payPrice, Long realityRefundPrice, String expressPrice, Serializable productBeans) {
        Intent intent = new Intent(context, SelectServiceTypeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payPrice", payPrice);
        intent.putExtra("realityRefundPrice", realityRefundPrice);
        intent.putExtra("expressPrice", expressPrice);
        Bundle mBundle = new Bundle();
        // The product list goes in through its own Bundle merged into the intent, and onResultOk
        // reads it back under the same "productBeans" key.
        mBundle.putSerializable("productBeans", productBeans);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    /**
     * This entry writes no prices, express price or product list, so the refund choices then
     * forward 0 for both amounts, a null express price or "0", and an empty list.
     */
    public static void start(Context context, String icon, String productName, String quantity, String price, String orderId) {
        Intent intent = new Intent(context, SelectServiceTypeActivity.class);
        intent.putExtra("icon", icon);
        intent.putExtra("name", productName);
        intent.putExtra("num", quantity);
        intent.putExtra("price", price);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

}
