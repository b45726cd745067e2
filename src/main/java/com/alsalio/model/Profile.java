/*
 * Holds a user's profile in memory. It can be built empty, from sign-up parameters or from
 * explicit values, and is then edited through setters. The encoded email is derived from the email
 * by EncryptionUtils.convertToMD5, and only setEmail computes it; the constructors assign mEmail
 * directly. So an object built by a constructor has a null encoded email until setEmail is called.
 */
package com.alsalio.model;

import com.alsalio.network.params.SignUpParams;
import com.alsalio.utils.EncryptionUtils;

import java.util.Calendar;

public class Profile {

    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mEncodedEmail;
    private String mGender;
    private String mCity;
    private String mCountry;
    private boolean isCompletedWithGoogle;
    /**
     * The setter and getter pass this Calendar by reference, so a change made by a caller is seen
     * here too.
     */
    private Calendar mDateOfBirth;

    public Profile() {

    }

    /**
     * Copies only first name, last name, email and gender; city, date of birth and encoded email
     * stay null.
     */
    public Profile(SignUpParams signUpParams) {
        this.mFirstName = signUpParams.getFirstNameValue();
        this.mLastName = signUpParams.getLastNameValue();
        this.mEmail = signUpParams.getEmailValue();
        this.mGender = signUpParams.getGenderValue();
    }

    /**
     * The country and the encoded email are not set here.
     */
    public Profile(String firstName, String lastName, String email, String gender, String city, Calendar dob) {
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mEmail = email;
        this.mGender = gender;
        this.mCity = city;
        this.mDateOfBirth = dob;
    }

    public String getCountry() {
        return mCountry;
    }

    public boolean isCompletedWithGoogle() {
        return isCompletedWithGoogle;
    }

    public void setCompletedWithGoogle(boolean isCompletedWithGoogle) {
        this.isCompletedWithGoogle = isCompletedWithGoogle;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEncodedEmail() {
        return mEncodedEmail;
    }

    /**
     * Updates both fields together; assign the email only through this method so the encoded value
     * stays in step.
     */
    public void setEmail(String email) {
        this.mEmail = email;
        this.mEncodedEmail = EncryptionUtils.convertToMD5(email);
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public Calendar getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(Calendar dob) {
        mDateOfBirth = dob;
    }

}
