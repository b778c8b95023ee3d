package callback;

import java.util.ArrayList;

import model.Recipe;

/**
 * Hears how a recipe sync ended: the recipes written, or the failure.
 */
public interface SyncResultCallback {

    void onSuccess(ArrayList<Recipe> written);

    /**
     * Receives the exception that ended the sync.
     */
    void onFailure(Exception e);
}
