/*
 * Shows the user's medical history (notes, medications and conditions) as an expandable list,
 * where each row has a name plus a description line, and lets the user add, edit and delete
 * entries. Adding starts from an overflow menu item, which opens a type-choice dialog, then an
 * entry dialog, then saveMedHistory. Editing and deleting start from a long-press context menu on
 * a child row and go through getMedHistory or deleteMedHistory. Each change is written through a
 * new DatabaseHandler, after which prepareListData reloads everything from the database and
 * installs a fresh adapter. Edit and delete look up records by the clicked child position in the
 * entity lists held in fields, so those lists must stay in the same order as the rows on screen.
 */
package com.bravevio.miemergencyinfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MedHistActivity extends Fragment {
    // Fields for expandable list view
    ExpandableListView expListView;
    /**
     * Group titles, read from R.array.med_info_header_array in prepareListData; they also serve as
     * the keys of both child maps.
     */
    List<String> listDataHeader;
    /**
     * Maps each group title to the names shown as its rows; entry i of each list belongs to record
     * i of the matching entity list.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Same keys as listDataChild, holding the descriptions in the same order so the adapter can
     * show a second line under each name.
     */
    HashMap<String, List<String>> listDataChildDesc;
    /**
     * Replaced with a new instance on every prepareListData call rather than updated.
     */
    MedHistoryExpListAdapter listAdapter;
    // Constants for data options
    static final int ADD_DATA = 0;
    /**
     * Selects the branch in getMedHistory: ADD_DATA opens empty fields that lead to
     * saveMedHistory, EDIT_DATA opens pre-filled fields that lead to editMedHistory.
     */
    static final int EDIT_DATA = 1;
    // Fields for storing list of our Data
    List<Allergies> listAllergies;
    /**
     * Reassigned from the database by prepareListData; edit and delete use a row's child position
     * as an index into these lists, so their order must match the rows the adapter shows.
     */
    List<Medication> listMedications;
    List<MedicalCondition> listMedicalConditions;
    List<MedicalNotes> listMedicalNotes;
    List<Vaccines> listVaccines;
    // Fields for holding med info
    String medInfoName;
    /**
     * Hold the text from the last confirmed dialog; the OK handlers write them just before passing
     * them to save or edit.
     */
    String medInfoDesc;
    // Constants for list headers
    static final String MED_INFO_NOTES = "Medical Notes";
    /**
     * Type tags passed between the dialog, save, edit and delete methods; the visible group titles
     * come from the resource array instead, so these strings are not used as map keys.
     */
    static final String MED_INFO_MEDICATIONS = "Medications";
    static final String MED_INFO_CONDITIONS = "Conditions";
    static final String MED_INFO_ALLERGIES = "Allergies";
    static final String MED_INFO_VACCINES = "Vaccines";

    /**
     * setHasOptionsMenu is required, or the framework never calls onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Initialise fragment with menu
        this.setHasOptionsMenu(true);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_med_hist, container, false);
    }

    /**
     * The list view can only be found once the layout exists, and prepareListData must run after
     * this lookup because it sets the adapter on expListView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get the listview
        expListView = (ExpandableListView) getView().findViewById(R.id.list_med_history);
        prepareListData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Add medical history item to the overflow submenu
        MenuItem menuItem = menu.findItem(R.id.main_overflow);
        // Relies on the host activity's menu defining main_overflow with a submenu; findItem
        // returns null otherwise. The order value 810 places this entry among the submenu's items.
        menuItem.getSubMenu()
                .add(0, R.id.action_med_history, 810, R.string.action_med_history_menu)
                .setIcon(R.drawable.ic_action_new_event)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        // Only this fragment's own item is handled here; all other ids go to the superclass so the
        // activity or other fragments can respond.
        switch (item.getItemId()) {
            case R.id.action_med_history:
                getMedInfoChoice();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Get information on what item was selected
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // menuInfo is an ExpandableListContextMenuInfo because prepareListData registers the
        // expandable list for context menus. The packed position tells a group header apart from a
        // child row.
        int itemType = ExpandableListView.getPackedPositionType(info.packedPosition);
        // Only child rows get the edit and delete menu, so a long press on a group header shows no
        // items.
        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            getActivity().getMenuInflater().inflate(R.menu.med_hist_context, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retVal;
        // The packed position stored with the menu item is split back into group and child indexes
        // for the row that was long-pressed.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int itemChildPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
        int itemGroupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        switch (item.getItemId()) {
            case R.id.med_info_edit:
                // Group numbers follow prepareListData: 0 is notes, 1 medications, 2 conditions.
                // For example, long-pressing the second medication gives group 1, child 1, which
                // opens the edit dialog for listMedications.get(1). Any other group number does
                // nothing but still returns true.
                switch (itemGroupPos) {
                    case 0:
                        getMedHistory(MED_INFO_NOTES, EDIT_DATA, itemChildPos);
                        break;
                    case 1:
                        getMedHistory(MED_INFO_MEDICATIONS, EDIT_DATA, itemChildPos);
                        break;
                    case 2:
                        getMedHistory(MED_INFO_CONDITIONS, EDIT_DATA, itemChildPos);
                        break;
                }
                retVal = true;
                break;
            case R.id.med_info_delete:
                // Uses the same group numbering as the edit branch; deleteMedHistory asks for
                // confirmation before removing anything.
                switch (itemGroupPos) {
                    case 0:
                        deleteMedHistory(MED_INFO_NOTES, itemChildPos);
                        break;
                    case 1:
                        deleteMedHistory(MED_INFO_MEDICATIONS, itemChildPos);
                        break;
                    case 2:
                        deleteMedHistory(MED_INFO_CONDITIONS, itemChildPos);
                        break;
                }
                retVal = true;
                break;
            default:
                retVal = super.onContextItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * The choices come from the same resource array as the group titles, so item index which
     * matches the group order: 0 notes, 1 medications, 2 conditions. Other indexes do nothing.
     */
    private void getMedInfoChoice() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        // Let the user pick which kind of information to add
        alertBuilder.setTitle("Information To Add?")
                .setItems(getResources().getStringArray(R.array.med_info_header_array), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // itemPos is passed as 0 because the add path never reads it.
                                getMedHistory(MED_INFO_NOTES, ADD_DATA, 0);
                                break;
                            case 1:
                                getMedHistory(MED_INFO_MEDICATIONS, ADD_DATA, 0);
                                break;
                            case 2:
                                getMedHistory(MED_INFO_CONDITIONS, ADD_DATA, 0);
                                break;
                        }
                    }
                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds one dialog with a name field and a description field. infoType and itemPos are final
     * because the anonymous OK listeners read them later, after this method has returned.
     */
    private void getMedHistory(final String infoType, int operation, final int itemPos) {
        //Inflate layout file for dialog box
        LayoutInflater inflater = LayoutInflater.from(getActivity().getBaseContext());
        // A null parent is passed because the dialog supplies the container when setView installs
        // this layout.
        View view = inflater.inflate(R.layout.med_info_add_edit, null);
        //Pass the layout into dialog builder
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        // The fields are final so the OK listener can read whatever the user has typed at the
        // moment the button is pressed.
        final EditText textMedName = (EditText) view.findViewById(R.id.med_info_add_edit_name);
        final EditText textMedDesc = (EditText) view.findViewById(R.id.med_info_add_edit_desc);
        switch (operation) {
            case ADD_DATA:
                alertBuilder.setView(view)
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is read at click time, not when the dialog is built, so
                                // it captures the user's input.
                                medInfoName = textMedName.getText().toString();
                                medInfoDesc = textMedDesc.getText().toString();
                                //pass information to be stored
                                saveMedHistory(infoType, medInfoName, medInfoDesc);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                            // Nothing to do on cancel: the dialog closes itself when one of its
                            // buttons is pressed, and nothing is saved.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
                break;
            case EDIT_DATA:
                // A string switch compares by equals, so any string equal to a constant selects
                // its case. Copying the current values into the fields lets the user change an
                // entry instead of typing it again.
                switch (infoType) {
                    case MED_INFO_MEDICATIONS:
                        // itemPos comes from the clicked child position, so it indexes the list
                        // loaded by the last prepareListData.
                        Medication medication = listMedications.get(itemPos);
                        textMedName.setText(medication.getName());
                        textMedDesc.setText(medication.getDesc());
                        break;
                    case MED_INFO_CONDITIONS:
                        MedicalCondition medicalCondition = listMedicalConditions.get(itemPos);
                        textMedName.setText(medicalCondition.getName());
                        textMedDesc.setText(medicalCondition.getDesc());
                        break;
                    case MED_INFO_NOTES:
                        MedicalNotes medicalNote = listMedicalNotes.get(itemPos);
                        textMedName.setText(medicalNote.getName());
                        textMedDesc.setText(medicalNote.getDesc());
                        break;
                    case MED_INFO_ALLERGIES:
                        Allergies allergy = listAllergies.get(itemPos);
                        textMedName.setText(allergy.getName());
                        textMedDesc.setText(allergy.getDesc());
                        break;
                    case MED_INFO_VACCINES:
                        Vaccines vaccine = listVaccines.get(itemPos);
                        textMedName.setText(vaccine.getName());
                        textMedDesc.setText(vaccine.getDesc());
                        break;
                }
                // The edit dialog has only an OK button; leaving it any other way, such as with
                // the back button, cancels it and leaves the record unchanged.
                alertBuilder.setView(view)
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                medInfoName = textMedName.getText().toString();
                                medInfoDesc = textMedDesc.getText().toString();
                                // The same itemPos that filled the fields is passed on, so the
                                // record that was shown is the one updated.
                                editMedHistory(infoType, itemPos, medInfoName, medInfoDesc);
                            }
                        });
                AlertDialog alertDialog2 = alertBuilder.create();
                alertDialog2.show();
                break;
        }
    }

    /**
     * Each type block follows the same steps. If its table already has rows, it looks the new name
     * up; a match shows an alert and nothing is inserted, while no match inserts the record. An
     * empty table skips the lookup and inserts directly. For example, adding a medication named
     * like one of three stored medications finds a match, shows "Medication already exists!" and
     * inserts nothing, but still reloads the list and expands group 1.
     */
    private void saveMedHistory(String type, String name, String desc) {
        int countRecord;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        // A new handler is created on each call; no connection is kept between calls.
        DatabaseHandler db = new DatabaseHandler(getActivity().getBaseContext());
        if (type == MED_INFO_MEDICATIONS) {
            countRecord = db.getMedicationsCount();
            // With an empty table no name can collide, so the lookup is skipped.
            if (countRecord != 0) {
                Medication medication = db.getMedicationByName(name);
                if (medication == null) {
                    db.addMedication(name, desc);
                } else {
                    alertBuilder.setTitle("Alert!")
                            .setMessage("Medication already exists!")
                            .setIcon(R.drawable.ic_action_error)
                            .setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            } else {
                db.addMedication(name, desc);
            }
            // The reload runs whether or not a row was added, and because a fresh adapter starts
            // collapsed, group 1 (medications) is then expanded so the user sees the result.
            prepareListData();
            expListView.expandGroup(1);
        }
        // Same duplicate-name rule for conditions; its rows are shown in group 2.
        if (type == MED_INFO_CONDITIONS) {
            countRecord = db.getMedicalConditionCount();
            if (countRecord != 0) {
                MedicalCondition medicalCondition = db.getMedicalConditionByName(name);
                if (medicalCondition == null) {
                    db.addMedicalCondition(name, desc);
                } else {
                    alertBuilder.setTitle("Alert!")
                            .setMessage("Medical Condition already exists!")
                            .setIcon(R.drawable.ic_action_error)
                            .setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            } else {
                db.addMedicalCondition(name, desc);
            }
            prepareListData();
            expListView.expandGroup(2);
        }
        // Same duplicate-name rule for notes; its rows are shown in group 0.
        if (type == MED_INFO_NOTES) {
            countRecord = db.getMedicalNotesCount();
            if (countRecord != 0) {
                MedicalNotes medicalNotes = db.getMedicalNoteByName(name);
                if (medicalNotes == null) {
                    db.addMedicalNote(name, desc);
                } else {
                    alertBuilder.setTitle("Alert!")
                            .setMessage("Medical Note already exists!")
                            .setIcon(R.drawable.ic_action_error)
                            .setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            } else {
                db.addMedicalNote(name, desc);
            }
            prepareListData();
            expListView.expandGroup(0);
        }
        // Same duplicate-name rule, checked against the allergy table.
        if (type == MED_INFO_ALLERGIES) {
            countRecord = db.getAllergyCount();
            if (countRecord != 0) {
                Allergies allergies = db.getAllergyByName(name);
                if (allergies == null) {
                    db.addAllergy(name, desc);
                } else {
                    alertBuilder.setTitle("Alert!")
                            .setMessage("Allergy already exists!")
                            .setIcon(R.drawable.ic_action_error)
                            .setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            } else {
                db.addAllergy(name, desc);
            }
            prepareListData();
            expListView.expandGroup(0);
        }
        // Same duplicate-name rule, checked against the vaccine table.
        if (type == MED_INFO_VACCINES) {
            countRecord = db.getVaccineCount();
            if (countRecord != 0) {
                Vaccines vaccines = db.getVaccineByName(name);
                if (vaccines == null) {
                    db.addVaccine(name, desc);
                } else {
                    alertBuilder.setTitle("Alert!")
                            .setMessage("Vaccine already exists!")
                            .setIcon(R.drawable.ic_action_error)
                            .setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
            } else {
                db.addVaccine(name, desc);
            }
            prepareListData();
            expListView.expandGroup(4);
        }
    }

    /**
     * Changes the in-memory entity at itemPos in place and passes it to the matching database
     * update. The list is then rebuilt, which replaces the field lists with freshly loaded
     * objects. Unlike saving, no duplicate-name check is made here.
     */
    private void editMedHistory(String infoType, int itemPos, String name, String desc) {
        DatabaseHandler db = new DatabaseHandler(getActivity().getBaseContext());
        switch (infoType) {
            case MED_INFO_MEDICATIONS:
                // This is the object the edit dialog was filled from; it is taken from the list
                // again by the same position.
                Medication medication = listMedications.get(itemPos);
                medication.setName(name);
                medication.setDesc(desc);
                db.updateMedication(medication);
                // Rebuilding shows the new text; the adapter is replaced, so the medications group
                // is expanded again afterwards.
                prepareListData();
                expListView.expandGroup(1);
                break;
            case MED_INFO_CONDITIONS:
                MedicalCondition medicalCondition = listMedicalConditions.get(itemPos);
                medicalCondition.setName(name);
                medicalCondition.setDesc(desc);
                db.updateMedicalCondition(medicalCondition);
                prepareListData();
                expListView.expandGroup(2);
                break;
            case MED_INFO_NOTES:
                MedicalNotes medicalNote = listMedicalNotes.get(itemPos);
                medicalNote.setName(name);
                medicalNote.setDesc(desc);
                db.updateMedicalNote(medicalNote);
                prepareListData();
                expListView.expandGroup(0);
                break;
            case MED_INFO_ALLERGIES:
                Allergies allergy = listAllergies.get(itemPos);
                allergy.setName(name);
                allergy.setDesc(desc);
                db.updateAllergy(allergy);
                prepareListData();
                expListView.expandGroup(0);
                break;
            case MED_INFO_VACCINES:
                Vaccines vaccine = listVaccines.get(itemPos);
                vaccine.setName(name);
                vaccine.setDesc(desc);
                db.updateVaccine(vaccine);
                prepareListData();
                expListView.expandGroup(4);
                break;
        }

    }

    /**
     * Shows a confirmation dialog per type; the record is deleted only from the Yes listener. db
     * is final because those anonymous listeners use it after this method returns.
     */
    private void deleteMedHistory(String infoType, final int itemPos) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        final DatabaseHandler db = new DatabaseHandler(getActivity().getBaseContext());
        if(infoType == MED_INFO_MEDICATIONS){
            alertBuilder.setTitle("Confirm Delete!")
                    .setMessage("Are you sure you want to delete the medication?")
                    .setIcon(R.drawable.ic_action_warning)
                    .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The record is looked up when Yes is pressed, using the position
                            // captured when the menu item was chosen and the list as it stands at
                            // that moment.
                            Medication medication = listMedications.get(itemPos);
                            db.deleteMedication(medication);
                            // Reloading removes the deleted row and re-indexes the remaining rows,
                            // so the entity lists match the screen again.
                            prepareListData();
                            expListView.expandGroup(1);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
                        // No does nothing beyond the automatic dismissal.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        if(infoType == MED_INFO_CONDITIONS){
            alertBuilder.setTitle("Confirm Delete!")
                    .setMessage("Are you sure you want to delete the medical condition?")
                    .setIcon(R.drawable.ic_action_warning)
                    .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MedicalCondition medicalCondition = listMedicalConditions.get(itemPos);
                            db.deleteMedicalCondition(medicalCondition);
                            prepareListData();
                            expListView.expandGroup(2);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        if(infoType == MED_INFO_NOTES){
            alertBuilder.setTitle("Confirm Delete!")
                    .setMessage("Are you sure you want to delete the medical note?")
                    .setIcon(R.drawable.ic_action_warning)
                    .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MedicalNotes medicalNote = listMedicalNotes.get(itemPos);
                            db.deleteMedicalNote(medicalNote);
                            prepareListData();
                            expListView.expandGroup(0);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        if(infoType == MED_INFO_ALLERGIES){
            alertBuilder.setTitle("Confirm Delete!")
                    .setMessage("Are you sure you want to delete the allergy?")
                    .setIcon(R.drawable.ic_action_warning)
                    .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Allergies allergy = listAllergies.get(itemPos);
                            db.deleteAllergy(allergy);
                            prepareListData();
                            expListView.expandGroup(0);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        if(infoType == MED_INFO_VACCINES){
            alertBuilder.setTitle("Confirm Delete!")
                    .setMessage("Are you sure you want to delete the vaccine?")
                    .setIcon(R.drawable.ic_action_warning)
                    .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Vaccines vaccine = listVaccines.get(itemPos);
                            db.deleteVaccine(vaccine);
                            prepareListData();
                            expListView.expandGroup(4);
                        }
                    })
                    .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Called when the view is created and after every add, edit or delete. It reloads notes,
     * medications and conditions from the database, builds the name and description lists in the
     * same order, fills the maps by group position, installs a new adapter, registers the list for
     * context menus and, if the preference is set, expands the non-empty groups.
     */
    private void prepareListData() {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        DatabaseHandler db = new DatabaseHandler(getActivity().getBaseContext());
        String[] tmpHeaderList = getResources().getStringArray(R.array.med_info_header_array);
        // Returns false when the preference has never been stored, so groups stay collapsed by
        // default.
        boolean autoExpand = mSharedPrefs.getBoolean("gen_auto_expand", false);

        // Arrays.asList returns a fixed-size list backed by tmpHeaderList, so headers cannot be
        // added or removed.
        listDataHeader = Arrays.asList(tmpHeaderList);

        // New maps on each call, so entries from the previous load cannot remain.
        listDataChild = new HashMap<String, List<String>>();
        listDataChildDesc = new HashMap<String, List<String>>();


        // These assignments replace the lists that edit and delete index into. The loops below
        // fill names and descriptions in the same iteration order, so index i in all three lists
        // refers to one record.
        listMedications = db.getAllMedications();
        List<String> medicationName = new ArrayList<String>();
        List<String> medicationDesc = new ArrayList<String>();

        listMedicalConditions = db.getAllMedicalConditions();
        List<String> conditionName = new ArrayList<String>();
        List<String> conditionDesc = new ArrayList<String>();

        listMedicalNotes = db.getAllMedicalNotes();
        List<String> noteName = new ArrayList<String>();
        List<String> noteDesc = new ArrayList<String>();

        for (Medication med : listMedications) {
            medicationName.add(med.getName());
            medicationDesc.add(med.getDesc());
        }
        for (MedicalCondition medCon : listMedicalConditions) {
            conditionName.add(medCon.getName());
            conditionDesc.add(medCon.getDesc());
        }
        for (MedicalNotes medNote : listMedicalNotes) {
            noteName.add(medNote.getName());
            noteDesc.add(medNote.getDesc());
        }

        // Header positions 0, 1 and 2 are bound to notes, medications and conditions; the choice
        // dialog and context-menu switches use the same numbering. The resource array must have at
        // least three items, or get(2) throws.
        listDataChild.put(listDataHeader.get(0), noteName);
        //Secondary listing
        listDataChildDesc.put(listDataHeader.get(0), noteDesc);
        listDataChild.put(listDataHeader.get(1), medicationName);
        //Secondary listing
        listDataChildDesc.put(listDataHeader.get(1), medicationDesc);
        listDataChild.put(listDataHeader.get(2), conditionName);
        //Secondary listing
        listDataChildDesc.put(listDataHeader.get(2), conditionDesc);

        // The adapter receives the header list and both maps; it reads rows by title key, so a
        // title with no map entry would have no children.
        listAdapter = new MedHistoryExpListAdapter(getActivity().getBaseContext(), listDataHeader, listDataChild, listDataChildDesc);
        // Setting a new adapter starts every group collapsed, which is why callers expand a group
        // after each refresh.
        expListView.setAdapter(listAdapter);

        // Register listview for context menu
        registerForContextMenu(expListView);

        // Check if preferences for auto expand is true
        if(autoExpand){
            // Only groups with rows are expanded. For example, with 2 notes, no medications and 1
            // condition, groups 0 and 2 open while group 1 stays closed.
            if(!noteName.isEmpty()){
                expListView.expandGroup(0);
            }
            if(!medicationName.isEmpty()){
                expListView.expandGroup(1);
            }
            if(!conditionName.isEmpty()){
                expListView.expandGroup(2);
            }
        }

    }
}
