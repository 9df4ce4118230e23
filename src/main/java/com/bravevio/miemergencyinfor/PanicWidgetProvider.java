package com.bravevio.miemergencyinfor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/***
 * This class is the panic button used for the widget feature of the app.  Similar
 * to the PanicActivity this class sends a panic request based on the current user settings set
 * in the app.
 */
public class PanicWidgetProvider extends AppWidgetProvider {
	public static String PANIC_INTENT_ACTION = "PanicClick";
	
	private String locationLatitude;
	private String locationLongitude;
	
	/**
	 * Occurs every time the panic button widgets are updated.
	 * The function iterates through all widget panic buttons and sets up the 
	 * attached action bindings.  The function will also make a call to get current GPS
	 * location data for use with the distress message.
	 */
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            Intent intent = new Intent(context, PanicWidgetProvider.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setAction(PANIC_INTENT_ACTION);
    		
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.panic_button_widget);
            views.setOnClickPendingIntent(R.id.panic_widget_layout, pendingIntent);

            //Grab the GPS location so that we are ready to post/send the distress when needed.
            getGPSLocation(context);
            
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
	
	/**
	 * When the user presses the panic button widget, the widget broadcasts the panic action
	 * which is received here, and the distress is sent via SMS to the saved contacts
	 * if the user has enabled it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		if (intent.getAction().equals(PANIC_INTENT_ACTION)) {
			SharedPreferences sharedPrefs;
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean boolFacebook = sharedPrefs.getBoolean("facebook_checkbox", false);
			boolean boolTwitter = sharedPrefs.getBoolean("twitter_checkbox", false);
			boolean boolSMS = sharedPrefs.getBoolean("sms_checkbox", false);
			
			if (boolFacebook == false && boolTwitter == false && boolSMS == false) {
				Toast.makeText(context, "No settings defined!", Toast.LENGTH_LONG).show();
			} else {
				if (boolSMS == true) {
					SharedPreferences contactPrefs;
					contactPrefs = context.getSharedPreferences(context.getString(R.string.contacts_data_file), Context.MODE_PRIVATE);
					List<String> contactPhones = new ArrayList<String>();
					
					contactPhones.add(contactPrefs.getString(context.getString(R.string.contacts_pphone_key), ""));
					contactPhones.add(contactPrefs.getString(context.getString(R.string.contacts_sphone_key), ""));
					contactPhones.add(contactPrefs.getString(context.getString(R.string.contacts_aphone_key), ""));
					
					getGPSLocation(context);
					
					String message = "This is an emergency!  I need help!  Please click the link for my last know location! " + "https://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
					
					for (int i = 0; i < contactPhones.size(); i++) {
						if (!contactPhones.get(i).isEmpty()) {
							sendSMSDistress(context, contactPhones.get(i), message);
						}
					}
				}
			}
		}
	}
	
	public void sendSMSDistress(Context context, String phone, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(phone, null, message, null, null);
			Toast.makeText(context, "SMS Distress Sent Successful!", Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			Toast.makeText(context, "Error sending SMS - " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void getGPSLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		LocationListener locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				locationLatitude = Double.toString(location.getLatitude());
				locationLongitude = Double.toString(location.getLongitude());
			}
			
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			
			public void onProviderEnabled(String provider) {}
			
			public void onProviderDisabled(String provider) {
				Toast.makeText(context, "GSP is currently disabled!  Please enable it in your phone settings!", Toast.LENGTH_LONG).show();
			}
		};
		
		locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
		
		Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		// No cached location may exist yet
		if (lastKnown != null) {
			locationLatitude = Double.toString(lastKnown.getLatitude());
			locationLongitude = Double.toString(lastKnown.getLongitude());
		}
	}
}
