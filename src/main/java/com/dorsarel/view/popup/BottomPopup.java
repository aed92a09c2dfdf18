/*
 * A number keypad popup. Digits build up in input, and each accepted digit is shown and passed to
 * whichever listener the constructor received; confirm checks the number against minNum before
 * closing. In mode 1 the number is saved through ApiRequests2.addToCart, and the new number is
 * reported on success or originalNum on failure or kick-out; any other mode reports the number at
 * once. The dismiss listener reports originalNum whenever the popup closes without a confirm.
 * setNumber, or its aliases setPriceInfo and setData, resets input and the confirmed flag and
 * should precede each show. setStock, setPendingText, setCouponId and setValue each only store
 * productId.
 */
package com.dorsarel.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.manager.ApiRequests2;

/**
 * 底部数字键盘弹窗，用来输入商品数量。
 * 模式1（购物车）：确定后把数量保存到服务器再回调；模式2（确认订单）：确定后直接回调。
 */
public class BottomPopup extends SafePopupWindow {

    /**
     * The order fills the three-column grid row by row, and onKey matches these labels in its
     * switch, so changing a label means changing its case there too.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "确定"};

    private View popupView;
    private TextView numText;
    private TextView tipText;

    private CartChangeListener cartChangeListener;
    private PackNumSelectedListener packNumSelectedListener;

    /**
     * Defaults to 1, the server-saving path in confirm.
     */
    private int mode = 1;
    /**
     * Id of the product whose quantity is edited.
     */
    private String productId;
    /**
     * The number shown on opening, reported back when the popup closes without a confirm or when
     * the save fails.
     */
    private String originalNum;
    /**
     * Null or empty means no lower bound in confirm and no tip.
     */
    private String minNum;
    /**
     * Only the digits typed since the last setNumber; while it is empty the display may still show
     * originalNum.
     */
    private final StringBuilder input = new StringBuilder();
    /**
     * True once confirm was pressed, so closing the popup does not put the old number back.
     */
    private boolean confirmed;

    public BottomPopup(Context context, CartChangeListener listener) {
        super(context);
        this.cartChangeListener = listener;
        initView(context);
    }

    public BottomPopup(Context context, PackNumSelectedListener listener) {
        super(context);
        this.packNumSelectedListener = listener;
        initView(context);
    }

    private void initView(Context context) {
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_number_keyboard, null);
        numText = (TextView) popupView.findViewById(R.id.tv_num);
        tipText = (TextView) popupView.findViewById(R.id.tv_tip);
        GridView keyGrid = (GridView) popupView.findViewById(R.id.gv_keys);
        keyGrid.setNumColumns(3);
        keyGrid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, KEYS));
        keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onKey(KEYS[position]);
            }
        });
        popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background drawable lets the back key or a touch outside close
        // the popup, and that close also goes through the dismiss listener that reports
        // originalNum.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        // Closing without confirm gives the caller the old number back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!confirmed) {
                    notifyNumber(originalNum);
                }
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 2: the current number and the smallest number allowed.
     */
    public void setNumber(String num, String limitMinNum) {
        this.originalNum = num;
        this.minNum = limitMinNum;
        resetInput();
    }

    public void setStock(String productId) {
        this.productId = productId;
    }

    public void setPendingText(String productId) {
        this.productId = productId;
    }

    /**
     * Mode 1: the product of the cart line being edited.
     */
    public void setCouponId(String productId) {
        this.productId = productId;
    }

    public void setValue(String productId) {
        this.productId = productId;
    }

    /**
     * Mode 1: the current number and the smallest number allowed.
     */
    public void setPriceInfo(String num, String limitMinNum) {
        setNumber(num, limitMinNum);
    }

    public void setData(String num, String limitMinNum) {
        setNumber(num, limitMinNum);
    }

    private void resetInput() {
        input.setLength(0);
        confirmed = false;
        numText.setText(originalNum);
        // A tip appears only for a minimum above 1: "3" shows "3件起购", while "0" and "1" show
        // nothing.
        if (!TextUtils.isEmpty(minNum) && !"0".equals(minNum) && !"1".equals(minNum)) {
            tipText.setText(minNum + "件起购");
        } else {
            tipText.setText("");
        }
    }

    private void onKey(String key) {
        switch (key) {
            case "清空":
                // Only the popup is cleared; callers always get a number.
                input.setLength(0);
                numText.setText("");
                break;
            case "确定":
                confirm();
                break;
            default:
                // At most four digits, and no leading zero.
                if (input.length() >= 4 || (input.length() == 0 && "0".equals(key))) {
                    return;
                }
                input.append(key);
                numText.setText(input.toString());
                // Every accepted digit is reported, so typing 1 then 2 sends "1" and then "12".
                notifyNumber(input.toString());
                break;
        }
    }

    private void confirm() {
        // Pressing confirm right after opening, with only originalNum on display, asks for input
        // instead of resubmitting the old number.
        if (input.length() == 0) {
            ToastUtils.showToast(context, "请输入数量");
            return;
        }
        final String number = input.toString();
        // Input holds at most four digits with no leading zero, so it parses. With minNum "3", an
        // input of "2" shows the toast and the popup stays open.
        if (!TextUtils.isEmpty(minNum) && Integer.valueOf(number) < Integer.valueOf(minNum)) {
            ToastUtils.showToast(context, "最少购买" + minNum + "件哦");
            return;
        }
        // This is set before dismiss so that the dismiss listener skips reporting originalNum
        // ahead of the confirmed number.
        confirmed = true;
        dismiss();
        if (mode == 1) {
            // The cart keeps the new number on the server before the caller reloads the cart.
            ApiRequests2.addToCart(context, productId, number, new ApiCallback<AddCarBean>() {
                @Override
                public void onSuccess(AddCarBean response) {
                    notifyNumber(number);
                }

                @Override
                public void onFailure(AddCarBean response) {
                    // The popup has already closed with confirmed set, so this is the only report,
                    // and it returns the caller to the saved number.
                    notifyNumber(originalNum);
                }

                @Override
                public void onKickOut() {
                    notifyNumber(originalNum);
                }
            });
        } else {
            notifyNumber(number);
        }
    }

    private void notifyNumber(String number) {
        // Both listeners are checked, but each constructor sets only one of them.
        if (cartChangeListener != null) {
            cartChangeListener.onNumberInput(number);
        }
        if (packNumSelectedListener != null) {
            packNumSelectedListener.onNumSelected(number);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The slide-in animation restarts on the content each time the popup is shown.
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }
}
