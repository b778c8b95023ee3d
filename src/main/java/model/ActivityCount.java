package model;

/**
 * How often an activity, by its English title, was opened.
 */
public class ActivityCount {

    /**
     * Immutable; to save a changed count, build a new object with the new total.
     */
    private final String title;
    private final int count;

    public ActivityCount(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
