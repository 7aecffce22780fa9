/*
 * Gives the install channel by asking a new CampaignParams, built on every call, for the
 * referrer's source.
 */
package unnamed;

import android.content.Context;

/**
 * Values that tell where the app's users come from.
 */
public final class Analytics {

	/**
	 * The channel the app was installed through: the source of the install referrer, or null when
	 * the referrer names none.
	 */
	public static String getChannelId(Context context) {
		return new CampaignParams(context).getSource();
	}
}
