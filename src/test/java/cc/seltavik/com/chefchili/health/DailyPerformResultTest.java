/*
 * Robolectric tests that open the result screen of an activity session from intent extras and
 * check the texts, row visibility and icon it shows. The show method fixes the date, calories,
 * distance and speed, and varies only the title, English title and duration. The text and icon
 * helpers read from whichever screen show set up last, so show must run first in each test.
 */
package cc.seltavik.com.chefchili.health;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.cc.vegetarian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyPerformResultTest {

    private DailyPerformResult screen;

    private void show(String title, String titleEnglish, String duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyPerformResult.class)
                .putExtra("title", title).putExtra("title_english", titleEnglish)
                .putExtra("bk_result_duration", duration).putExtra("bk_result_date", "2026-12-12 08:00:00")
                .putExtra("bk_result_calories_burned", "120").putExtra("bk_result_distance", "3.2")
                .putExtra("bk_result_speed", "5.1");
        screen = Robolectric.buildActivity(DailyPerformResult.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int icon() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which can then
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.icon_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDistanceActivityShowsItsResultWithDistanceAndSpeed() {
        show("Walking", "walking", "1,250");
        assertEquals("Walking", text(R.id.title_view));
        assertEquals("2026-12-12 08:00:00", text(R.id.date_view));
        assertEquals("120 kcal", text(R.id.calories_view));
        // The expectation treats "1,250" as 1250 seconds, which is 20 × 60 + 50, so it shows as 20
        // min 50 s.
        assertEquals("20 min 50 s", text(R.id.duration_view));
        assertEquals("3.2 km", text(R.id.distance_view));
        assertEquals("5.1 km/h", text(R.id.speed_view));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.distance_row).getVisibility());
        assertEquals(R.drawable.activity_walking, icon());
    }

    @Test
    public void otherActivitiesHideDistanceAndSpeed() {
        show("Yoga", "yoga", "45");
        assertEquals(View.GONE, screen.findViewById(R.id.distance_row).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.speed_row).getVisibility());
        assertEquals(R.drawable.activity_yoga, icon());
        // Setting up a second screen replaces the first. Swimming is expected to get the fallback
        // icon.
        show("Swimming", "swimming", "45");
        assertEquals(R.drawable.activity_default, icon());
    }

    @Test
    public void theDurationIsFormattedOrShownAsItCame() {
        // Each pair is the duration extra and the expected text. 3725 s is 3600 + 2 × 60 + 5, so
        // it shows as 1 h 2 min 5 s. Text that is not a number, and null, are expected to appear
        // unchanged with " s" added.
        String[][] cases = {{"45", "45 s"}, {"3725", "1 h 2 min 5 s"}, {"a while", "a while s"}, {null, "null s"}};
        for (String[] c : cases) {
            show("Running", "running", c[0]);
            assertEquals(c[1], text(R.id.duration_view));
        }
    }
}
