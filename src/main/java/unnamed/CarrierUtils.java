/*
 * Reduces the network and device facts from AppUtils to the forms a caller here needs.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Facts about the device and the network it uses.
 */
public final class CarrierUtils {

	/**
	 * The kind of the active network: "wifi", "mobile" or "other", or null when no network is
	 * connected.
	 */
	public static String getNetworkType(Context context) {
		if (!AppUtils.isNetworkAvailable(context)) {
			return null;
		}
		String type = AppUtils.getNetworkType(context);
		// A connected network never gives "" here; for example, "ETHERNET" becomes "other". The
		// English locale keeps lower-casing independent of the device language.
		return type.equals("WIFI") || type.equals("MOBILE") ? type.toLowerCase(Locale.ENGLISH) : "other";
	}

	/**
	 * The device's ANDROID_ID, which needs no permission.
	 */
	public static String getDeviceId(Context context) {
		return AppUtils.getAndroidId(context);
	}
}
