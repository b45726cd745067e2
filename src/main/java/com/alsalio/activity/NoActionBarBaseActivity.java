/*
 * Base activity whose subclasses call init to set up crash reporting and screen orientation, and
 * getLocation to ask for one location fix from the network provider. When the fix arrives on the
 * main looper, the listener stores the Location and fills the public city, state, full state,
 * country and postal code fields from a Bundle that LocationUtils builds. Code, state and country
 * are lowercased. Subclasses read these fields later, so they stay null until a fix has been
 * delivered.
 */
package com.alsalio.activity;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.crittercism.app.Crittercism;
import com.alsalio.R;
import com.alsalio.helpers.ScreenHelper;
import com.alsalio.utils.LocationUtils;

/**
 * Base class of activities with no ActionBar.
 * If Activity is without ActionBar - set it through this class
 */

public class NoActionBarBaseActivity extends Activity {

    public static final String REQUEST_TAG = "NoActionBarBaseActivity";

    /**
     * Last location delivered to the listener; null until onLocationChanged has run.
     */
    public Location mLocation;

    public String mCity;

    public String mState;

    public String mStateFull;

    public String mCountry;

    /**
     * Postal code from the address bundle, lowercased; subclasses read it as a zip code.
     */
    public String mCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Subclasses must call this themselves, because onCreate here does not.
     */
    protected void init(){
        Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_id));
        ScreenHelper.initOrientation(this);
    }

    /**
     * Does nothing when the network provider is disabled, so all location fields keep their
     * current values.
     */
    protected void getLocation(){
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {

                mLocation = location;
                LocationUtils locationUtils = new LocationUtils(NoActionBarBaseActivity.this, mLocation);
                // LocationUtils turns the fix into a Bundle of address parts, read back with its
                // key constants.
                Bundle bundle = locationUtils.init();
                mCountry = bundle.getString(LocationUtils.COUNTRY_KEY);
                mState = bundle.getString(LocationUtils.STATE_KEY);
                mStateFull = bundle.getString(LocationUtils.STATE_KEY_FULL);
                mCity = bundle.getString(LocationUtils.CITY_KEY);
                mCode = bundle.getString(LocationUtils.POSTAL_CODE_KEY);


                // Any part may be missing, so each lowercasing is guarded against null; city and
                // full state name keep their case.
                if(mCode != null){
                    mCode = mCode.toLowerCase();
                }

                if(mState != null){
                    mState = mState.toLowerCase();
                }

                if(mCountry != null){
                    mCountry = mCountry.toLowerCase();
                }

            }

            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override public void onProviderEnabled(String provider) {}

            @Override public void onProviderDisabled(String provider) {}
        };

        if (locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
                // The callback runs on the main looper even when getLocation is called from
                // another thread, so the fields are always written on the main thread.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }

    }




}
