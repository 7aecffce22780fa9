/*
 * Orders JSONObjects by the integer parsed from their "level" string, ascending. Arguments that
 * are not JSONObjects fail the cast with ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareLevels((JSONObject) object1, (JSONObject) object2);
    }

    public int compareLevels(JSONObject object1, JSONObject object2) {
        try {
            int level1 = Integer.parseInt(object1.getString("level"));
            int level2 = Integer.parseInt(object2.getString("level"));
            // Explicit comparisons rather than subtracting the two levels cannot overflow.
            if (level1 > level2) {
                return 1;
            } else if (level1 < level2) {
                return -1;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            ErrorReporter.report(e);
            return 0;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return 0;
        }
    }

}
