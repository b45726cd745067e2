/*
 * Checks how LocationUtils turns a location fix into registration fields, with ShadowFixedGeocoder
 * answering reverse-geocoding from its static address list. The first test runs the splash screen
 * with a simulated network fix and takes the service intent the screen starts. It then runs
 * RegistrationIntentService on that intent and reads what ApiServer received. The second test
 * calls LocationUtils.init() directly and reads the returned Bundle, where later addresses fill
 * fields that earlier ones left empty.
 */
package com.alsalio.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alsalio.ShadowFixedGeocoder;
import com.alsalio.Wait;
import com.alsalio.activity.SplashActivity;
import com.alsalio.network.gcm.services.RegistrationIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: a location fix is reverse-geocoded and its parts reach the server with the device
 * registration.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The address list is static and outlives each test, so it is cleared after every test to keep
     * addresses from reaching the next one.
     */
    @After
    public void clearAddresses() {
        ShadowFixedGeocoder.addresses.clear();
    }

    /**
     * Any argument may be null, which leaves that part of the address missing so tests can check
     * how gaps are filled.
     */
    private static Address address(String country, String state, String city, String subLocality, String zip) {
        Address address = new Address(Locale.US);
        address.setCountryCode(country);
        address.setAdminArea(state);
        address.setLocality(city);
        address.setSubLocality(subLocality);
        address.setPostalCode(zip);
        return address;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A Location built without a time has time 0, so the fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void splashSendsTheGeocodedLocationWithTheRegistration() {
        ShadowFixedGeocoder.addresses.add(address("CA", "Ontario", "Ottawa", null, "K1A 0B1"));
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Only create() runs before the fix is simulated and the main looper idled, so the fix is
        // delivered before start, postCreate and resume run.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        locations.simulateLocation(fix(45.42, -75.69));
        ShadowLooper.idleMainLooper();
        splash.start().postCreate(null).resume().visible();
        // Robolectric only records started services, so the intent is taken here and the service
        // is run by hand below.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent registration = shadowOf(app).getNextStartedService();

        List<Map<String, String>> registrations = ApiServer.start().getRegistrations();
        // Registrations are appended, so the one this service sends sits at index before.
        final int before = registrations.size();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        Wait.until(() -> registrations.size() > before);
        Map<String, String> sent = registrations.get(before);
        // Worked through: country CA and postal code K1A 0B1 arrive lower-cased, Ontario is sent
        // both as its full name and as the short code on, and latitude 45.42 is sent as text.
        assertEquals("ca", sent.get("reg_country"));
        assertEquals("on", sent.get("reg_state_short"));
        assertEquals("Ontario", sent.get("reg_state_full"));
        assertEquals("Ottawa", sent.get("reg_city"));
        assertEquals("k1a 0b1", sent.get("reg_zip"));
        assertEquals("45.42", sent.get("lat"));
    }

    @Test
    public void laterAddressesFillGapsAndUnknownStatesHaveNoCode() {
        ShadowFixedGeocoder.addresses.add(address("FR", "Ile-de-France", null, "Louvre", null));
        ShadowFixedGeocoder.addresses.add(address("FR", null, null, null, "75001"));
        // Worked through: the first address gives the state Ile-de-France and, having no locality,
        // its sub-locality Louvre as the city. The second address supplies the missing postal code
        // 75001. Ile-de-France has no short code, so the short state is the empty string.
        Bundle fr = new LocationUtils(app, fix(48.86, 2.34)).init();
        assertEquals("", fr.getString(LocationUtils.STATE_KEY));
        assertEquals("Ile-de-France", fr.getString(LocationUtils.STATE_KEY_FULL));
        assertEquals("Louvre", fr.getString(LocationUtils.CITY_KEY));
        assertEquals("75001", fr.getString(LocationUtils.POSTAL_CODE_KEY));
    }
}
