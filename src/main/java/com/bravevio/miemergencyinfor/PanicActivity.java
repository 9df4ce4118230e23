/*
 * Shows a panic button screen and, when it is pressed, sends a distress message through each
 * channel the user has switched on in the default shared preferences. setupControls runs once the
 * view exists. It starts network location updates that keep the latitude and longitude strings
 * current, then wires the button. A click builds the message from either the custom text or a
 * fixed text, plus a map link with the latest coordinates. Facebook and Twitter go through
 * SocialAuthAdapter: authorize first, then a dialog listener posts on completion and a message
 * listener reports the status code. SMS goes to up to three stored contact numbers, and the
 * location updates are removed in onDestroyView.
 */
package com.bravevio.miemergencyinfor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/***
 * This activity is the activity that handles sending the distress message to those 
 * user specified through the Settings activity section.
 */
public class PanicActivity extends Fragment {
	/**
	 * Shared by both publish paths; each publish call replaces it, and the response listeners post
	 * through whatever adapter this field holds when authorization completes.
	 */
	SocialAuthAdapter mSocialAuth;

	/**
	 * Rebuilt on every click and read later by the response listeners, so a post always carries
	 * the text from the most recent click.
	 */
	private String distressMessage;
	
	private boolean customDistress;
	
	private SharedPreferences sharedPrefs;

	/**
	 * Filled by the location listener or the cached fix using Double.toString, so a latitude of
	 * -33.8 becomes "-33.8" in the link.
	 */
	private String locationLatitude;
	private String locationLongitude;
	
	/**
	 * Kept as a field so that onDestroyView can unregister the exact listener that getGPSLocation
	 * registered.
	 */
	private LocationListener locationListener;
	
	/**
	 * Override.  Displays the activity_panic.xml file to the user.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_panic, container, false);
	}
	
	/**
	 * Override.  Once the view exists, set up the panic button method.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setupControls calls getView, which only returns the inflated layout after onCreateView
		// has finished, so it has to run here.
		setupControls();
	}
	
	/**
	 * Override.  Stops the location updates that setupControls started for this view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the active Facebook SDK session, so that a login
		// started through it can complete.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
	
	/**
	 * Here we set up the click method for the 'panic' button.
	 * User's settings are retrieved and then that information is used to know 
	 * what actions to take when doing a distress request.
	 */
	private void setupControls() {
		// Location is requested before the button is wired, so coordinates may already be
		// available by the first press.
		getGPSLocation();
		
		ImageButton panicButton = (ImageButton) getView().findViewById(R.id.panicButton);
		
		// Only the preferences object is fetched here; the flags themselves are read on each
		// click, so changes made in Settings apply without recreating the view.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		
		panicButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean boolFacebook = sharedPrefs.getBoolean("facebook_checkbox", false);
				boolean boolTwitter = sharedPrefs.getBoolean("twitter_checkbox", false);
				boolean boolGoogle = sharedPrefs.getBoolean("google_checkbox", false);
				boolean boolSMS = sharedPrefs.getBoolean("sms_checkbox", false);
				boolean boolEmail = sharedPrefs.getBoolean("email_checkbox", false);
				
				customDistress = sharedPrefs.getBoolean("gen_custom_checkbox", false);
				
				if (customDistress == true) {
					distressMessage = sharedPrefs.getString("gen_custom_text", "") + "  Please click the link for my last know location! " + "https://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
					
					// Must run after the assignment above, because an empty custom text makes it
					// overwrite distressMessage with the default text.
					checkCustomMessage();
				} else {
					distressMessage = "This is an emergency!  I need help!  Please click the link for my last know location! " + "https://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
				}
				
				// The alert appears only when all five flags are false; otherwise each enabled
				// channel runs in turn, in the order Facebook, Twitter, Google, SMS.
				if (boolFacebook == false && boolTwitter == false && boolGoogle == false && boolSMS == false && boolEmail == false) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
					alertBuilder.setTitle("Distress Options!").setMessage("No distress options have been setup!  Please go into Settings for setup!").setIcon(R.drawable.ic_action_warning).setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
						// Empty handler: the button only dismisses the dialog.
						public void onClick(DialogInterface dialog, int which) {}
					});
					AlertDialog alertDialog = alertBuilder.create();
					alertDialog.show();
				} else {
					if (boolFacebook == true) {
						// Returns once authorization starts; the actual post happens later in
						// ResponseListenerFB.onComplete.
						publishToFacebook();
					}
					
					if (boolTwitter == true) {
						publishToTwitter();
					}
					
					if (boolGoogle == true) {
						Toast.makeText(getActivity().getBaseContext(), "Posting help to Google+", Toast.LENGTH_SHORT).show();
					}
					
					if (boolSMS == true) {
						SharedPreferences contactPrefs;
						// Contacts live in a separate private preferences file, with one key per
						// slot, giving three phone slots.
						contactPrefs = getActivity().getSharedPreferences(getString(R.string.contacts_data_file), Context.MODE_PRIVATE);
						List<String> contactPhones = new ArrayList<String>();
						
						contactPhones.add(contactPrefs.getString(getString(R.string.contacts_pphone_key), ""));
						contactPhones.add(contactPrefs.getString(getString(R.string.contacts_sphone_key), ""));
						contactPhones.add(contactPrefs.getString(getString(R.string.contacts_aphone_key), ""));
						
						// SMS always uses this fixed text rather than distressMessage, so custom
						// text is never sent by SMS.
						String message = "This is an emergency!  I need help!  Please click the link for my last know location! " + "https://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
						
						for (int i = 0; i < contactPhones.size(); i++) {
							// Empty slots, which default to "", are skipped; the same number
							// stored in two slots gets two messages.
							if (!contactPhones.get(i).isEmpty()) {
								sendSMSDistress(contactPhones.get(i), message);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Acts only when the stored custom text is empty; a non-empty value leaves the message built
	 * by the click handler untouched.
	 */
	private void checkCustomMessage() {
		if (sharedPrefs.getString("gen_custom_text", "").isEmpty()) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			alertBuilder.setTitle("Alert!").setMessage("You have chosen to use a custom message yet you have not specified what the message is!  Please go to Settings and create your custom message!  The default message will be used now!").setIcon(R.drawable.ic_action_error).setNeutralButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();
			
			//Reset the custom distress checkbox set to false
			SharedPreferences.Editor editPrefs;
			editPrefs = sharedPrefs.edit();
			editPrefs.putBoolean("gen_custom_checkbox", false);
			// commit writes synchronously, so the next click already reads the flag as false and
			// builds the default message directly.
			editPrefs.commit();
			
			distressMessage = "This is an emergency!  I need help!  Please click the link for my last know location! " + "https://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
		}
	}
	
	public void publishToFacebook() {
		// Each call makes a new adapter bound to the Facebook response listener; authorize shows
		// the login and reports back through that listener.
		mSocialAuth = new SocialAuthAdapter(new ResponseListenerFB());
		mSocialAuth.authorize(getActivity(), SocialAuthAdapter.Provider.FACEBOOK);
	}
	
	private void getGPSLocation() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		// Every fix overwrites the shared coordinate fields; disabling the provider only shows a
		// toast.
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				locationLatitude = Double.toString(location.getLatitude());
				locationLongitude = Double.toString(location.getLongitude());
			}
			
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			
			public void onProviderEnabled(String provider) {}
			
			public void onProviderDisabled(String provider) {
				Toast.makeText(getActivity(), "GSP is currently disabled!  Please enable it in your phone settings!", Toast.LENGTH_LONG).show();
			}
		};
		
		// A minimum time and distance of 0 accept every update the network provider delivers,
		// until onDestroyView removes the listener.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		
		// Seeds the coordinates right away from a cached fix, so a press before the first update
		// can still include a position.
		Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		// No cached location may exist yet
		if (lastKnown != null) {
			locationLatitude = Double.toString(lastKnown.getLatitude());
			locationLongitude = Double.toString(lastKnown.getLongitude());
		}
	}
	
	public void sendSMSDistress(String phone, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// Null sent and delivery intents mean no delivery report arrives; the success toast
			// only shows that the call did not throw.
			smsManager.sendTextMessage(phone, null, message, null, null);
			Toast.makeText(getActivity(), "SMS Distress Sent Successful!", Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			// Any exception from the send is caught and shown as a toast, and the loop in the
			// click handler goes on to the next contact.
			Toast.makeText(getActivity(), "Error sending SMS - " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void publishToTwitter() {
		mSocialAuth = new SocialAuthAdapter(new ResponseListener());
		mSocialAuth.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
	}
	
	/***
	 * Reports a successful Twitter status update to the user.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
		public void onExecute(String provider, Integer data) {
			// Only status codes 200, 201 and 204 produce a toast; other codes and errors pass
			// silently.
			if (data == 200 || data == 201 || data == 204) {
				Toast.makeText(getActivity(), "Distress successfully posted to Twitter!", Toast.LENGTH_SHORT).show();
			}
		}
		
		public void onError(SocialAuthError e) {}
	}
	
	/**
	 * Facebook counterpart of MessageListener, with the same success codes.
	 */
	private final class MessageListenerFB implements SocialAuthListener<Integer> {
		public void onExecute(String provider, Integer data) {
			if (data == 200 || data == 201 || data == 204) {
				Toast.makeText(getActivity(), "Distress successfully posted to Facebook!", Toast.LENGTH_SHORT).show();
			}
		}
		
		public void onError(SocialAuthError e) {}
	}
	
	private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			// Posts the distressMessage current at completion time, reporting the result through
			// MessageListener.
			mSocialAuth.updateStatus(distressMessage, new MessageListener(), false);
		}
		
		/**
		 * Cancel and back do nothing, so no post is made and no message is shown.
		 */
		public void onCancel() {}
		public void onBack() {}
		public void onError(SocialAuthError e) {
			Toast.makeText(getActivity(), "There was a problem authenticating with Twitter!", Toast.LENGTH_LONG).show();
		}
	}
	
	private final class ResponseListenerFB implements DialogListener {
		public void onComplete(Bundle values) {
			// Same flow as the Twitter listener, with the result reported through
			// MessageListenerFB.
			mSocialAuth.updateStatus(distressMessage, new MessageListenerFB(), false);
		}
		
		public void onCancel() {}
		public void onBack() {}
		public void onError(SocialAuthError e) {
			Toast.makeText(getActivity(), "There was a problem authenticating with Facebook!", Toast.LENGTH_LONG).show();
		}
	}
}
