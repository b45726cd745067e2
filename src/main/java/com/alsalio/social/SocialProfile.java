package com.alsalio.social;

/**
 * The user's details as a social login client (Facebook, Google+) reads them. Every field is the
 * string the client gave, or null when it gave none.
 */
public class SocialProfile {

    private String mId;
    private String mName;
    private String mLastName;
    private String mEmail;
    private String mGender;
    private String mDateOfBirth;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * The first name.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * "male" or "female" as the clients give it.
     */
    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.mDateOfBirth = dateOfBirth;
    }
}
