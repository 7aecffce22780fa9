/*
 * Callback contract: launch an action by URL, method and name, then receive its result.
 */
package unnamed;

import android.content.Context;

public interface ActionListener {
	public void launchAction(Context context, String url, String method, String name);

	public void onResult(ActionResult.Data result);

}
