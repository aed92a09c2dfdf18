package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J10 confirm an order and pay, J13 addresses, J14 coupons (issue 11). */
public class OrderJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json, one default address

    @Test
    public void cartOrderWithCouponIsPaidFromTheWallet() {
        user().addProperty("commission", "20000");
        server.data().insert("userCoupons", row("userId", "1", "couponId", "1", "storeId", "1", "status", "unused",
                "obtainTime", Data.now(), "endTime", "2099-01-01 00:00:00"));
        loginAs(PHONE);
        cartLine("101", "2");
        OrderConfirmActivityNew confirm = checkout();
        // self pickup first: 79.60 less the coupon "满50减5"
        waitFor(() -> "¥ 74.60".equals(text(confirm, R.id.tv_pay_price)));
        assertEquals("满50减5", text(confirm, R.id.tv_discount_name));

        View delivery = latestPopup();
        delivery.findViewById(R.id.tv_putong).performClick();
        delivery.findViewById(R.id.tv_confirm2).performClick();
        // express below the store's 99.00: 8.00 freight to the default address
        waitFor(() -> "¥ 82.60".equals(text(confirm, R.id.tv_pay_price)));
        assertEquals("林书友", text(confirm, R.id.tv_receive_name));
        assertEquals("+ ¥ 8.00", text(confirm, R.id.tv_yunfei));

        click(confirm, R.id.ll_balance);
        View wallet = latestPopup();
        wallet.findViewById(R.id.ll_yongjin).performClick();
        wallet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("¥ 0.00", text(confirm, R.id.tv_pay_price));

        click(confirm, R.id.tv_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        idleFor(200);
        PaySuccessActivity success = next(confirm);
        assertEquals("支付成功", text(success, R.id.title));

        JsonObject order = rows("orders").get(0);
        assertEquals("1", Data.str(order, "status"));
        assertEquals("8260", Data.str(order, "totalPrice"));
        assertEquals("8260", Data.str(order, "balancePay"));
        assertEquals("0", Data.str(order, "totalPayPrice"));
        assertEquals("99号2幢301", Data.str(order, "address"));
        assertEquals("11740", Data.str(user(), "commission"));
        assertEquals("used", Data.str(rows("userCoupons").get(0), "status"));
        assertEquals("18", Data.str(server.data().find("products", "101"), "inventory"));
        assertTrue(rows("carts").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private OrderConfirmActivityNew checkout() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(2);
        MainActivity main = launch(MainActivity.class, null);
        ViewGroup cart = main.findViewById(R.id.lv_car);
        waitFor(() -> cart.getChildCount() > 0 && !text(main, R.id.tv_all).endsWith("0.00"));
        click(main, R.id.tv_jiesuan);
        return next(main);
    }

    private View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private JsonObject user() {
        return server.data().find("users", "1");
    }

    private void cartLine(String productId, String num) {
        server.data().insert("carts", row("userId", "1", "productId", productId, "storeId", "1", "num", num, "selectStatus", "1"));
    }

    private List<JsonObject> rows(String table) {
        return server.data().table(table);
    }

    private static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static boolean errorShown(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
