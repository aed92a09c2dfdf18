/*
 * Implements ZXing's ResultPointCallback for a ViewfinderView2 by holding the view and ignoring
 * every possible result point reported during decoding.
 */
package com.dorsarel.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 扫码框的结果点回调，不处理可能的结果点
 */
public final class ViewfinderView2PointCallback implements ResultPointCallback {
    private final ViewfinderView2 viewfinder;

    public ViewfinderView2PointCallback(ViewfinderView2 viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }
}
