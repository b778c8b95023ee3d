/*
 * Handles one push-message work item in the background. It parses an encoded list of database
 * changes and applies them in order: field updates, then deletes, then image-file removals. Only
 * when at least one change was queued does it show the message as a notification and move the
 * messaging topic subscriptions. onHandleWork copies the intent extras into instance fields,
 * processUpdates fills the three lists and sets success, and showNotification reads message and
 * imageName, so these shared fields must be reset for each item.
 */
package cc.seltavik.com.chefchili.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.database.SecondaryDatabase;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.vegetarian.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import model.DatabaseUpdate;

public class FcmUpdateDbIntentService extends JobIntentService {

	/**
	 * Kept as a string and parsed with Integer.parseInt when posting, so every notification from
	 * this service uses id 287 and replaces the one before it.
	 */
	private String notificationId;
	private String message;
	private String updateData;
	private String imageName;
	/**
	 * The three lists stay null when updateData is null or empty, and each apply step in
	 * processUpdates checks for null before use.
	 */
	private ArrayList<DatabaseUpdate> updateList;
	private ArrayList<DatabaseUpdate> deleteList;
	private ArrayList<DatabaseUpdate> imageChangeList;
	/**
	 * Set true by processUpdates once any list has entries and set false again only by an outer
	 * catch; it gates both the notification and the topic move.
	 */
	private boolean success = false;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	protected void onHandleWork(Intent intent) {
		if (intent != null) {
			// One instance handles queued work items in turn: none starts with the last one's changes.
			success = false;
			updateList = deleteList = imageChangeList = null;
			preferences = GlobalApplication.getPreferences(this);
			preferencesEditor = preferences.edit();
			AppUtils.initialize(this);
			notificationId = "287";

			message = intent
					.getStringExtra("intent_fcm_message_str");
			updateData = intent
					.getStringExtra("intent_fcm_update_data_body_str");
			imageName = intent
					.getStringExtra("imageName");
			String nextTopic = intent
					.getStringExtra("intent_fcm_next_ready_topic");
			// Runs on the JobIntentService worker thread, so the database writes here and the
			// image download in showNotification stay off the main thread.
			processUpdates(this);
			if (success) {
				// A null, empty or blank message skips the notification but still allows the topic
				// move below.
				if (message != null && (!message.trim().equalsIgnoreCase(""))) {
					showNotification();
				}
				// The preference is written last, so a throw from any subscription call leaves
				// subscribed_topic at its old value.
				try {
					if (nextTopic != null
							&& (!nextTopic.equalsIgnoreCase(""))) {
						// With nothing stored, the old topic is "287.1.0"; for nextTopic "2.0" it
						// leaves "287.1.0" and "and.287.1.0" and joins "287.2.0" and
						// "and.287.2.0".
						String oldTopic = "287"
								+ "."
								+ preferences.getString(
										"subscribed_topic", "1.0");
						String newTopic = "287" + "."
								+ nextTopic;
						FirebaseMessaging.getInstance()
								.unsubscribeFromTopic(oldTopic);
						FirebaseMessaging.getInstance().subscribeToTopic(
								newTopic);

						FirebaseMessaging
								.getInstance()
								.unsubscribeFromTopic("and."
										+ oldTopic);
						FirebaseMessaging.getInstance().subscribeToTopic(
								"and." + newTopic);

						// Only the topic itself is stored, so the next move builds its old topic
						// as "287.<topic>".
						preferencesEditor.putString(
								"subscribed_topic", nextTopic).apply();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds and posts the message notification, with the image at imageName as its big picture
	 * when one is given. The image is fetched on the calling worker thread; on an IOException the
	 * trace is printed and the notification is still posted without a picture.
	 */
	private void showNotification() {
		NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
		pictureStyle.setSummaryText(message);
		try {
			if (AppUtils.isNotEmpty(imageName)) {
				// imageName is used as a full URL here, and try-with-resources closes the stream
				// after decoding.
				try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(imageName))) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					pictureStyle.bigPicture(bitmap);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent mainIntent = AppUtils
				.getLaunchIntent(getApplicationContext());

		mainIntent.putExtra("fromGcm", true);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mainIntent, AppUtils.getPendingIntentFlags());

		// Creating a channel whose id already exists makes no duplicate, so this can run for every
		// notification to make sure the channel named by the builder below exists.
		if (AppUtils.isAtLeastOreo()) {
			// Create the NotificationChannel
			CharSequence name = getResources()
					.getString(R.string.app_name)
					+ " App Notifications";
			String description = "General app Notifications";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(
					"chefchili_app_notifications", name, importance);
			channel.setDescription(description);

			channel.enableLights(true);
			channel.setLightColor(getApplicationContext().getResources()
					.getColor(R.color.headerColor));

			channel.enableVibration(true);
			notificationManager.createNotificationChannel(channel);

		}

		// The channel id must match the one created above on Oreo and later; older versions ignore
		// it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext(), "chefchili_app_notifications");
		Notification notification;

		// Here setStyle is called twice, and the later call with pictureStyle replaces the
		// BigTextStyle, so the expanded view shows the picture with message as its summary.
		if (AppUtils.isNotEmpty(imageName)) {
			notification = builder
					.setSmallIcon(AppUtils.getNotificationIcon())
					.setTicker(getResources().getString(R.string.app_name))
					.setWhen(
							0)
					.setAutoCancel(true)
					.setContentTitle(getResources()
							.getString(R.string.app_name))
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(message))
					.setColor(
							getApplicationContext().getResources().getColor(
									R.color.headerColor))
					.setContentIntent(contentIntent)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentText(message)
					.setStyle(
							pictureStyle).build();
		} else {
			notification = builder.setSmallIcon(AppUtils.getNotificationIcon())
					.setTicker(getResources().getString(R.string.app_name))
					.setWhen(0)
					.setAutoCancel(true)
					.setContentTitle(getString(R.string.app_name))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setColor(
							getApplicationContext().getResources().getColor(R.color.headerColor))
					.setContentIntent(contentIntent)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentText(message).build();
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(Integer.parseInt(notificationId),
				notification);
	}

	/**
	 * Records are sorted by their action field. If a record has several action fields, update wins
	 * over delete and delete wins over imagechange. A record with no known action is dropped.
	 */
	private void processUpdates(Context context) {
		if (updateData != null && !updateData.equalsIgnoreCase("")) {
			updateList = new ArrayList<DatabaseUpdate>();
			deleteList = new ArrayList<DatabaseUpdate>();
			imageChangeList = new ArrayList<DatabaseUpdate>();
			// Records are separated by "^^", fields by "#@#" and key from value by "#$#"
			String[] updList = updateData.split("\\^\\^");
			for (int i = 0; i < updList.length; i++) {
				// A record like "entity_id#$#12#@#table_name#$#recipes#@#action#$#delete" yields a
				// delete of entity 12 from recipes; "value#$#" gives an empty value. A field without
				// "#$#" throws ArrayIndexOutOfBoundsException and aborts processing.
				String[] updDetails = updList[i].split("#@#");

				DatabaseUpdate databaseUpdate = new DatabaseUpdate();
				boolean isUpdate = false;
				boolean isDelete = false;
				boolean isImageChange = false;
				for (int j = 0; j < updDetails.length; j++) {
					String key = updDetails[j].split("#\\$#")[0];
					String value = updDetails[j].split("#\\$#", -1)[1];
					// Keys are matched without regard to case, and unknown keys are ignored.
					if ("entity_id".equalsIgnoreCase(key)) {
						databaseUpdate.setEntityId(value);
					} else if ("table_name".equalsIgnoreCase(key)) {
						databaseUpdate.setTableName(value);
					} else if ("column_name".equalsIgnoreCase(key)) {
						databaseUpdate.setColumnName(value);
					} else if ("value".equalsIgnoreCase(key)) {
						databaseUpdate.setValue(value);
					} else if ("action".equalsIgnoreCase(key)) {
						if ("update".equalsIgnoreCase(value)) {
							isUpdate = true;
						} else if ("delete"
								.equalsIgnoreCase(value)) {
							isDelete = true;
						} else if ("imagechange"
								.equalsIgnoreCase(value)) {
							isImageChange = true;
						}
					}
				}

				if (isUpdate) {
					updateList.add(databaseUpdate);
				} else if (isDelete) {
					deleteList.add(databaseUpdate);
				} else if (isImageChange) {
					imageChangeList.add(databaseUpdate);
				}
			}

		}

		// success turns true as soon as the list has entries, even if every write then throws,
		// because each throw is caught per record and never reaches the outer catch. Records
		// missing any of the four fields are skipped, and values are trimmed first.
		if (updateList != null && updateList.size() > 0) {
			success = true;
			try {
				for (int i = 0; i < updateList.size(); i++) {
					String entityId = updateList.get(i).getEntityId();
					String tableName = updateList.get(i).getTableName();
					String columnName = updateList.get(i).getColumnName();
					String value = updateList.get(i).getValue();

					if (entityId != null && tableName != null
							&& columnName != null && value != null) {
						try {
							RecipeDatabase
									.getInstance(context).updateRecord(
											entityId.trim(), tableName.trim(),
											columnName.trim(), value.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}

		if (deleteList != null && deleteList.size() > 0) {
			success = true;
			try {
				for (int i = 0; i < deleteList.size(); i++) {
					String entityId = deleteList.get(i).getEntityId();
					String tableName = deleteList.get(i).getTableName();

					if (entityId != null && tableName != null) {
						try {
							RecipeDatabase
									.getInstance(context).deleteRecord(
											entityId.trim(), tableName.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Because each call has its own catch, onRecordDeleted still runs when
					// deleteRecord threw for that record.
					if (entityId != null && tableName != null) {
						try {
							SecondaryDatabase
									.getInstance(context)
									.onRecordDeleted(
											tableName.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}

		if (imageChangeList != null && imageChangeList.size() > 0) {
			success = true;
			String localPath = GlobalApplication
					.getLocalImagePath(context);
			String entityId;
			String tableName;
			try {
				for (int k = 0; k < imageChangeList.size(); k++) {
					String imageFile = null;
					entityId = imageChangeList.get(k).getEntityId();
					tableName = imageChangeList.get(k)
							.getTableName();
					String newImg = imageChangeList.get(k)
							.getValue();
					// A non-null value names the file to remove directly. Only without one is the
					// current image name read from the database by entityId and tableName.
					if (newImg != null) {
						imageFile = newImg;
					} else if (entityId != null && tableName != null) {
						try {
							imageFile = RecipeDatabase.getInstance(context)
									.getImageName(
											entityId.trim(), tableName.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (imageFile != null) {
						// For localPath "/x/img" and imageFile "../db", the canonical path is
						// "/x/db", which fails isInsideFolder, so nothing is deleted.
						File image = new File(localPath + "/" + imageFile);
						try {
							if (isInsideFolder(new File(localPath + "/"), image)
									&& image.exists()) {
								image.delete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve "..", "." and symbolic links. A trailing separator
	 * is added so that "/x/img" is not taken as containing "/x/img2/a.jpg". Throws IOException
	 * when a canonical path can't be computed; the caller catches it and skips that file.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
