package callbacks;

/**
 * Hears a login's progress: its start, each step's result (a negative total marks a failed step),
 * and how it ended.
 */
public interface LoginListener {

    void start();

    void onLoginSuccess();

    /**
     * BaseActivity passes step ids 101 to 103 as progress, with a total of 100 or -1.
     */
    void onStepResult(int progress, int total);

    void onLoginFailed();
}
