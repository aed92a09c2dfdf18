package com.dorsarel.app;

import android.content.Context;

import c.b.a.l;
import c.b.a.m;
import c.b.a.u.i.o.f_2;
import c.b.a.u.i.o.g_2;
import c.b.a.u.i.o.h_2;
import c.b.a.u.i.o.k;

public class GlideModelConfig implements c.b.a.w.a {

	/**
	 * 50 × 1024 × 1024 = 52,428,800 bytes, used for both disk settings below.
	 */
	int diskCacheSize = 50 * 1024 * 1024;

	/**
	 * The cast applies before the division, giving one eighth of the max heap: 512 MiB gives 64
	 * MiB.
	 */
	int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

	@Override
	public void a(Context context, m builder) {
		builder.a(new g_2(context, diskCacheSize));
		builder.a(new f_2(context, "DorsaRelImgCache", diskCacheSize));

		k calculator = new k(context);
		int defaultBitmapPoolSize = calculator.b();
		int defaultArrayPoolSize = calculator.a();

		builder.a(new h_2(defaultBitmapPoolSize));
		builder.a(new c.b.a.u.i.n.f_2(defaultArrayPoolSize));

		builder.a(new h_2(memoryCacheSize));
		builder.a(new c.b.a.u.i.n.f_2(memoryCacheSize));

		builder.a(c.b.a.u.a.PREFER_ARGB_8888);
	}

	@Override
	public void a(Context context, l registry) {
	}

}
