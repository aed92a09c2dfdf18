/*
 * Collects card damage details in a dialog. It offers a collapsible reason picker whose choices
 * come from the server, a grid of picture labels ending in an add entry while fewer than five are
 * set, and confirm and cancel buttons. onCreate builds the views, seeds the grid with only the add
 * entry and starts the reason request. DamagesListCallback then fills the picker and shows its
 * first reason as the default. Confirm and cancel each call their optional listener and then
 * dismiss the dialog.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.adapter.PicSelectAdapter;
import com.dorsarel.adapter.ReadCardDiamagesAdapter;
import com.dorsarel.bean.ReadCardDiamagesListBean;
import com.dorsarel.manager.CardRequestManager;

import java.util.ArrayList;
import java.util.List;

public class ReadCardDamagesDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private ListViewForScrollView reasonList;
    private TextView reasonText;
    private LinearLayout reasonLayout;
    private RelativeLayout reasonRow;
    private LinearLayout bodyLayout;
    private GridViewForScrollView gridView;
    private int rowCount;
    private String hint;
    private String label;
    /**
     * Backing list for the grid adapter. setLabels rebuilds it in place, and addLabel marks the
     * add entry at its end.
     */
    private List<String> labels = new ArrayList<>();
    private TextView confirmButton;
    private TextView cancelButton;
    private ReadCardDiamagesAdapter reasonAdapter;
    /**
     * Whether the reason list is open. The reason row toggles it, and picking a reason resets it
     * to false.
     */
    private boolean reasonExpanded = false;
    private PicSelectAdapter gridAdapter;
    private String addLabel = "add";

    public ReadCardDamagesDialog(Context context) {
        super(context, R.style.setting_paypsw_dialog);
    }

    private OnCancelListener cancelCallback;
    private OnConfirmListener confirmCallback;

    @Override
    public void onClick(View v) {
        // In both button cases the listener runs before dismiss, so it is called while the dialog
        // is still showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dismiss();
                break;
            case R.id.confirm:
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
                dismiss();
                break;
            case R.id.rl_reason:
                // Each tap on the reason row flips the list between shown and hidden.
                if (reasonExpanded == false) {
                    reasonLayout.setVisibility(View.VISIBLE);
                } else {
                    reasonLayout.setVisibility(View.GONE);
                }
                reasonExpanded = !reasonExpanded;
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_card_input_damages);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
        titleView = (TextView) findViewById(R.id.title);
        reasonRow = findViewById(R.id.rl_reason);
        reasonText = findViewById(R.id.tv_reason);
        reasonRow.setOnClickListener(this);
        reasonLayout = findViewById(R.id.ll_reason);
        reasonList = findViewById(R.id.lv_reason);
        reasonAdapter = new ReadCardDiamagesAdapter(context);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter items directly, which holds because no header rows
                // are added to this list.
                reasonText.setText(reasonAdapter.getItems().get(position).getRemark());
                reasonLayout.setVisibility(View.GONE);
                reasonExpanded = false;
            }
        });
        gridView = (GridViewForScrollView) findViewById(R.id.gv);
        gridAdapter = new PicSelectAdapter(context);
        // The grid starts with only the add entry until setLabels supplies pictures.
        labels.add(addLabel);
        gridAdapter.updateData(labels);
        gridView.setAdapter(gridAdapter);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Taps outside the dialog do not close it, so it closes through the buttons.
        setCanceledOnTouchOutside(false);
        // Requested on every onCreate. The reason text keeps its layout value until the response
        // arrives.
        CardRequestManager.getDamagesTip(context, new DamagesListCallback());
    }

    public void setCancelCallback(OnCancelListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setConfirmCallback(OnConfirmListener confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public ReadCardDamagesDialog setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    /**
     * Must run after onCreate, because gridAdapter is created there. Three labels become four
     * cells with the add entry last, while five or more are shown as given with no add entry.
     */
    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        // 不足5项时末尾追加“添加”项
        if (labels.size() < 5) {
            this.labels.add(addLabel);
        }
        gridAdapter.updateData(this.labels);
    }


    /**
     * Exposes the body container so callers can reach the views inside it.
     */
    public View getBodyLayout() {
        return bodyLayout;
    }

    class DamagesListCallback implements ApiCallback<ReadCardDiamagesListBean> {

        @Override
        public void onSuccess(ReadCardDiamagesListBean readCardDiamagesListBean) {
            //默认显示第一种原因
            if (readCardDiamagesListBean.getData().size() > 0) {
                reasonText.setText(readCardDiamagesListBean.getData().get(0).getRemark());
            }
            // getData must be non-null here, since its size is read just above. An empty list
            // keeps the current reason text and empties the picker.
            reasonAdapter.updateData(readCardDiamagesListBean.getData());
        }

        @Override
        public void onFailure(ReadCardDiamagesListBean readCardDiamagesListBean) {

        }

        @Override
        public void onKickOut() {

        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface ConfirmAction {
        void confirm();
    }

    private ConfirmAction confirmHandler;
}
