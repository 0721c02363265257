/*
 * Stand-in for the Android host's rule on implicit service intents. Android refuses them only for
 * apps that target SDK 21 or later; Robolectric refuses them always. This shadow of ContextImpl
 * keeps Android's rule, so the app (target 20) starts AirServices by its action as on a device.
 */
package com.valrenia.host;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceIntentContext extends ShadowContextImpl {

	@RealObject
	private Context context;

	@Override
	protected void validateServiceIntent(Intent service) {
		if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
