package ui;

/**
 * An activity, titled in the app's language and in English; a recorded session also has its date
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class ActivityItem {

    private final String title;
    /**
     * Picks the icon, and stays the same in every language.
     */
    private final String titleEnglish;
    /**
     * Null until setDate is called; only recorded sessions have a date.
     */
    private String date;

    public ActivityItem(String title, String titleEnglish) {
        this.title = title;
        this.titleEnglish = titleEnglish;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The title, as the dropdown shows and filters it. */
    @Override
    public String toString() {
        return title;
    }
}
