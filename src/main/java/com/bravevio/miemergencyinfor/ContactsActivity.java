/*
 * Lets the user keep up to three emergency contacts (primary, secondary, alternate) in one private
 * SharedPreferences file and shows each as a card. loadContacts reads the file and fills the
 * cards. The add-contact menu item starts a phone-number picker; onActivityResult passes the
 * result to getSelectedContactData, which reads the contact, offers its email addresses, and calls
 * saveContactToFile to write the chosen slot. Each card's menu button opens a context menu whose
 * delete entry clears that slot. Every write is committed and then followed by loadContacts, so
 * the cards always reflect the file.
 */
package com.bravevio.miemergencyinfor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * A fragment despite its name; its cards and menu buttons come from R.layout.activity_contacts.
 */
public class ContactsActivity extends Fragment {
	
	// Define Variables
	private static final int CONTACT_PICK_RESULT = 1;
	
	/**
	 * initControls sets these as the tags of the card menu buttons, and onContextItemSelected
	 * switches on that tag.
	 */
	private static final int MENU_TAG_PRIMARY = 1;
	private static final int MENU_TAG_SECONDARY = 2;
	private static final int MENU_TAG_ALTERNATE = 3;
	
	/**
	 * The card menu button whose context menu was opened last. onCreateContextMenu sets it and
	 * onContextItemSelected reads its tag, so it is null until a menu has been opened.
	 */
	private ImageButton menuCard = null;
	/**
	 * Email cursor for the current lookup. It is a field only so retrieveEmails can close it in
	 * its finally block.
	 */
	private Cursor curEmail;
	
	/**
	 * Contact id of the most recent pick. getSelectedContactData sets it and retrieveEmails uses
	 * it as the query argument, so it must be set before that call.
	 */
	private String contactID;
	private String contactEmail;
	/**
	 * Email addresses of the picked contact. retrieveEmails replaces the list on every call before
	 * querying, so a failed query still leaves an empty list, not null.
	 */
	private ArrayList<String> arrEmails;
	/**
	 * The email choice dialog, kept in a field so its item listener can cancel it after a
	 * selection.
	 */
	private AlertDialog alertDialog;
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Without this the host does not call onCreateOptionsMenu or onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.activity_contacts, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // These run here, not in onCreateView, because both call getView(), which returns the
	    // inflated layout only after onCreateView has returned.
	    loadContacts();
	    initControls();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		 
		// This fragment adds no main_overflow item itself, so it relies on the menu already
		// holding one with a submenu. Otherwise findItem or getSubMenu yields null.
		MenuItem helpItem = menu.findItem(R.id.main_overflow);
		
		// Adds the add-contact entry to that submenu. The order value 810 sets its position among
		// the submenu's other items.
		helpItem.getSubMenu().add(0, R.id.action_addcontact, 810, R.string.action_add_contact)
		.setIcon(R.drawable.ic_menu_invite)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		getActivity().getMenuInflater().inflate(R.menu.contactcard, menu);
		// Stores which of the three card buttons opened the menu, because onContextItemSelected
		// receives only the item and not the view.
		menuCard = (ImageButton) v;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		 
		
		case R.id.contact_delete:
			// Execute different task based on what card the contextMenu was applied to
			switch ((Integer) menuCard.getTag()) {
			case MENU_TAG_PRIMARY:
				deleteContact("Primary");
				return true;
			case MENU_TAG_SECONDARY:
				deleteContact("Secondary");
				return true;
			case MENU_TAG_ALTERNATE:
				deleteContact("Alternate");
				return true;
			default:
				return false;
			}
		default:
			// Items other than delete go to the default handling.
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case R.id.action_addcontact:
			Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
		    // Limits the picker to phone-number rows. The returned URI points at a phone data row,
		    // whose columns getSelectedContactData reads.
		    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

		    this.startActivityForResult(intent, CONTACT_PICK_RESULT);
		    break;
		}
		
		// Returns true for every item, including ones this fragment does not handle.
		return true;
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case (CONTACT_PICK_RESULT) :
			// The result code is not examined. getSelectedContactData does nothing when data or
			// its URI is null.
			getSelectedContactData(data);
			break;
		}
	}
	
	
	private void initControls()
	{
		final ImageButton buttonCard1Menu = (ImageButton) getView().findViewById(R.id.card1_menu_button);
		final ImageButton buttonCard2Menu = (ImageButton) getView().findViewById(R.id.card2_menu_button);
		final ImageButton buttonCard3Menu = (ImageButton) getView().findViewById(R.id.card3_menu_button);
		
		// Registering lets openContextMenu on each button go through onCreateContextMenu. The
		// click listeners below open it on a plain tap instead of only on a long press.
		registerForContextMenu(buttonCard1Menu);
		registerForContextMenu(buttonCard2Menu);
		registerForContextMenu(buttonCard3Menu);
		
		// These tags are the only link from a button back to its slot when onContextItemSelected
		// handles delete.
		buttonCard1Menu.setTag(MENU_TAG_PRIMARY);
		buttonCard2Menu.setTag(MENU_TAG_SECONDARY);
		buttonCard3Menu.setTag(MENU_TAG_ALTERNATE);
		
		buttonCard1Menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().openContextMenu(v);
				
			}
		});
		
		buttonCard2Menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().openContextMenu(v);
				
			}
		});
		
		buttonCard3Menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().openContextMenu(v);
				
			}
		});
		
		
	}
	
	
	private void loadContacts()
	{
        // Same file name as deleteContact and saveContactToFile use, so all three read and write
        // the same twelve keys, four per slot.
        SharedPreferences mSharedPrefs = getActivity().getSharedPreferences(getString(R.string.contacts_data_file), Context.MODE_PRIVATE);
		
		String contactPName = mSharedPrefs.getString(getString(R.string.contacts_pname_key), "");
		String contactPPhone = mSharedPrefs.getString(getString(R.string.contacts_pphone_key), "");
		String contactPPhoto = mSharedPrefs.getString(getString(R.string.contacts_pphoto_key), "");
		String contactPEmail = mSharedPrefs.getString(getString(R.string.contacts_pemail_key), "");
		
		String contactSName = mSharedPrefs.getString(getString(R.string.contacts_sname_key), "");
		String contactSPhone = mSharedPrefs.getString(getString(R.string.contacts_sphone_key), "");
		String contactSPhoto = mSharedPrefs.getString(getString(R.string.contacts_sphoto_key), "");
		String contactSEmail = mSharedPrefs.getString(getString(R.string.contacts_semail_key), "");

		String contactAName = mSharedPrefs.getString(getString(R.string.contacts_aname_key), "");
		String contactAPhone = mSharedPrefs.getString(getString(R.string.contacts_aphone_key), "");
		String contactAPhoto = mSharedPrefs.getString(getString(R.string.contacts_aphoto_key), "");
		String contactAEmail = mSharedPrefs.getString(getString(R.string.contacts_aemail_key), "");
		
		
		
		final TextView textPName = (TextView) getView().findViewById(R.id.card1_contact_name);
		final TextView textPPhone = (TextView) getView().findViewById(R.id.card1_contact_phone);
		final TextView textPEmail = (TextView) getView().findViewById(R.id.card1_contact_email);
		final ImageView imagePPhoto = (ImageView) getView().findViewById(R.id.primary_image);
		
		final TextView textSName = (TextView) getView().findViewById(R.id.card2_contact_name);
		final TextView textSPhone = (TextView) getView().findViewById(R.id.card2_contact_phone);
		final TextView textSEmail = (TextView) getView().findViewById(R.id.card2_contact_email);
		final ImageView imageSPhoto = (ImageView) getView().findViewById(R.id.secondary_image);

		final TextView textAName = (TextView) getView().findViewById(R.id.card3_contact_name);
		final TextView textAPhone = (TextView) getView().findViewById(R.id.card3_contact_phone);
		final TextView textAEmail = (TextView) getView().findViewById(R.id.card3_contact_email);
		final ImageView imageAPhoto = (ImageView) getView().findViewById(R.id.alternative_image);
		
		final RelativeLayout layoutPrimary = (RelativeLayout) getView().findViewById(R.id.card1_layout);
		final RelativeLayout layoutSecondary = (RelativeLayout) getView().findViewById(R.id.card2_layout);
		final RelativeLayout layoutAlternative = (RelativeLayout) getView().findViewById(R.id.card3_layout);
		
		// Target size in pixels for each card photo. Both are 250, so every photo becomes a
		// 250x250 square whatever its aspect ratio.
		final int width = 250;
		final int height = 250;
		Bitmap bitmapPhoto;
		
		// An empty name marks an unused slot; deleteContact writes "" to create one. The card is
		// hidden then and its other fields are not read.
		if(contactPName.isEmpty()){
			layoutPrimary.setVisibility(View.GONE);
		}
		else {
			// A card hidden by an earlier load or a delete is shown again once its slot is filled.
			if(layoutPrimary.getVisibility() == View.GONE){
				layoutPrimary.setVisibility(View.VISIBLE);
			}
			textPName.setText(contactPName);
			textPPhone.setText(contactPPhone);
			textPEmail.setText(contactPEmail);
			// Clears any earlier photo first. A failed load below then leaves the card blank
			// instead of showing the previous contact's picture.
			imagePPhoto.setImageDrawable(null);
			if (contactPPhoto != null) {
				// If loading fails, the exception is swallowed and the ImageView stays empty.
				try {
					// Decodes the stored photo URI at full size. resizeContactPhoto then scales it
					// and recycles the full-size bitmap.
					bitmapPhoto = MediaStore.Images.Media
							.getBitmap(getActivity().getContentResolver(),
									Uri.parse(contactPPhoto));
					imagePPhoto.setImageBitmap(resizeContactPhoto(bitmapPhoto, width, height));
				} catch (FileNotFoundException e) { // Invalid photo URI
	
				} catch (Exception e) { // Any other error
	
				}
			}
			
		}
		
		// Same steps as the primary card, with the secondary keys and views.
		if(contactSName.isEmpty()){
			layoutSecondary.setVisibility(View.GONE);
		}
		else {
			if(layoutSecondary.getVisibility() == View.GONE){
				layoutSecondary.setVisibility(View.VISIBLE);
			}
			
			textSName.setText(contactSName);
			textSPhone.setText(contactSPhone);
			textSEmail.setText(contactSEmail);
			imageSPhoto.setImageDrawable(null);
			if (contactSPhoto != null) {
				try {
					bitmapPhoto = MediaStore.Images.Media
							.getBitmap(getActivity().getContentResolver(),
									Uri.parse(contactSPhoto));
					imageSPhoto.setImageBitmap(resizeContactPhoto(bitmapPhoto, width, height));
				} catch (FileNotFoundException e) { // Invalid photo URI
	
				} catch (Exception e) { // Any other error
	
				}
			}
		}
		
		// Same steps again for the alternate slot.
		if(contactAName.isEmpty()){
			layoutAlternative.setVisibility(View.GONE);
		}
		else {
			if(layoutAlternative.getVisibility() == View.GONE){
				layoutAlternative.setVisibility(View.VISIBLE);
			}
			textAName.setText(contactAName);
			textAPhone.setText(contactAPhone);
			textAEmail.setText(contactAEmail);
			imageAPhoto.setImageDrawable(null);
			if (contactAPhoto != null) {
				try {
					bitmapPhoto = MediaStore.Images.Media
							.getBitmap(getActivity().getContentResolver(),
									Uri.parse(contactAPhoto));
					imageAPhoto.setImageBitmap(resizeContactPhoto(bitmapPhoto, width, height));
				} catch (FileNotFoundException e) { // Invalid photo URI
	
				} catch (Exception e) { // Any other error
	
				}
			}
		}

	}

	private void getSelectedContactData(Intent data) {
		
		final String contactName;
		final String contactPhoto;
		final String contactPhone;

		if (data != null) {

	        Uri uri = data.getData();

			if (uri != null) {
				Cursor curContact = null;
				try {

					// Projection order fixes the indices read below: 0 contact id, 1 display name,
					// 2 number, 4 photo URI.
					curContact = getActivity().getContentResolver().query(uri,
							new String[] {
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.CommonDataKinds.Phone.TYPE},
							null, null, null);

					if (curContact != null) {
						if (curContact.moveToFirst()) {
							contactName = curContact.getString(1);
							contactPhone = curContact.getString(2);
							// PHOTO_URI can be null for a contact with no picture. It is saved as
							// is and ends up absent in the file.
							contactPhoto = curContact.getString(4);
							contactID = curContact.getString(0);
							
							// Fills arrEmails for contactID, so contactID must be assigned first,
							// as on the line above.
							retrieveEmails();
				            
				            final CharSequence[] listEmails = arrEmails.toArray(new String[arrEmails.size()]);
				            
				            // With at least one address the save waits for the dialog choice.
				            // Closing the dialog without choosing saves nothing.
				            if (arrEmails.size() != 0){
					            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
					            
					            alertBuilder.setTitle("Select Email Address")
									.setSingleChoiceItems(listEmails, -1,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													contactEmail = listEmails[which].toString();
													saveContactToFile(contactName, contactPhone, contactPhoto, contactEmail);
													alertDialog.cancel();
												}
											});
					            // The field is assigned before show, so it is set by the time the
					            // listener's cancel call runs.
					            alertDialog = alertBuilder.create();
				                alertDialog.show();
			                
				            }else {
				            	// no emails, save the contact without one
				            	contactEmail = null;
				            	// Saving a null email with putString removes that slot's email key
				            	// instead of storing a value.
				            	saveContactToFile(contactName, contactPhone, contactPhoto, contactEmail); 			            
				            }
			               
			            
						}
					}
				} finally {
					if (curContact != null) {
						// Closing in finally releases the cursor even when a read or a dialog call
						// throws.
						curContact.close();
					}
				}
			}
		}
		
	}
	
	/**
	 * Expects exactly "Primary", "Secondary" or "Alternate". For any other string no key changes,
	 * yet the commit, reload and toast still run.
	 */
	public void deleteContact(String contact)
	{
        final SharedPreferences mSharedPrefs = getActivity().getSharedPreferences(getString(R.string.contacts_data_file), Context.MODE_PRIVATE);

		final String contactDelete = contact;
		
		AlertDialog.Builder alertBuilder  = new AlertDialog.Builder(getActivity());
		// The slot label is shown in the message, e.g. "...delete the Primary contact?".
		alertBuilder.setMessage("Are you sure you want to delete the "+ contact + " contact?")
		       .setTitle("Confirm Delete!")
		       .setIcon(R.drawable.ic_action_warning)
		       .setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               // Do nothing but close the dialog
		           }
		       })
		       .setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   SharedPreferences.Editor prefCEdit = mSharedPrefs.edit();
		        	   if (contactDelete.equals("Primary")) {
		        		   
		        		   // Writing "" rather than removing the keys is enough, because
		        		   // loadContacts treats an empty name as an empty slot.
		        		   prefCEdit.putString(getString(R.string.contacts_pname_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_pphone_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_pphoto_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_pemail_key), "");

		        	   }
		        	   if (contactDelete.equals("Secondary")) {
		        		   
		        		   prefCEdit.putString(getString(R.string.contacts_sname_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_sphone_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_sphoto_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_semail_key), "");

		        	   }
		        	   if (contactDelete.equals("Alternate")) {
		        		   
		        		   prefCEdit.putString(getString(R.string.contacts_aname_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_aphone_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_aphoto_key), "");
		        		   prefCEdit.putString(getString(R.string.contacts_aemail_key), ""); 
		        	   }
		        	   // commit writes synchronously, so the loadContacts call right after reads
		        	   // the cleared values and hides the card.
		        	   prefCEdit.commit();
		        	   loadContacts();
		        	   Toast.makeText(getActivity().getBaseContext(), contactDelete + " contact has been deleted!", Toast.LENGTH_SHORT).show();
		           }
		       });
		final AlertDialog alertD = alertBuilder.create();
        
	    alertD.show();
	        
	 }
	
	/**
	 * Checks the picked contact against the three stored slots by display name only, then lets the
	 * user choose a slot to write.
	 */
	private void saveContactToFile(String name, String phone, String photo, String email)
	{
		final SharedPreferences mContactData = getActivity().getSharedPreferences(getString(R.string.contacts_data_file), Context.MODE_PRIVATE);
		AlertDialog.Builder alertBuilder  = new AlertDialog.Builder(getActivity());
		
		final String contactPrimary = mContactData.getString(getString(R.string.contacts_pname_key), "");
		final String contactSecondary = mContactData.getString(getString(R.string.contacts_sname_key), "");
		final String contactAlternative = mContactData.getString(getString(R.string.contacts_aname_key), "");
		final String cName = name;
		final String cPhone = phone;
		final String cPhoto = photo;
		final String cEmail = email;
		
		// Checks run primary first. A name matching any stored slot shows an alert and saves
		// nothing; two contacts with the same name count as the same.
		if (contactPrimary.equals(cName)){
			
			alertBuilder.setMessage("Contact is already assigned as your primary!")
		       .setTitle("Alert");
			alertBuilder.setIcon(R.drawable.ic_action_error);
			alertBuilder.setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Do nothing but close the dialog
				}
			});
			
			final AlertDialog alertBox = alertBuilder.create();
            
		    alertBox.show();
			
		} else if (contactSecondary.equals(cName)){
			alertBuilder.setMessage("Contact is already assigned as your secondary!")
		       .setTitle("Alert");
			alertBuilder.setIcon(R.drawable.ic_action_error);
			alertBuilder.setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Do nothing but close the dialog
				}
			});
			
			final AlertDialog alertBox = alertBuilder.create();
            
		    alertBox.show();
			
		} else if (contactAlternative.equals(cName)){
			alertBuilder.setMessage("Contact is already assigned as your alternative!")
		       .setTitle("Alert");
			alertBuilder.setIcon(R.drawable.ic_action_error);
			alertBuilder.setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Do nothing but close the dialog
				}
			});
			
			final AlertDialog alertBox = alertBuilder.create();
            
		    alertBox.show();
			
		} else {
			alertBuilder.setTitle("Select Contact")
			       .setItems(getResources().getStringArray(R.array.contact_choice_array), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   SharedPreferences.Editor prefCEdit = mContactData.edit();
			               switch(which){
			               case 0:
			            	   prefCEdit.putString(getString(R.string.contacts_pname_key), cName);
			            	   prefCEdit.putString(getString(R.string.contacts_pphone_key), cPhone);
			            	   prefCEdit.putString(getString(R.string.contacts_pphoto_key), cPhoto);
			            	   prefCEdit.putString(getString(R.string.contacts_pemail_key), cEmail); 			            	   
			            	   break;
			               case 1:
			            	   prefCEdit.putString(getString(R.string.contacts_sname_key), cName);
			            	   prefCEdit.putString(getString(R.string.contacts_sphone_key), cPhone);
			            	   prefCEdit.putString(getString(R.string.contacts_sphoto_key), cPhoto);
			            	   prefCEdit.putString(getString(R.string.contacts_semail_key), cEmail);
			            	   break;	
			               case 2:
			            	   prefCEdit.putString(getString(R.string.contacts_aname_key), cName);
			            	   prefCEdit.putString(getString(R.string.contacts_aphone_key), cPhone);
			            	   prefCEdit.putString(getString(R.string.contacts_aphoto_key), cPhoto); 
			            	   prefCEdit.putString(getString(R.string.contacts_aemail_key), cEmail);
			            	   break;
			               }
			               // Committed before the reload so the new card shows at once. An index
			               // beyond 2 writes nothing but still commits and reloads.
			               prefCEdit.commit();
			               loadContacts();
			           }
			    });
			final AlertDialog alertD = alertBuilder.create();
           
		    alertD.show();
		    
		}
		
	}
	
	/**
	 * Scales by separate x and y factors, so the aspect ratio is not kept. For a 1000x500 photo
	 * with both targets 250, the factors are 0.25 and 0.5 and the result is 250x250.
	 */
	public Bitmap resizeContactPhoto(Bitmap bm, int newHeight, int newWidth) {
		  int intWidth = bm.getWidth();
		  int intHeight = bm.getHeight();
		  
		  // The cast to float avoids integer division. 250 / 1000 would be 0 in int arithmetic and
		  // give an empty scale.
		  float floatScaleWidth = ((float) newWidth) / intWidth;
		  float floatScaleHeight = ((float) newHeight) / intHeight;

		  // CREATE A MATRIX FOR THE MANIPULATION
		  Matrix matrix = new Matrix();
		  
		  // RESIZE THE BIT MAP
		  matrix.postScale(floatScaleWidth, floatScaleHeight);

		  // "RECREATE" THE NEW BITMAP
		  Bitmap newContactPhoto = Bitmap.createBitmap(
		    bm, 0, 0, intWidth, intHeight, matrix, false);
		  // The source bitmap is recycled here, so callers must not use bm after this returns.
		  // A photo already at the target size comes back as bm itself and is kept.
		  if (newContactPhoto != bm) {
			  bm.recycle();
		  }
		  
		  return newContactPhoto;
		   
    }
	
	/**
	 * Collects every Email.DATA value for contactID into arrEmails, in cursor order, logging each
	 * one.
	 */
	private void retrieveEmails()
	{
		try {
	 		arrEmails = new ArrayList<String>();
	 		// The id is bound through the "=?" placeholder, not joined into the selection string.
	 		curEmail = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
	 				ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",	 new String[] {contactID}, null);
				         			         
	        // If query returned null this call throws. The catch below logs it and arrEmails stays
	        // empty.
	        int emailIndex = curEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			         			        
			// moveToFirst is false when the contact has no email rows, leaving the list empty so
			// the caller saves without an address.
			if (curEmail.moveToFirst()) {
				do {
					String email = curEmail.getString(emailIndex);					
			        arrEmails.add(email);
			        Log.v("MEI", email);

				} while (curEmail.moveToNext());


			}	 		
	 	}catch (Exception e) {
	 			Log.e("MEI", "Failed to get email data");
	 		} finally {
	 			if (curEmail != null) {
	 				curEmail.close();
	 			}
	 		}
	}
	


}
