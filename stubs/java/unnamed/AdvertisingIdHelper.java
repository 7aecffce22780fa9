// Stand-in for the advertising-id service: there is none here, so the id is the all-zero id that
// the service gives when ad tracking is limited.
package unnamed;

import android.content.Context;

public class AdvertisingIdHelper {

    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    private static AdvertisingIdHelper instance;

    public static synchronized AdvertisingIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertisingIdHelper();
        }
        return instance;
    }

    public String getAdvertisingId() {
        return ZERO_ID;
    }
}
