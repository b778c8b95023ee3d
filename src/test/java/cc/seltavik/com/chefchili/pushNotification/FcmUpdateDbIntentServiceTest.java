/*
 * Robolectric tests for the push-update worker. Each test encodes change records as strings, runs
 * them through onHandleWork, and then checks the recipe table, the deleted_records counts, the
 * image files, the posted notifications, the subscribed topics and the stored topic preference. A
 * record is name/value pairs: a name is joined to its value by "#$#", pairs are joined by "#@#",
 * and records are joined by "^^". The database, messaging and preference state stays within one
 * test, so each assertion sees the result of all earlier work in that test.
 */
package cc.seltavik.com.chefchili.pushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.database.SecondaryDatabase;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import model.Recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcmUpdateDbIntentServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File images = new File(GlobalApplication.getLocalImagePath(app));

    /**
     * Fields are read in name/value pairs. An odd count makes fields[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String record(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            sb.append(i > 0 ? "#@#" : "").append(fields[i]).append("#$#").append(fields[i + 1]);
        }
        return sb.toString();
    }

    private static Intent work(String data, String message, String imageName, String nextTopic) {
        return new Intent().putExtra("intent_fcm_update_data_body_str", data)
                .putExtra("intent_fcm_message_str", message).putExtra("imageName", imageName)
                .putExtra("intent_fcm_next_ready_topic", nextTopic);
    }

    /**
     * A new service is created for each call, and the work item is handed straight to onHandleWork
     * without going through a queue.
     */
    private static void handle(String data, String message, String imageName, String nextTopic) {
        Robolectric.buildService(FcmUpdateDbIntentService.class).create().get()
                .onHandleWork(work(data, message, imageName, nextTopic));
    }

    /**
     * Parent folders are created first. The single byte is there only so the file exists on disk.
     */
    private File file(File folder, String name) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns 0 when the table has no row yet, so a missing row and a zero count look the same.
     */
    private int deletedFrom(String table) {
        try (Cursor c = SecondaryDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT count FROM deleted_records WHERE table_name = ?", new String[]{table})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Test
    public void anUpdateMessageChangesTheRecipesNotifiesAndMovesTheTopic() throws IOException {
        // The expectation that this file is gone ties the image change for entity 1 to this file
        // name.
        File curryImage = file(images, "chickpea_curry.jpg");
        File picture = new File(app.getCacheDir(), "picture");
        // Copies a bundled drawable into a cache file, so the notification has a real image to
        // load from the file URI passed as imageName.
        try (InputStream in = app.getResources().openRawResource(com.seltavik.cc.vegetarian.R.drawable.cross)) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        // Four records: a title update, a delete, an image change, and an update with an empty
        // value. The last one shows that an empty value is stored as an empty title rather than
        // skipped.
        String data = record("entity_id", "5", "table_name", "recipe", "column_name", "title",
                "value", "Village salad", "action", "update")
                + "^^" + record("entity_id", "10", "table_name", "recipe", "action", "delete")
                + "^^" + record("entity_id", "1", "table_name", "recipe", "action", "imagechange")
                + "^^" + record("entity_id", "6", "table_name", "recipe", "column_name", "title", "value", "", "action", "update");
        handle(data, "New recipes are here", picture.toURI().toString(), "2.0");

        List<Recipe> recipes = RecipeDatabase.getInstance(app).getRecipes(false);
        // Index 4 is expected to hold entity 5 and index 5 entity 6. The size of 11 is one fewer
        // after the delete.
        assertEquals("Village salad", recipes.get(4).getTitle());
        assertEquals("", recipes.get(5).getTitle());
        assertEquals(11, recipes.size());
        assertEquals(1, deletedFrom("recipe"));
        assertFalse(curryImage.exists());

        Notification notification = notifications().get(0);
        assertEquals("New recipes are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // The topic "2.0" is expected under two names, with the "287." and "and.287." prefixes.
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("287.2.0", "and.287.2.0")));
        // This second item carries an empty message and no image. The expectation of still one
        // notification means no notification is posted for it, while the topic moves to "3.0" and
        // both old names are dropped.
        handle(record("entity_id", "2", "table_name", "recipe", "action", "delete"), "", null, "3.0");
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("287.3.0", "and.287.3.0")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("287.2.0"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("and.287.2.0"));
        assertEquals("3.0", GlobalApplication.getPreferences(app).getString("subscribed_topic", null));
        assertEquals(1, notifications().size());
    }

    @Test
    public void aMessageWithNoKnownActionChangesNothing() {
        // "rename" is not a known action. The expectations show that nothing is applied, no
        // notification is posted, and the topic and its preference stay untouched.
        handle(record("entity_id", "5", "table_name", "recipe", "column_name", "title", "value", "X", "action", "rename"),
                "Nothing", null, "9.0");
        assertEquals("Greek salad", RecipeDatabase.getInstance(app).getRecipes(false).get(4).getTitle());
        assertTrue(notifications().isEmpty());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("287.9.0"));
        assertFalse(GlobalApplication.getPreferences(app).contains("subscribed_topic"));
    }

    @Test
    public void aWorkItemStartsWithNoneOfThePreviousItemsChanges() {
        // The same service instance handles both items. This checks that nothing from the first
        // item carries into the second.
        FcmUpdateDbIntentService service = Robolectric.buildService(FcmUpdateDbIntentService.class).create().get();
        service.onHandleWork(work(record("entity_id", "11", "table_name", "recipe", "action", "delete"), null, null, "3.0"));
        // This item has no data, only a message and a new topic. Nothing may come of it, so the
        // topic stays "3.0" and no notification appears.
        service.onHandleWork(work(null, "Hello", null, "4.0"));
        assertEquals(1, deletedFrom("recipe"));
        assertEquals("3.0", GlobalApplication.getPreferences(app).getString("subscribed_topic", null));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anImageChangeDeletesOnlyFilesInsideTheImageFolder() throws IOException {
        File inside = file(images, "old.jpg");
        File outside = file(images.getParentFile(), "keep.txt");
        // The sibling folder's name is the image folder's name plus "2". A check that compared
        // path strings by prefix would count it as inside the image folder.
        File sibling = file(new File(images.getPath() + "2"), "keep.jpg");
        handle(record("table_name", "recipe", "value", "old.jpg", "action", "imagechange")
                + "^^" + record("value", "../keep.txt", "action", "imagechange")
                + "^^" + record("value", "../images2/keep.jpg", "action", "imagechange"), null, null, null);
        assertFalse(inside.exists());
        assertTrue(outside.exists());
        assertTrue(sibling.exists());
    }
}
