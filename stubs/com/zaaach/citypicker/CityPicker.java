/*
 * Stand-in for citypicker's CityPicker (com.zaaach:citypicker 2.x is not served): a chain of
 * settings (animation on/off, animation style, located city, hot cities, listener) and show() to
 * show the picker. The picker is a full-screen dialog with the first commit's city list adapter
 * (com.zaaach.citypicker.adapter.CityListAdapter): the located city in row 0 and the hot cities in
 * row 1. The full city database of the library is not part of the stand-in.
 */
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.citypicker.adapter.CityListAdapter;
import com.zaaach.citypicker.adapter.InnerListener;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    // location states understood by the city list adapter
    private static final int LOCATING = 123;
    private static final int SUCCESS = 132;

    private final FragmentActivity activity;
    private boolean animationEnabled;
    private int animationStyle;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enableAnimation) {
        this.animationEnabled = enableAnimation;
        return this;
    }

    public CityPicker setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        this.locatedCity = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities == null ? new ArrayList<HotCity>() : hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the picker. A city tapped in it goes to the listener's onPick(position, city) and closes
     * the picker; a tap on a failed location asks the listener to locate again; back cancels.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        List<City> rows = new ArrayList<>();
        int locateState;
        if (locatedCity != null) {
            rows.add(locatedCity);
            locateState = SUCCESS;
        } else {
            rows.add(new LocatedCity(activity.getString(R.string.cp_locating), "", ""));
            locateState = LOCATING;
        }
        // row 1 stands for the hot-city grid, which the adapter fills from hotCities
        rows.add(new HotCity("热门城市", "", ""));

        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        CityListAdapter adapter = new CityListAdapter(activity, rows, hotCities, locateState);
        adapter.setLayoutManager(layoutManager);
        adapter.setInnerListener(new InnerListener() {
            @Override
            public void dismiss(int position, City data) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPick(position, data);
                }
            }

            @Override
            public void locate() {
                if (listener != null) {
                    listener.onLocate();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        dialog.setContentView(recyclerView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (animationEnabled && animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }
}
