/*
 * Robolectric tests of the medical history screen. Records are added through the overflow item, a
 * kind-of-record choice and a name and description dialog. Long presses open the row menu for edit
 * and delete. The tests check both the list adapter and a DatabaseHandler opened on the same
 * application, so UI and stored state must agree.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The medical history screen, reached from the launcher's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class MedHistActivityTest {
    private MainActivity activity;

    /**
     * Stores the launched activity in the field that list() and longPress read, so open() must run
     * before them.
     */
    private void open() {
        activity = MainActivityTest.launch();
        MainActivityTest.pick(activity, R.id.nav_med_hist);
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the name/description dialog and presses OK. */
    private static void fillAndOk(String name, String desc) {
        AlertDialog form = latestDialog();
        ((EditText) form.findViewById(R.id.med_info_add_edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.med_info_add_edit_desc)).setText(desc);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The overflow's medical history item, then the kind of information (its header index). */
    private void add(int header, String name, String desc) {
        MainActivityTest.pick(activity, R.id.action_med_history);
        assertEquals("Information To Add?", shadowOf(latestDialog()).getTitle().toString());
        shadowOf(latestDialog()).clickOnItem(header);
        idle();
        fillAndOk(name, desc);
    }

    private ExpandableListView list() {
        return (ExpandableListView) activity.findViewById(R.id.list_med_history);
    }

    /** Long-presses the row at the packed position, as a finger held on it does. */
    private void longPress(long packedPosition) {
        ExpandableListView list = list();
        int flat = list.getFlatListPosition(packedPosition);
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.showContextMenuForChild(row);
        idle();
    }

    @Test
    public void addListEditAndDeleteMedicationsAndConditions() {
        open();
        add(1, "Metformin", "500 mg twice a day");
        add(2, "Asthma", "Mild");

        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        assertEquals("Medications", adapter.getGroup(1));
        assertEquals("Metformin", adapter.getChild(1, 0));
        assertEquals("Asthma", adapter.getChild(2, 0));
        assertEquals(0, adapter.getChildrenCount(0));
        assertTrue(list().isGroupExpanded(2));
        View row = adapter.getChildView(1, 0, false, null, list());
        assertEquals("500 mg twice a day", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        list().expandGroup(1);
        idle();
        longPress(ExpandableListView.getPackedPositionForChild(1, 0));
        // Item 0 is Edit and reopens the form filled with the stored name. Saving updates the
        // description in the database.
        shadowOf(latestDialog()).clickOnItem(0); // Edit
        idle();
        EditText name = (EditText) latestDialog().findViewById(R.id.med_info_add_edit_name);
        assertEquals("Metformin", name.getText().toString());
        fillAndOk("Metformin", "1000 mg at night");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals("1000 mg at night", db.getMedicationByName("Metformin").getDesc());

        list().expandGroup(2);
        idle();
        longPress(ExpandableListView.getPackedPositionForChild(2, 0));
        // Item 1 is Delete and asks to confirm. The positive button removes the condition from
        // both the database and the list, while the medication stays.
        shadowOf(latestDialog()).clickOnItem(1); // Delete
        idle();
        assertEquals("Confirm Delete!", shadowOf(latestDialog()).getTitle().toString());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.getMedicalConditionCount());
        assertEquals(0, list().getExpandableListAdapter().getChildrenCount(2));
        assertEquals(1, list().getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void aNameAlreadyStoredIsNotStoredAgain() {
        open();
        add(0, "Pacemaker", "Fitted 2019");
        add(0, "Pacemaker", "Again");

        assertEquals("Alert!", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("Medical Note already exists!", shadowOf(latestDialog()).getMessage().toString());
        assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getMedicalNotesCount());
    }

    @Test
    public void longPressOnAGroupHeadingOpensNoMenu() {
        open();
        add(1, "Insulin", "");
        AlertDialog before = latestDialog();

        longPress(ExpandableListView.getPackedPositionForGroup(1));

        assertSame(before, latestDialog());
    }

    @Test
    public void autoExpandOpensTheGroupsThatHaveRecords() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addMedicalNote("Organ donor", "Yes");
        db.addMedicalCondition("Epilepsy", "Carries medication");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gen_auto_expand", true).commit();

        open();

        assertTrue(list().isGroupExpanded(0));
        assertFalse(list().isGroupExpanded(1));
        assertTrue(list().isGroupExpanded(2));
    }
}
