/*
 * Full-screen bottom popup for picking pickup ("0"), standard ("1") or fast ("2") delivery, shown
 * as tabs over two panels. zitiLayout holds the shop name, address, distance, time and an editable
 * phone field; putongLayout holds the receiver name, phone and address. deliveryMode ("self",
 * "express" or "all") decides which tabs appear and the starting selectedType, and tab clicks in
 * onClick update selectedType and swap the panels. The caller fills the panels with bindShopInfo,
 * bindReceiverInfo, setDistance and setTimeText, registers listeners through the setters, and
 * receives the chosen type from ConfirmListener when a confirm button is pressed.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class SelectExpressPopup extends SafePopupWindow implements View.OnClickListener {
    private TextView zitiTab;
    private TextView putongTab;
    private TextView fastTab;
    private TextView cancelTopButton;
    private TextView confirmTopButton;
    private TextView shopNameView;
    private TextView shopAddressView;
    private TextView distanceView;
    private LinearLayout timeLayout;
    private TextView timeView;
    private LinearLayout phoneLayout;
    private EditText phoneInput;
    private TextView nameView;
    private TextView phoneView;
    private TextView receiveAddressView;
    private TextView cancelBottomButton;
    private TextView confirmBottomButton;

    private View rootView;
    private RelativeLayout zitiLayout;
    private RelativeLayout putongLayout;
    private RelativeLayout addressLayout;

    private TimeClickListener timeListener;
    private ConfirmListener confirmListener;
    private AddressClickListener addressListener;

    /**
     * Holds the current choice: "0", "1" or "2". initView sets it from deliveryMode and tab clicks
     * change it, while setDeliveryMode leaves it alone.
     */
    private String selectedType = "0";
    private String deliveryMode = "all";
    private LinearLayout distanceLayout;

    public SelectExpressPopup(Context context, String deliveryMode) {
        super(context);
        // Assigned before initView because initView switches on it. A null mode makes that String
        // switch throw NullPointerException.
        this.deliveryMode = deliveryMode;
        initView(context);
    }

    public void bindShopInfo(String shop_name, String shop_address, String username, String mobile, String shop_mobile, String address){
        shopNameView.setText(shop_name);
        shopAddressView.setText(shop_address);
        nameView.setText(username);
        // An empty or null mobile leaves the input's previous text. Otherwise the cursor moves to
        // the end and the field takes focus.
        if (!TextUtils.isEmpty(mobile)){
            phoneInput.setText(mobile);
            phoneInput.setSelection(mobile.length());
            phoneInput.requestFocus();
            phoneInput.setCursorVisible(true);
        }

        // shop_mobile is shown masked in phoneView. An empty value clears the view rather than
        // keeping the old text.
        if (!TextUtils.isEmpty(shop_mobile)){
            phoneView.setText(ValueFormatter.maskElevenDigitPhone(shop_mobile));
        } else {
            phoneView.setText("");
        }
        receiveAddressView.setText(address);
    }

    public void setDeliveryMode(String deliveryMode){
        this.deliveryMode = deliveryMode;
        // Unlike initView, this does not update selectedType. "self" and "all" only change tab
        // visibility and leave the panels as they were, and an unrecognised mode matches no case
        // and changes nothing.
        switch (deliveryMode){
            case "self":
                zitiTab.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.GONE);
                fastTab.setVisibility(View.GONE);
                break;
            case "express":
                zitiTab.setVisibility(View.GONE);
                zitiLayout.setVisibility(View.GONE);
                putongLayout.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.VISIBLE);
                fastTab.setVisibility(View.VISIBLE);
                putongTab.setTextColor(Color.WHITE);
                putongTab.setBackgroundResource(R.drawable.blue_top_corner);
                break;
            case "all":
                zitiTab.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.VISIBLE);
                fastTab.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setTimeText(String time){
        // For example, "10:30" is shown as "10:30 >".
        timeView.setText(time+" >");
    }

    @Override
    public void onClick(View v) {
        // Each tab case restyles all three tabs: the chosen tab gets white text on
        // blue_top_corner, and the others get rgb_333333 on white_top_corner.
        switch (v.getId()){
            case R.id.rl_address:
                if (addressListener!=null){
                    addressListener.onAddressClick();
                }

                break;
            case R.id.tv_ziti:
                selectedType = "0";
                zitiLayout.setVisibility(View.VISIBLE);
                putongLayout.setVisibility(View.GONE);
                zitiTab.setTextColor(Color.WHITE);
                putongTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                fastTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                zitiTab.setBackgroundResource(R.drawable.blue_top_corner);
                putongTab.setBackgroundResource(R.drawable.white_top_corner);
                fastTab.setBackgroundResource(R.drawable.white_top_corner);
                break;
            case R.id.tv_putong:
                selectedType = "1";
                zitiLayout.setVisibility(View.GONE);
                putongLayout.setVisibility(View.VISIBLE);
                zitiTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                putongTab.setTextColor(Color.WHITE);
                fastTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                zitiTab.setBackgroundResource(R.drawable.white_top_corner);
                putongTab.setBackgroundResource(R.drawable.blue_top_corner);
                fastTab.setBackgroundResource(R.drawable.white_top_corner);
                break;
            case R.id.tv_fast:
                // Fast delivery shares the putongLayout panel with standard delivery; only
                // selectedType and the tab styling differ.
                selectedType = "2";
                zitiLayout.setVisibility(View.GONE);
                putongLayout.setVisibility(View.VISIBLE);
                zitiTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                putongTab.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                fastTab.setTextColor(Color.WHITE);
                zitiTab.setBackgroundResource(R.drawable.white_top_corner);
                putongTab.setBackgroundResource(R.drawable.white_top_corner);
                fastTab.setBackgroundResource(R.drawable.blue_top_corner);
                break;
            case R.id.ll_ziti_time:
                if (timeListener!=null){
                    timeListener.onTimeClick();
                }
                break;
            // Both cancel buttons close the popup without notifying any listener.
            case R.id.tv_cancel1:
            case R.id.tv_cancel2:
                dismiss();
                break;
            // The top confirm reports false and the bottom one reports true, each with
            // selectedType. Without a confirmListener, neither confirm button dismisses the popup.
            case R.id.tv_confirm1:
                if (confirmListener!=null){
                    confirmListener.onConfirm(false, selectedType);
                    dismiss();
                }
                break;
            case R.id.tv_confirm2:
                if (confirmListener!=null){
                    confirmListener.onConfirm(true, selectedType);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation animation= AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        // The animation is restarted on every show, so each opening slides in.
        rootView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setDistance(String distance){
        if (!TextUtils.isEmpty(distance)){
            // distance is parsed as a number and throws NumberFormatException if it is not one.
            // "50" shows "距您 < 100m" and "350" shows "距您 350m". A value of 1000 or more goes
            // through multiplyPercent with "0.1" and gets a km suffix.
            if (Double.valueOf(distance)>=100){

                if (Double.valueOf(distance)>=1000){
                    // stripTrailingZeros can leave an exponent form such as 1E+1, which
                    // toPlainString prints as 10.
                    distanceView.setText("距您 "+ BigDecimalUtils.multiplyPercent(distance,"0.1").stripTrailingZeros().toPlainString()+"km");
                } else {
                    distanceView.setText("距您 "+distance+"m");
                }

            } else {
                distanceView.setText("距您 < 100m");
            }
            distanceLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty or null distance hides the whole distance row.
            distanceLayout.setVisibility(View.GONE);
        }
    }

    public void bindReceiverInfo(String username, String mobile, String address){
        nameView.setText(username);
        // Unlike bindShopInfo, this masks mobile without checking whether it is empty.
        phoneView.setText(ValueFormatter.maskElevenDigitPhone(mobile));
        receiveAddressView.setText(address);
    }

    private void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView =  inflater.inflate(R.layout.pop_select_express_type, null);
        addressLayout = rootView.findViewById(R.id.rl_address);
        // The popup is its own click listener, and onClick tells the sources apart by view id.
        addressLayout.setOnClickListener(this);
        zitiLayout = rootView.findViewById(R.id.ll_ziti);

        putongLayout = rootView.findViewById(R.id.ll_putong);
        zitiTab = rootView.findViewById(R.id.tv_ziti);
        putongTab = rootView.findViewById(R.id.tv_putong);
        fastTab = rootView.findViewById(R.id.tv_fast);
        zitiTab.setOnClickListener(this);
        putongTab.setOnClickListener(this);
        fastTab.setOnClickListener(this);
        cancelTopButton = rootView.findViewById(R.id.tv_cancel1);
        cancelTopButton.setOnClickListener(this);
        confirmTopButton = rootView.findViewById(R.id.tv_confirm1);
        confirmTopButton.setOnClickListener(this);



        shopNameView = rootView.findViewById(R.id.tv_shop_name);
        shopAddressView = rootView.findViewById(R.id.tv_shop_address);
        distanceLayout = rootView.findViewById(R.id.ll_distance);

        distanceView = rootView.findViewById(R.id.tv_distance);
        timeLayout = rootView.findViewById(R.id.ll_ziti_time);
        timeLayout.setOnClickListener(this);
        timeView = rootView.findViewById(R.id.tv_time);
        // phoneLayout gets no click listener; the phone number is edited directly in phoneInput.
        phoneLayout = rootView.findViewById(R.id.ll_ziti_phone);
        phoneInput = rootView.findViewById(R.id.tv_phone1);
        nameView = rootView.findViewById(R.id.tv_name);
        phoneView = rootView.findViewById(R.id.tv_phone2);
        receiveAddressView = rootView.findViewById(R.id.tv_receive_address);
        cancelBottomButton = rootView.findViewById(R.id.tv_cancel2);
        cancelBottomButton.setOnClickListener(this);
        confirmBottomButton = rootView.findViewById(R.id.tv_confirm2);
        confirmBottomButton.setOnClickListener(this);

        // Sets the starting selectedType. "express" gives "1", highlights the standard tab, and
        // hides the pickup tab and panel. "self" and "all" give "0". Any other mode keeps "0" and
        // the layout defaults.
        switch (deliveryMode){
            case "self":
                selectedType = "0";
                zitiTab.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.GONE);
                fastTab.setVisibility(View.GONE);
                break;
            case "express":
                selectedType = "1";
                zitiTab.setVisibility(View.GONE);
                zitiLayout.setVisibility(View.GONE);
                putongLayout.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.VISIBLE);
                fastTab.setVisibility(View.VISIBLE);
                putongTab.setTextColor(Color.WHITE);
                putongTab.setBackgroundResource(R.drawable.blue_top_corner);
                break;
            case "all":
                selectedType = "0";
                zitiTab.setVisibility(View.VISIBLE);
                putongTab.setVisibility(View.VISIBLE);
                fastTab.setVisibility(View.VISIBLE);
                break;
        }
        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A PopupWindow must be focusable for phoneInput to receive typing.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        setBackgroundDrawable(dw);
    }

    public void setTimeListener(TimeClickListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setAddressListener(AddressClickListener addressListener) {
        this.addressListener = addressListener;
    }

    public interface ConfirmListener{
        /**
         * isExpress is false from tv_confirm1 and true from tv_confirm2, and type is selectedType
         * at the moment of the click.
         */
        void onConfirm(boolean isExpress, String type);
    }

    public interface TimeClickListener{
        void onTimeClick();
    }

    public interface AddressClickListener{
        void onAddressClick();
    }
}
