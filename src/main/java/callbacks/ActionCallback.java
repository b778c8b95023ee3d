package callbacks;

/**
 * Hears when an action, such as a click animation, starts and ends.
 */
public interface ActionCallback {

    /**
     * Called as the action begins, before onEnd.
     */
    void onStart();

    void onEnd();
}
