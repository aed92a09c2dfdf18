package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Picker-level callbacks for a location request, a pick, and a cancel.
 */
public interface OnPickListener {
    // location was requested
    void a();

    // a city was picked
    void a(int position, City data);

    void onCancel();
}
