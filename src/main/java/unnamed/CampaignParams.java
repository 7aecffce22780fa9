/*
 * Pulls campaign fields out of the saved referrer string, read through AppPreferences and cached
 * in a static field shared by all instances.
 */
package unnamed;

import android.content.Context;

public class CampaignParams {

    private Context c;
    private static String referrerCache;

    public CampaignParams(Context c) {
        this.c = c;
    }

    private String loadReferrer() {
        // Rereads while the cache is null or empty; once non-empty, later changes to the saved
        // referrer are not seen.
        if (referrerCache == null || referrerCache.length() < 1) {
            referrerCache = AppPreferences.getInstance().getReferrer(c);
        }
        return referrerCache;
    }

    private String findParam(String findName) {
        String referrer = loadReferrer();
        for (String param : referrer.split("&")) {
            // Matches the name anywhere in a pair and returns the first hit. For
            // "utm_source=x&utm_medium=y", "source" gives "x". A pair without "=" is returned
            // whole, since indexOf gives -1.
            if (param.contains(findName)) {
                int vPos = param.indexOf("=");
                return param.substring(vPos+1);
            }
        }
        return null;
    }

    public String getSource() {
        return findParam("source");
    }
    public String getMedium() {
        return findParam("medium");
    }
    public String getTerm() {
        return findParam("term");
    }
    public String getContent() {
        return findParam("content");
    }
    public String getCampaign() {
        return findParam("campaign");
    }
}
