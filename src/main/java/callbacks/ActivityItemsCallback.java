/*
 * Receives either the loaded activity items or the exception that stopped loading.
 */
package callbacks;

import java.util.ArrayList;

import ui.ActivityItem;

public interface ActivityItemsCallback {

    void onSuccess(ArrayList<ActivityItem> items);

    void onError(Exception e);
}
