/*
 * Robolectric tests of the ID screen. The text fields are read from and written to default shared
 * preferences through an edit dialog. Photos arrive from the camera or the media store. A "Store
 * Photo As?" dialog saves the photo's "file:" path under the ID 1 or ID 2 key. The tests then
 * check that path in preferences and in the screen's expandable list.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The ID screen, reached from the launcher's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class IDActivityTest {
    /**
     * This is the preference store the screen reads at open and writes on OK, so values put here
     * before open() show up on screen.
     */
    private SharedPreferences prefs;

    /**
     * Stands in for the media store: each image's file path is in its DATA column, and a file
     * handed to the camera is scanned in as an image.
     */
    public static class GalleryProvider extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/storage/DCIM/card" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        /**
         * Any provider call returns a bundle whose stream URI points at image 1.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }
    }

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The provider is registered under the media store authority, so queries on picked image
        // URIs reach it.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    private static MainActivity open() {
        MainActivity activity = MainActivityTest.launch();
        MainActivityTest.pick(activity, R.id.nav_id);
        return activity;
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The idle runs the work the click posts, such as saving and refreshing the view, before the
     * asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAFieldEditsAndShowsIt() {
        prefs.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.id_info_blood_key), "A+").commit();
        MainActivity activity = open();
        TextView blood = (TextView) activity.findViewById(R.id.id_user_blood);
        assertEquals("A+", blood.getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.id_user_name)).getText().toString());

        blood.performClick();
        EditText edit = (EditText) latestDialog().findViewById(R.id.id_info_add_edit_name);
        assertEquals("A+", edit.getText().toString());
        edit.setText("O-");
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals("O-", prefs.getString(activity.getString(R.string.id_info_blood_key), null));
        assertEquals("O-", ((TextView) activity.findViewById(R.id.id_user_blood)).getText().toString());
    }

    @Test
    public void cancelKeepsTheOldValue() {
        MainActivity activity = open();
        activity.findViewById(R.id.id_user_insurance).performClick();
        ((EditText) latestDialog().findViewById(R.id.id_info_add_edit_name)).setText("Plan 9");
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        assertFalse(prefs.contains(activity.getString(R.string.id_info_insurance_key)));
        assertEquals("", ((TextView) activity.findViewById(R.id.id_user_insurance)).getText().toString());
    }

    @Test
    public void takenPictureIsStoredAsID1AndListed() throws IOException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity activity = open();

        MainActivityTest.pick(activity, R.id.action_take_picture);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
        // Exactly one IDImage*.jpg is made in the app's external files directory before the camera
        // starts, and that file is the capture target.
        File[] photos = activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, photos.length);
        File photo = photos[0];
        assertTrue(photo.getName().startsWith("IDImage") && photo.getName().endsWith(".jpg"));

        // The camera app writes the picture into the file it was given.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null result data is enough because the photo already sits in the file the screen chose.
        // Item 0 of the dialog stores it as ID 1.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("Store Photo As?", shadowOf(latestDialog()).getTitle().toString());
        shadowOf(latestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        String stored = "file:" + photo.getAbsolutePath();
        assertEquals(stored, prefs.getString(activity.getString(R.string.id1_photo_path_key), null));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_photo_id);
        assertEquals("ID 1", list.getExpandableListAdapter().getGroup(0));
        assertEquals(stored, list.getExpandableListAdapter().getChild(0, 0));
        // Building the child view decodes the stored path, so a non-null drawable shows that the
        // "file:" path points at the written image.
        ImageView shown = (ImageView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void takePictureWithoutCameraToasts() {
        MainActivity activity = open();
        MainActivityTest.pick(activity, R.id.action_take_picture);
        assertEquals("Device does not have a camera!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void selectedPictureStoredAsID2ShowsUnderTheSecondHeading() {
        prefs.edit().putBoolean("gen_auto_expand", true).commit();
        MainActivity activity = open();

        MainActivityTest.pick(activity, R.id.action_select_picture);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(latestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("file:/storage/DCIM/card7.jpg", prefs.getString(activity.getString(R.string.id2_photo_path_key), null));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_photo_id);
        assertEquals("ID 2", list.getExpandableListAdapter().getGroup(1));
        assertEquals("file:/storage/DCIM/card7.jpg", list.getExpandableListAdapter().getChild(1, 0));
        // ID 1 was never set, so its child is "", and only the group with a stored photo is
        // expanded.
        assertEquals("", list.getExpandableListAdapter().getChild(0, 0));
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
    }
}
