/*
 * Shows the user's stored identity details and two ID photos, reading each value from the default
 * shared preferences and writing edits back there. setupControls fills seven text views and wires
 * each one to infoAddEdit, which opens an edit dialog, commits the new value under the matching
 * preference key, then calls setupControls again so the screen reloads from preferences. Photos
 * come either from the camera, through createImageFile and a capture intent, or from the gallery
 * picker. onActivityResult then asks which of the two ID slots should hold the photo path, commits
 * it and rebuilds the expandable photo list through setPictureInView. mCurrentPhotoPath1 carries
 * the path from the capture or pick step to that slot dialog.
 */
package com.bravevio.miemergencyinfor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Runs as a Fragment that adds items to the host's overflow menu and looks up its views through
 * getView(), so setupControls must not run before the view exists.
 */
public class IDActivity extends Fragment {
    IDExpListAdapter expIDAdapter;
    ExpandableListView expListView;
    /**
     * Maps each header string to a one-element list holding that slot's photo path;
     * setPictureInView rebuilds it on every call.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    ImageView imageIDPhoto1;
    ImageView imageIDPhoto2;
    File dir;
    /**
     * Holds the text of the last tapped field just before it is handed to infoAddEdit.
     */
    String textData;
    /**
     * The "file:"-prefixed path of the latest photo. createImageFile sets it for camera captures
     * and the media query in onActivityResult sets it for picked images; it is then stored under
     * whichever slot the user chooses.
     */
    String mCurrentPhotoPath1;
    /**
     * Content URI returned by the gallery picker, kept so the later slot dialog click can query it
     * for a file path.
     */
    Uri dataUri;
    /**
     * Values 0 to 7 tell infoAddEdit which preference key an edited value is saved under.
     */
    static final int USER_INFO_NAME = 0;
    static final int USER_INFO_ADDRESS = 1;
    static final int USER_INFO_CITY = 2;
    static final int USER_INFO_STATE = 3;
    static final int USER_INFO_POSTAL = 4;
    static final int USER_INFO_COUNTRY = 5;
    static final int USER_INFO_BLOOD = 6;
    static final int USER_INFO_INSURANCE = 7;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_LOAD = 2;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public IDActivity() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        this.setHasOptionsMenu(true);
        return inflater.inflate(R.layout.activity_id, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupControls runs here rather than in onCreateView because it finds views through
        // getView(), which is only set after onCreateView has returned.
        setupControls();
    }

    private void setupControls() {
        // Each getString defaults to an empty string, so a key that was never saved shows as a
        // blank field.
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        final TextView textName = (TextView) getView().findViewById(R.id.id_user_name);
        final TextView textAddress = (TextView) getView().findViewById(R.id.id_user_address);
        final TextView textCity = (TextView) getView().findViewById(R.id.id_user_city);
        final TextView textState = (TextView) getView().findViewById(R.id.id_user_prov);
        final TextView textCountry = (TextView) getView().findViewById(R.id.id_user_country);
        final TextView textBlood = (TextView) getView().findViewById(R.id.id_user_blood);
        final TextView textInsurance = (TextView) getView().findViewById(R.id.id_user_insurance);
        textName.setText(mSharedPrefs.getString(getString(R.string.id_info_name_key), ""));
        textAddress.setText(mSharedPrefs.getString(getString(R.string.id_info_address_key), ""));
        textCity.setText(mSharedPrefs.getString(getString(R.string.id_info_city_key), ""));
        textState.setText(mSharedPrefs.getString(getString(R.string.id_info_state_key), ""));
        textCountry.setText(mSharedPrefs.getString(getString(R.string.id_info_country_key), ""));
        textBlood.setText(mSharedPrefs.getString(getString(R.string.id_info_blood_key), ""));
        textInsurance.setText(mSharedPrefs.getString(getString(R.string.id_info_insurance_key), ""));
        // Each listener passes the field's current text, so the dialog opens prefilled with the
        // stored value.
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textName.getText().toString();
                infoAddEdit(textData, USER_INFO_NAME);
            }
        });
        textAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textAddress.getText().toString();
                infoAddEdit(textData, USER_INFO_ADDRESS);
            }
        });
        textCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textCity.getText().toString();
                infoAddEdit(textData, USER_INFO_CITY);
            }
        });
        textState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textState.getText().toString();
                infoAddEdit(textData, USER_INFO_STATE);
            }
        });
        textCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textCountry.getText().toString();
                infoAddEdit(textData, USER_INFO_COUNTRY);
            }
        });
        textBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textBlood.getText().toString();
                infoAddEdit(textData, USER_INFO_BLOOD);
            }
        });
        textInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textData = textInsurance.getText().toString();
                infoAddEdit(textData, USER_INFO_INSURANCE);
            }
        });
        // The list view has to be assigned before setPictureInView, which sets its adapter.
        expListView = (ExpandableListView) getView().findViewById(R.id.list_photo_id);
        setPictureInView();
    }

    /**
     * Builds a dialog around an EditText prefilled with info. OK saves the text under the key
     * chosen by the switch, and Cancel discards it. A key with no matching case writes nothing,
     * but the commit and refresh still run.
     */
    private void infoAddEdit(String info, final int key) {
        final SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        final SharedPreferences.Editor prefEdit = mSharedPrefs.edit();
        View viewAddEditInfo = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.id_info_add_edit, null);
        final EditText editInfo = (EditText) viewAddEditInfo.findViewById(R.id.id_info_add_edit_name);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        if (info != null) {
            editInfo.setText(info);
        }
        alertBuilder.setView(viewAddEditInfo)

                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String saveInfo = editInfo.getText().toString();

                        switch (key) {
                            case USER_INFO_NAME:
                                prefEdit.putString(getString(R.string.id_info_name_key), saveInfo);
                                break;
                            case USER_INFO_ADDRESS:
                                prefEdit.putString(getString(R.string.id_info_address_key), saveInfo);
                                break;
                            case USER_INFO_CITY:
                                prefEdit.putString(getString(R.string.id_info_city_key), saveInfo);
                                break;
                            case USER_INFO_STATE:
                                prefEdit.putString(getString(R.string.id_info_state_key), saveInfo);
                                break;
                            case USER_INFO_POSTAL:
                                prefEdit.putString(getString(R.string.id_info_postal_key), saveInfo);
                                break;
                            case USER_INFO_COUNTRY:
                                prefEdit.putString(getString(R.string.id_info_country_key), saveInfo);
                                break;
                            case USER_INFO_BLOOD:
                                prefEdit.putString(getString(R.string.id_info_blood_key), saveInfo);
                                break;
                            case USER_INFO_INSURANCE:
                                prefEdit.putString(getString(R.string.id_info_insurance_key), saveInfo);
                                break;
                        }
                        // Writes the edit to storage. setupControls then reloads every field from
                        // preferences, which shows the new text and attaches fresh click
                        // listeners.
                        prefEdit.commit();
                        setupControls();
                    }
                }).setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    // The empty listener only lets the button dismiss the dialog, so nothing is
                    // saved.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.main_overflow);
        SubMenu subMenu = menuItem.getSubMenu();
        // Order values 820 and 830 place these items among the submenu's other entries.
        subMenu.add(0, R.id.action_take_picture, 820, R.string.action_id_take_pic)
                .setIcon(R.drawable.ic_action_camera).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        subMenu.add(0, R.id.action_select_picture, 830, R.string.action_id_select_pic)
                .setIcon(R.drawable.ic_action_picture).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Handles both request codes the same way: it builds a dialog listing photo_choice_array, and
     * the chosen index decides which slot's preference key receives mCurrentPhotoPath1. For a
     * gallery pick, the file path is resolved only when an item is clicked, using the URI saved in
     * dataUri.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_LOAD) {
            final SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
            if (requestCode == REQUEST_IMAGE_LOAD && data != null) {
                dataUri = data.getData();
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Store Photo As?").setItems(getResources().getStringArray(R.array.photo_choice_array),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor prefEdit = mSharedPrefs.edit();
                            if (requestCode == REQUEST_IMAGE_LOAD) {
                                // Queries the MediaStore DATA column to turn the content URI into
                                // a file path. If the cursor is null or empty, mCurrentPhotoPath1
                                // keeps its previous value. The "file:" prefix matches the format
                                // createImageFile produces.
                                String[] filePathColumn = {android.provider.MediaStore.Images.Media.DATA};
                                Cursor cursor = getActivity().getContentResolver().query(dataUri, filePathColumn, null,
                                        null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                        mCurrentPhotoPath1 = "file:" + cursor.getString(columnIndex);
                                    }
                                    cursor.close();
                                }
                            }
                            switch (which) { // selected item sent in which
                                // Index 0 stores the path under the first ID key and index 1 under
                                // the second. Any other index adds nothing, but the commit and
                                // list refresh still run.
                                case 0:
                                    prefEdit.putString(getString(R.string.id1_photo_path_key),
                                            mCurrentPhotoPath1);
                                    break;
                                case 1:
                                    prefEdit.putString(getString(R.string.id2_photo_path_key),
                                            mCurrentPhotoPath1);
                                    break;
                            }
                            prefEdit.commit();
                            setPictureInView();
                        }
                    });
            // Because && binds tighter than ||, this reads as data != null || (capture &&
            // RESULT_OK). A successful capture shows the dialog even when data is null, and null
            // data with any other combination shows nothing.
            if (data != null || requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            }
        }

    }

    /**
     * Returns true for both of this fragment's items, even when the camera check fails, so the
     * host does not handle them again. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mReturn;
        switch (item.getItemId()) {
            case R.id.action_take_picture:
                // check if user has camera
                if (checkCamera()) {
                    dispatchTakePictureIntent();
                }
                mReturn = true;
                break;
            case R.id.action_select_picture:
                dispatchPickPictureIntent();
                mReturn = true;
                break;
            default:
                mReturn = super.onOptionsItemSelected(item);
                break;
        }
        return mReturn;
    }

    /**
     * Checks whether the device has camera hardware
     */
    private boolean checkCamera() {
        // Both FEATURE_CAMERA_ANY and FEATURE_CAMERA have to be present. If either is missing, the
        // toast is shown and false is returned.
        boolean mReturn = true;
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getActivity(), "Device does not have a camera!", Toast.LENGTH_LONG).show();
            mReturn = false;
        }
        return mReturn;
    }

    /**
     * If no app resolves the capture intent, nothing happens and no message is shown. If creating
     * the file throws, the message is logged and no capture starts.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                Log.i("MEI", e.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT asks the camera app to write the image into the new file, whose
                // path is already held in mCurrentPhotoPath1 for the slot dialog.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Starts the picker over external images; the chosen item's URI comes back as data.getData()
     * in onActivityResult.
     */
    private void dispatchPickPictureIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, REQUEST_IMAGE_LOAD);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = getActivity().getBaseContext().getExternalFilesDir(null);
        // createTempFile inserts a unique generated part between the prefix and the suffix, so
        // each capture gets a new file such as IDImage followed by digits and then .jpg.
        File image = File.createTempFile("IDImage", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        // Save a file path to a variable for later use with the intent
        mCurrentPhotoPath1 = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Builds two groups, each with one child holding the stored path, or an empty string when the
     * slot has never been set. A new adapter replaces the old one on every call.
     */
    private void setPictureInView() {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        String photoID1 = mSharedPrefs.getString(getString(R.string.id1_photo_path_key), "");
        String photoID2 = mSharedPrefs.getString(getString(R.string.id2_photo_path_key), "");
        String[] tmpHeaders = {getString(R.string.id_id1_heading), getString(R.string.id_id2_heading)};
        // Auto-expansion is off unless the "gen_auto_expand" preference is true.
        boolean autoExpand = mSharedPrefs.getBoolean("gen_auto_expand", false);
        // preparing list data
        List<String> listPhotos1 = new ArrayList<String>();
        List<String> listPhotos2 = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        // Arrays.asList gives a fixed-size list backed by tmpHeaders.
        listDataHeader = Arrays.asList(tmpHeaders);
        // Adding child data
        listPhotos1.add(photoID1);
        listPhotos2.add(photoID2);
        // The header strings act as map keys, so two equal headers would make the second put
        // replace the first.
        listDataChild.put(listDataHeader.get(0), listPhotos1); // Header, Child
        // data
        listDataChild.put(listDataHeader.get(1), listPhotos2);
        expIDAdapter = new IDExpListAdapter(getActivity().getBaseContext(), listDataHeader, listDataChild);
        expListView.setAdapter(expIDAdapter);
        if (autoExpand) {
            // Only groups with a stored path are expanded; empty slots stay collapsed even with
            // auto-expand on.
            if (!photoID1.isEmpty()) {
                // expand each group that has a photo
                expListView.expandGroup(0);
            }
            if (!photoID2.isEmpty()) {
                expListView.expandGroup(1);
            }
        }
    }

}
