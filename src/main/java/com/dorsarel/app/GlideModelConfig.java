/*
 * Glide module that sets the image caches and the decode format. Each builder setter replaces the
 * value set by an earlier call, so the last calls decide. The disk cache ends up as the external
 * cache directory "DorsaRelImgCache" with diskCacheSize, and both the memory cache and the bitmap
 * pool end up at memoryCacheSize. Bitmaps are decoded as ARGB_8888.
 */
package com.dorsarel.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public class GlideModelConfig implements com.bumptech.glide.module.GlideModule {

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	int diskCacheSize = 50 * 1024 * 1024;

	/**
	 * The cast applies to maxMemory() before the division; for example, 268,435,456 bytes gives
	 * 33,554,432.
	 */
	int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Replaced by the external cache on the next line.
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
		builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "DorsaRelImgCache", diskCacheSize));

		MemorySizeCalculator calculator = new MemorySizeCalculator(context);
		int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
		int defaultMemoryCacheSize = calculator.getMemoryCacheSize();

		// These sizes from the calculator are replaced by the two setters that follow.
		builder.setMemoryCache(new LruResourceCache(defaultBitmapPoolSize));
		builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(defaultMemoryCacheSize));

		builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
		builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(memoryCacheSize));

		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Registers no components, so Glide keeps its default loaders.
	 */
	@Override
	public void registerComponents(Context context, Glide registry) {
	}

}
