/*
 * Walks a tree of AddressBean lists one level at a time. selected holds the chosen position for
 * each level, with -1 for none, and level is the depth on screen; entriesOfLevel follows selected
 * down from addressList to find the list the adapter shows. refresh rebuilds the list and the
 * title from these two fields, so every step that changes them ends with refresh. refresh does
 * nothing until onCreate has made the adapter, so setSelectedPositions may be called before show
 * and onCreate's own refresh then applies it. A click on an entry with no children, or at the
 * deepest level, dismisses the dialog and hands the listener the positions from level 0 to the
 * current one.
 */
package com.dorsarel.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.bean.AddressBean;
import com.dorsarel.view.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省、市、区、街道逐级选择的对话框。点某一级后进入下一级，选到没有下级时回调各级的位置。
 * 点标题回到上一级。
 */
public class AddressPickerDialog extends BaseDialog {

    /**
     * Caps both the positions copied in setSelectedPositions and how deep a click can descend; a
     * click at index 3 always finishes.
     */
    private static final int MAX_LEVELS = 4;

    private final List<AddressBean> addressList;
    /**
     * Indexed by level; -1 means nothing is chosen at that level, which getView then marks on no
     * row.
     */
    private final int[] selected = new int[MAX_LEVELS];
    private int level;
    private OnAddressSelectedListener listener;

    private TextView titleView;
    private LevelAdapter adapter;

    public AddressPickerDialog(Context context, int themeResId, List<AddressBean> addressList) {
        super(context, themeResId);
        // A null list becomes an empty one, so entriesOfLevel and the adapter can always call
        // size.
        this.addressList = addressList == null ? new ArrayList<AddressBean>() : addressList;
        Arrays.fill(selected, -1);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens at the last level of the given positions with that entry marked; null starts over
     * at the first level.
     */
    public void setSelectedPositions(int[] positions) {
        Arrays.fill(selected, -1);
        level = 0;
        if (positions != null && positions.length > 0) {
            // For example, {2, 5, 1} gives selected {2, 5, 1, -1} and level 2, so the third list
            // opens with row 1 marked. A longer array is cut to four positions, and an empty array
            // leaves level 0.
            int count = Math.min(positions.length, MAX_LEVELS);
            System.arraycopy(positions, 0, selected, 0, count);
            level = count - 1;
        }
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_select_coupon);
        findViewById(R.id.lv_gift).setVisibility(View.GONE);
        findViewById(R.id.select_manjian).setVisibility(View.GONE);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current level's mark is cleared before stepping up, while the level above
                // keeps its choice marked; at level 0 the title does nothing.
                if (level > 0) {
                    selected[level] = -1;
                    level--;
                    refresh();
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.select_coupon);
        adapter = new LevelAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        refresh();
    }

    private void onEntryClick(int position) {
        // Deeper choices from an earlier path are cleared, so they are neither marked nor
        // reported.
        selected[level] = position;
        for (int i = level + 1; i < MAX_LEVELS; i++) {
            selected[i] = -1;
        }
        List<AddressBean> children = adapter.getEntry(position).getChildren();
        // Opening a city whose children list is null or empty at level 1 reports two positions,
        // for example {3, 0}.
        if (level < MAX_LEVELS - 1 && children != null && children.size() > 0) {
            level++;
            refresh();
        } else {
            dismiss();
            if (listener != null) {
                // The copy holds only the levels chosen so far (length 1 to 4), and the listener
                // cannot alter selected through it.
                listener.onAddressSelected(Arrays.copyOf(selected, level + 1));
            }
        }
    }

    /**
     * Entries shown at the current level, following the positions chosen above it.
     */
    private List<AddressBean> entriesOfLevel() {
        List<AddressBean> entries = addressList;
        for (int i = 0; i < level; i++) {
            // A stale or invalid position cuts level back to the deepest level that can be
            // reached, so a top list of five entries with positions {7, 0} falls back to level 0
            // and shows the top list.
            if (selected[i] < 0 || selected[i] >= entries.size() || entries.get(selected[i]).getChildren() == null) {
                level = i;
                return entries;
            }
            entries = entries.get(selected[i]).getChildren();
        }
        return entries;
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        // entriesOfLevel runs before the title loop because it may lower level, so the loop below
        // only reads positions it has already checked.
        adapter.entries = entriesOfLevel();
        adapter.notifyDataSetChanged();
        StringBuilder title = new StringBuilder();
        List<AddressBean> entries = addressList;
        // With level 2 and chosen labels A and B, the title becomes "A > B > 请选择".
        for (int i = 0; i < level; i++) {
            title.append(entries.get(selected[i]).getLabel()).append(" > ");
            entries = entries.get(selected[i]).getChildren();
        }
        title.append("请选择");
        titleView.setText(title.toString());
    }

    private class LevelAdapter extends BaseAdapter {
        List<AddressBean> entries = new ArrayList<>();

        AddressBean getEntry(int position) {
            return entries.get(position);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pop_item_address, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(entries.get(position).getLabel());
            ImageView selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            // Marks the row whose position equals the choice at the current level.
            selectIcon.setVisibility(selected[level] == position ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    public interface OnAddressSelectedListener {
        /**
         * Positions run from the first level down, one per level chosen.
         */
        void onAddressSelected(int... positions);
    }
}
