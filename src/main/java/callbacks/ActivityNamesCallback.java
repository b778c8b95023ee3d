/*
 * Receives the activity names found, or the exception that ended the lookup.
 */
package callbacks;

import java.util.ArrayList;

public interface ActivityNamesCallback {

    void onSuccess(ArrayList<String> names);

    void onError(Exception e);
}
