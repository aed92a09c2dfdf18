/*
 * Shows a full-screen bottom popup for entering a loss deduction against an order: a reason picked
 * from a list loaded at construction, an amount typed in yuan, a description, and up to five
 * uploaded pictures. The picture grid is driven by `PicSelectAdapter`, whose changes are passed
 * through `updatePics` and then reported to the list-change listener. Callers must set the order
 * id before confirming, because confirm sends the order id, reason, comma-joined picture URLs,
 * amount in fen and description through `CardRequestManager.submitDamages`. `SubmitCallback` then
 * re-enables the confirm button and, on success, notifies the confirm listener and closes the
 * popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.PicSelectAdapter;
import com.dorsarel.adapter.ReadCardDiamagesAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.ReadCardDiamagesListBean;
import com.dorsarel.manager.CardRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入损失扣款 PopupWindow
 */
public class ReadCardDamagesPopup extends SafePopupWindow implements View.OnClickListener{

    private LinearLayout bodyLayout;
    private TextView titleView;
    private RelativeLayout reasonRow;
    private LinearLayout reasonLayout;
    private LinearLayout moneyLayout;
    private LinearLayout descLayout;
    private TextView reasonText;
    private EditText moneyInput;
    private EditText descInput;
    private ListViewForScrollView reasonListView;
    private GridViewForScrollView picGridView;
    private TextView confirmButton;
    private TextView cancelButton;

    private ReadCardDiamagesAdapter reasonAdapter;
    private PicSelectAdapter picAdapter;

    /**
     * Tracks whether the reason list is open; both the row toggle and a list item selection update
     * it, so the next tap on the row always does the opposite of the current state.
     */
    private boolean reasonExpanded = false;

    // 不管有几张图片都让添加按钮永远都是最后一个
    private String addPlaceholder = "add";

    private int unusedCount;

    // 图片列表，末尾可能是添加按钮占位
    private List<String> picPaths = new ArrayList<>();

    private View contentView;

    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;
    private OnSubmitListener submitListener;
    private OnListChangeListener listChangeListener;

    private String orderId;

    public ReadCardDamagesPopup(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    @Override
    public void onClick(View v) {
        // Tapping a row container moves focus to its input, so the whole row acts as the input's
        // hit area.
        switch (v.getId()) {
            case R.id.rl_reason:
                if (!reasonExpanded) {
                    reasonLayout.setVisibility(View.VISIBLE);

                } else {
                    reasonLayout.setVisibility(View.GONE);
                }
                reasonExpanded = !reasonExpanded;
                break;
            case R.id.rl_money:
                moneyInput.requestFocus();
                break;
            case R.id.ll_desc:
                descInput.requestFocus();
                break;
            case R.id.tv_cancel:
                if (null != listChangeListener) {
                    // The list is cleared only when a listener is set, and the listener is then
                    // told the list holds only the add placeholder.
                    updatePics(new ArrayList<String>());
                    // Passes `picPaths` itself, not a copy, so the listener's reference keeps
                    // following later `updatePics` calls that refill this list in place.
                    listChangeListener.onListChanged(picPaths);
                }
                dismiss();
                break;
            case R.id.confirm:
                // Only emptiness is checked here. The watcher on the input keeps the text to
                // digits with at most one dot and two decimals.
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    ToastUtils.show(context, "请输入扣款金额");
                    return;
                }
                picUrls = "";
                // Collects only uploaded entries, each followed by a comma; for two uploaded
                // pictures this gives "u1,u2,", and the placeholder and any local path are
                // skipped.
                for (int i = 0; i < picPaths.size(); i++) {
                    if (picPaths.get(i).contains("http")) {
                        picUrls += picPaths.get(i) + ",";
                    }
                }
                Logger.debug("======pic=======", "==" + picUrls);
                Logger.debug("======pic=====", JsonUtils.toJson(picPaths));
                // Blocks repeated submits until `SubmitCallback` re-enables the button on success
                // or failure; `onKickOut` leaves it disabled.
                confirmButton.setClickable(false);
                // 金额由元换算为分
                CardRequestManager.submitDamages(context, orderId, reasonText.getText().toString(), picUrls, String.valueOf((int) Math.round(Double.valueOf(moneyInput.getText().toString()) * 100)), descInput.getText().toString(), new SubmitCallback());
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The slide-in animation is started on the content view before the window is shown, so it
        // runs as the popup first appears.
        Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        contentView.startAnimation(animationStart);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnListChangeListener(OnListChangeListener listener) {
        listChangeListener = listener;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Rebuilt from empty on every confirm, so URLs from an earlier attempt never carry over.
     */
    private String picUrls = "";


    /**
     * Replaces the contents of `picPaths` in place rather than assigning a new list. This keeps
     * the same instance that the adapter and the listener were given.
     */
    public void updatePics(List<String> list) {
        picPaths.clear();
        picPaths.addAll(list);
        // 只保留已上传（http）的图片
        for (int i = picPaths.size() - 1; i >= 0; i--) {
            if (picPaths.get(i).contains("http")) {
                continue;
            } else {
                picPaths.remove(i);
            }
        }

        // The add cell appears only while fewer than five uploaded pictures remain; with three
        // uploaded and one local path the result is three URLs plus "add".
        if (picPaths.size() < 5) {
            picPaths.add(addPlaceholder);
        }
        picAdapter.updateData(picPaths);
    }


    private void initView(Context ctx) {

        // Inflated with a null parent because the popup window itself becomes the container
        // through `setContentView` below.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_read_card_input_damages, null);

        bodyLayout = (LinearLayout) contentView.findViewById(R.id.ll_body);
        titleView = (TextView) contentView.findViewById(R.id.title);

        // 原因栏
        reasonRow = (RelativeLayout) contentView.findViewById(R.id.rl_reason);
        reasonText = (TextView) contentView.findViewById(R.id.tv_reason);
        reasonRow.setOnClickListener(this);
        reasonLayout = (LinearLayout) contentView.findViewById(R.id.ll_reason);
        reasonListView = (ListViewForScrollView) contentView.findViewById(R.id.lv_reason);
        moneyLayout = (LinearLayout) contentView.findViewById(R.id.rl_money);
        descLayout = (LinearLayout) contentView.findViewById(R.id.ll_desc);
        moneyInput = (EditText) contentView.findViewById(R.id.et_money);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 金额最多两位小数，且不以多余的0开头
                if (s.toString().contains(".")) {
                    if (s.toString().startsWith("."))
                    {
                        s.insert(0, "0");
                    }
                    // A second dot can only arrive as the latest keystroke at the end, so deleting
                    // the last character removes it.
                    int firstDotIndex = s.toString().indexOf(".");
                    int lastDotIndex = s.toString().lastIndexOf(".");
                    if (firstDotIndex != lastDotIndex) {
                        s.delete(s.length() - 1, s.length());
                    }
                    // The allowed length is the dot index plus three, i.e. the dot and two digits;
                    // for "1.234" the limit is 4 and the length is 5.
                    if (s.toString().length() > (s.toString().indexOf(".") + 3)) {
                        s.delete(s.length() - 1, s.length());
                    }
                } else {
                    if (s.toString().startsWith("0")
                            && s.toString().length() > 1) {
                        s.delete(0, 1);
                    }
                }
            }
        });
        descInput = (EditText) contentView.findViewById(R.id.et_desc);

        moneyLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        reasonAdapter = new ReadCardDiamagesAdapter(context);
        reasonListView.setAdapter(reasonAdapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item's remark fills the reason text, which is the value later sent on
                // confirm, and the list collapses.
                reasonText.setText(reasonAdapter.getItems().get(position).getRemark());
                reasonLayout.setVisibility(View.GONE);
                reasonExpanded = false;
            }
        });

        // 图片栏
        picGridView = (GridViewForScrollView) contentView.findViewById(R.id.gv);
        picAdapter = new PicSelectAdapter(context);
        picAdapter.setOnPicsChangedListener(new PicSelectAdapter.OnPicsChangedListener() {
            @Override
            public void onPicsChanged(List<String> pics) {
                // Pictures reported by the adapter go through the same filtering as external
                // updates before the listener hears of them.
                updatePics(pics);
                if (listChangeListener != null) {
                    listChangeListener.onListChanged(picPaths);
                }
            }
        });
        // Starts the grid with only the add cell so a picture can be chosen before any upload
        // exists.
        picPaths.add(addPlaceholder);
        picAdapter.updateData(picPaths);
        picGridView.setAdapter(picAdapter);

        confirmButton = (TextView) contentView.findViewById(R.id.confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Loads the reason list asynchronously; until it returns, the reason text keeps whatever
        // the layout shows.
        CardRequestManager.getDamagesTip(context, new ReasonListCallback());

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }


    /**
     * Handles the submit result; the button is re-enabled in both success and failure so the user
     * can retry after an error.
     */
    class SubmitCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            confirmButton.setClickable(true);
            dismiss();
        }

        @Override
        public void onFailure(BaseResponse response) {
            confirmButton.setClickable(true);
        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * On success, preselects the first reason so confirm has a reason even if the user never opens
     * the list; an empty list leaves the text unchanged.
     */
    class ReasonListCallback implements ApiCallback<ReadCardDiamagesListBean> {
        @Override
        public void onSuccess(ReadCardDiamagesListBean response) {
            if (response.getData().size() > 0) {
                reasonText.setText(response.getData().get(0).getRemark());
            }
            reasonAdapter.updateData(response.getData());
        }

        @Override
        public void onFailure(ReadCardDiamagesListBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * 按最多5个子项的高度设置ListView的高度
     *
     * @param listView listView
     */
    public void adjustListHeight(ListView listView) {

        // Without an adapter there is nothing to measure, so the height stays untouched.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = 5;
        if (listAdapter.getCount() <= 5) {
            count = listAdapter.getCount();
        } else {
            count = 5;
        }
        // 逐个计算item合并出整个listView的最终高度
        for (int i = 0; i < count; i++) {
            // Each item view is built fresh and measured with unspecified specs (0, 0) to get its
            // natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //listView的总高度等于item们总高度+ 分隔线高度*分隔线数量
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: seven items of 40px with a 1px divider give count 5, so the height is 200 + 4 =
        // 204.
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height等于最后得到的整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public interface OnSubmitListener {
        void confirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Receives the filtered picture list, ending in the add placeholder when fewer than five
     * pictures are uploaded.
     */
    public interface OnListChangeListener {
        // 图片列表改变回调
        void onListChanged(List<String> list);
    }

}
