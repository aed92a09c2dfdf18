/*
 * Reads the default display's metrics from an activity once, in the constructor, and caches the
 * width and height in pixels, the density and densityDpi. The setters only overwrite the cached
 * values; nothing re-reads the display afterwards.
 */
package com.dorsarel.view.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private Activity activity;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private int densityDpi;

	public ScreenInfo(Activity activity){
		this.activity = activity;
		loadMetrics();
	}

	/**
	 * Fills a fresh DisplayMetrics from the activity's default display; needs a non-null activity
	 * with a window manager.
	 */
	private void loadMetrics(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;
		densityDpi = displayMetrics.densityDpi;
	}


	public Activity getActivity() {
		return activity;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight(){
		return screenHeight;
	}

	public int getScreenWidth(){
		return screenWidth;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public float getDensity() {
		return density;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}
}
