/*
 * Robolectric tests of the contacts screen. A fake contacts provider answers the phone-entry and
 * email queries the screen makes after the user picks a contact. Each test runs the pick result,
 * the email choice and the slot choice through the latest alert dialog, then checks the three
 * contact cards. The main looper must be idled after each step so the posted dialog and UI work
 * runs before the asserts.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The emergency contacts screen, reached from the launcher's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * Stands in for the phone's contacts: phone entry 1 is Ana (two emails, a photo), 2 is Ben
     * (no email), 3 is Cy (a photo already 250 by 250).
     */
    public static class PhoneContactsProvider extends ReadOnlyProvider {
        /**
         * Each row holds the contact ID, name, phone and photo URI, or null for no photo. Phone
         * entry n is row n - 1.
         */
        static final String[][] CONTACTS = {
                {"1", "Ana Ruiz", "555-0101", "content://com.android.contacts/contacts/1/photo"},
                {"2", "Ben Cole", "555-0202", null},
                {"3", "Cy Park", "555-0303", "content://com.android.contacts/contacts/3/photo"}};
        /**
         * Each pair is a contact ID and an email address. Contact 1 has two emails and the others
         * have none.
         */
        static final String[][] EMAILS = {{"1", "ana@home.example"}, {"1", "ana@work.example"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Email lookups are told apart by URI prefix and filtered by the first selection
            // argument. For example, args {"1"} gives both of contact 1's rows and args {"2"}
            // gives an empty cursor.
            if (uri.toString().startsWith(Email.CONTENT_URI.toString())) {
                MatrixCursor emails = new MatrixCursor(new String[] {Email.CONTACT_ID, Email.DATA});
                for (String[] email : EMAILS) {
                    if (email[0].equals(args[0])) {
                        emails.addRow(email);
                    }
                }
                return emails;
            }
            // Any other query is taken as a phone lookup whose last path segment is the 1-based
            // entry. For example, ".../phones/3" reads CONTACTS[2].
            String[] contact = CONTACTS[Integer.parseInt(uri.getLastPathSegment()) - 1];
            MatrixCursor phone = new MatrixCursor(projection);
            // The row has seven values, so the projection must have seven columns or
            // MatrixCursor.addRow throws. The phone number and the mobile type each appear twice.
            phone.addRow(new Object[] {contact[0], contact[1], contact[2], Phone.TYPE_MOBILE, contact[3],
                    contact[2], Phone.TYPE_MOBILE});
            return phone;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every photo request gets the same freshly written 500 by 1000 PNG from the cache
            // directory, opened read-only.
            File photo = new File(getContext().getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private MainActivity activity;

    /**
     * The provider is registered under the contacts authority before launch so the screen's
     * contact queries reach it.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        activity = MainActivityTest.launch();
        MainActivityTest.pick(activity, R.id.nav_contacts);
    }

    /** "Add contact", then the phone entry picked in the phone's contacts. */
    private void addContact(int phoneEntry) {
        MainActivityTest.pick(activity, R.id.action_addcontact);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals(Phone.CONTENT_ITEM_TYPE, request.getType());
        Uri picked = Uri.withAppendedPath(Phone.CONTENT_URI, String.valueOf(phoneEntry));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks an item in the latest alert dialog and runs the main-looper work the click posts.
     */
    private static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addTwoContactsIntoTwoSlotsThenDeleteOne() {
        addContact(1);
        assertEquals("Select Email Address", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(1);
        assertEquals("Select Contact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(0);

        // Ben has no email: saved without one, straight to the slot choice.
        addContact(2);
        assertEquals("Select Contact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.card1_layout).getVisibility());
        assertEquals("Ana Ruiz", text(R.id.card1_contact_name));
        assertEquals("555-0101", text(R.id.card1_contact_phone));
        assertEquals("ana@work.example", text(R.id.card1_contact_email));
        assertNotNull(((ImageView) activity.findViewById(R.id.primary_image)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.card2_layout).getVisibility());
        assertEquals("Ben Cole", text(R.id.card3_contact_name));
        assertEquals("555-0202", text(R.id.card3_contact_phone));
        assertEquals("", text(R.id.card3_contact_email));

        // The negative button leaves card 1 filled and shows no toast. The positive button hides
        // card 1 but not card 3.
        deletePrimary(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ana Ruiz", text(R.id.card1_contact_name));
        assertNull(ShadowToast.getLatestToast());

        deletePrimary(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.findViewById(R.id.card1_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card3_layout).getVisibility());
        assertEquals("Primary contact has been deleted!", ShadowToast.getTextOfLatestToast());
    }

    /** The primary card's menu button, Delete in its context menu, then the confirm's button. */
    private void deletePrimary(int confirmButton) {
        activity.findViewById(R.id.card1_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Delete!", shadowOf(confirm).getTitle().toString());
        confirm.getButton(confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhotoAlreadyAtCardSizeIsShownUnrecycled() {
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse(PhoneContactsProvider.CONTACTS[2][3]), 250, 250);
        addContact(3);
        choose(0);

        ImageView photo = (ImageView) activity.findViewById(R.id.primary_image);
        assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void aNameAlreadyInASlotIsNotStoredAgain() {
        addContact(2);
        choose(1);
        addContact(2);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        assertEquals("Contact is already assigned as your secondary!", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.card1_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card3_layout).getVisibility());
    }
}
