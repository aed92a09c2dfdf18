package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Click and relocation callbacks from the city adapters; either adapter may have none set.
 */
public interface InnerListener {
    // a city item was clicked
    void dismiss(int position, City data);

    // a (re)location was requested
    void locate();
}
