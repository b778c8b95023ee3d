/*
 * Tests DailyActivities. It lists today's sessions from the user's cloud node, newest first, and
 * offers suggestions led by the activity with the highest stored count. A dropdown lists all six
 * activities, and choosing an activity anywhere opens DailyPerformActivity for it. Opening an
 * activity adds one to its count in the local database, off the main thread, so the tests poll
 * with waitFor.
 */
package cc.seltavik.com.chefchili.health;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.seltavik.cc.vegetarian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.ActivityCount;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyActivitiesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String today = LocalDate.now().toString();
    private DailyActivities screen;

    /** Records a session in the cloud, as the tracker does. */
    private static void record(String uid, String activity, String session, String date) {
        // Sessions live at users/<uid>/activities/<activity>/<session>/date, and the date holds
        // both day and time.
        FirebaseDatabase.getInstance().put("users/" + uid + "/activities/" + activity + "/" + session + "/date", date);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 300 rounds sleeps 10 ms of real time and advances the main looper 10 ms,
        // so work finishing on another thread can post its result. After about 3 s the assertion
        // fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private void start() {
        screen = Robolectric.buildActivity(DailyActivities.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private List<String> shown(int listId) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        // A RecyclerView creates rows only when laid out, so measuring and laying out at 1000 by
        // 2000 creates rows for the items that fit. Each row is read as a TextView.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    private Intent openedAfterAnimation() {
        // The screen starts the next activity only after a 400 ms click animation.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void todaysActivitiesAndSuggestionsShowAndOpenTheTracker() throws InterruptedException {
        String uid = FirebaseAuth.getInstance(app).signInAnonymously();
        record(uid, "walking", "a", today + " 08:00:00");
        record(uid, "running", "b", today + " 09:30:00");
        record(uid, "yoga", "c", LocalDate.now().minusDays(1) + " 18:00:00");
        GlobalApplication.getDatabase().save(new ActivityCount("yoga", 3));
        start();

        // Yesterday's yoga session is left out. Each row shows the title with capitals and commas,
        // two spaces, then the date and time.
        assertEquals(Arrays.asList("Running  " + today + " 09:30:00", "Walking  " + today + " 08:00:00"), shown(R.id.recent_list));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recent_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_text).getVisibility());
        // Yoga leads because its stored count is 3; the rest follow in their default order.
        assertEquals(Arrays.asList("Yoga", "Walking", "Running, jogging", "Biking, road"), shown(R.id.suggestion_list));

        ((RecyclerView) screen.findViewById(R.id.suggestion_list)).getChildAt(1).performClick();
        Intent tracker = openedAfterAnimation();
        assertEquals(DailyPerformActivity.class.getName(), tracker.getComponent().getClassName());
        assertEquals("Walking", tracker.getStringExtra("title"));
        assertEquals("walking", tracker.getStringExtra("title_english"));
        // Opening Walking raises its count from 0 to 1, which happens off the main thread, so it
        // is polled.
        waitFor(() -> GlobalApplication.getDatabase().getCount("walking") == 1);

        screen.findViewById(R.id.recent_button).performClick();
        assertEquals(DailyRecentActivities.class.getName(), openedAfterAnimation().getComponent().getClassName());
    }

    @Test
    public void theDropdownListsEveryActivityAndOpensThePickedOne() throws InterruptedException {
        start();
        AutoCompleteTextView dropdown = screen.findViewById(R.id.activity_dropdown);
        assertEquals(6, dropdown.getAdapter().getCount());
        // Typing "yo" filters the six entries down to one.
        dropdown.setText("yo");
        shadowOf(getMainLooper()).idle();
        // The list that the dropdown's popup shows
        ListView popup = new ListView(screen);
        popup.setAdapter(dropdown.getAdapter());
        assertEquals(1, popup.getCount());
        // The listener is called directly with the filtered position 0. It fills the field with
        // "Yoga" and starts the tracker.
        dropdown.getOnItemClickListener().onItemClick(popup, null, 0, 0);
        assertEquals("Yoga", dropdown.getText().toString());
        Intent tracker = shadowOf(screen).getNextStartedActivity();
        assertEquals("Yoga", tracker.getStringExtra("title"));
        waitFor(() -> GlobalApplication.getDatabase().getCount("yoga") == 1);
        // No session was recorded today, so the empty text shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void theRecentListIsNewestFirstThenByTitleDescending() throws InterruptedException {
        String uid = FirebaseAuth.getInstance(app).signInAnonymously();
        record(uid, "biking road", "a", today + " 07:00:00");
        record(uid, "yoga", "b", today + " 07:00:00");
        record(uid, "walking", "c", today + " 06:00:00");
        record(uid, "walking", "d", today + " 10:00:00");
        start();
        // Rows sort by time, newest first. The two 07:00 rows sort by title, descending, so Yoga
        // comes before "Biking, road".
        assertEquals(Arrays.asList("Walking  " + today + " 10:00:00", "Yoga  " + today + " 07:00:00",
                "Biking, road  " + today + " 07:00:00", "Walking  " + today + " 06:00:00"), shown(R.id.recent_list));
    }
}
