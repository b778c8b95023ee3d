/*
 * Reports that an operation finished, or the exception it failed with.
 */
package callbacks;

public interface SimpleCallback {

    void onSuccess();

    void onError(Exception e);
}
