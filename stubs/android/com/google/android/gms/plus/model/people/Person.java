// Stand-in for Google Play services Plus (play-services-plus), which no registry serves.
// A signed-in Google+ person as the app reads it; tests implement it and hand it to
// Plus.setSignedInPerson.
package com.google.android.gms.plus.model.people;

/**
 * A Google+ person.
 */
public interface Person {

    String getId();

    String getDisplayName();

    /**
     * The app reads 0 as female and any other value as male.
     */
    int getGender();

    String getBirthday();
}
