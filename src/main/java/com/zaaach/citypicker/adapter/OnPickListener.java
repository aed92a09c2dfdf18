package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Picker-level callbacks for a location request, a pick, and a cancel.
 */
public interface OnPickListener {
    // location was requested
    void onLocate();

    // a city was picked
    void onPick(int position, City data);

    void onCancel();
}
