/*
 * Holds one feed post as Gson reads it from JSON through the @SerializedName keys, plus display
 * fields (share text, category label, expired-date label, their visibility flags, spanned content
 * and image URLs) that are set through setters. Posts move between Android components as
 * Parcelables: writeToParcel and the private Parcel constructor walk the fields in one shared
 * order. The share text, expired date, category and both visibility flags are not written, so they
 * come back at their defaults after unparcelling. Identity is the numeric id alone, so equals and
 * hashCode merge posts with the same id in sets and maps. The expiring-date helpers parse the raw
 * text with a shared formatter and give null when the text is missing or cannot be parsed.
 */
package com.alsalio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.alsalio.helpers.PostType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Post implements Parcelable, Cloneable {

    /**
     * Pattern for the raw expiring-date text: two-digit month, day, four-digit year and a 24-hour
     * clock, read with the default locale and time zone.
     */
    private static final SimpleDateFormat EXPIRING_DATE_FORMATTER = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Display pattern: short month name, unpadded day, year, and a 12-hour clock with an AM/PM
     * marker, so 18:30 prints as 06:30 PM.
     */
    private static final SimpleDateFormat EXPIRING_DATE_CUSTOM_FORMATTER = new SimpleDateFormat("MMM d, yyyy hh:mm a");
    private CharSequence mShareText;
    private String mExpiredDate;
    private String mCategory;
    /**
     * Holds android.view.View visibility constants; both flags start at GONE and are not
     * parcelled, so a post rebuilt from a Parcel hides these labels again until a setter runs.
     */
    private int mCategoryVisability = View.GONE;
    private int mExpiredDateVisability = View.GONE;


    @SerializedName("post_id")
    private int mID;

    @SerializedName("post_title")
    private String mTitle;

    @SerializedName("post_date")
    private String mDate;

    @SerializedName("post_image_prefix")
    private String mImgPrefix;

    @SerializedName("post_image_name")
    private String mImgName;

    @SerializedName("post_content")
    private String mContent;

    @SerializedName("post_category")
    private String[] mCategories;

    @SerializedName("post_category_id")
    private int[] mCategoriesId;

    @SerializedName("post_hyperlink")
    private String mHyperlink;

    @SerializedName("post_hyperlink_text")
    private String mHyperlinkText;

    @SerializedName("post_local_link_text")
    private String mLocalLinkText;

    @SerializedName("post_expired_date")
    private String mExpiringDate;

    @SerializedName("post_type")
    private String mPostType;

    /**
     * Kept as the text the JSON gave; nothing in this class turns it into a number.
     */
    @SerializedName("post_share")
    private String mPostSharesCount;

    @SerializedName("post_share_link")
    private String mPostShareLink;

    /**
     * The video flag is a String, not a boolean, so callers compare its text themselves.
     */
    @SerializedName("is_video_post")
    private String mIsVideoPost;

    @SerializedName("video_link")
    private String mVideoLink;

    @SerializedName("video_type")
    private String mVideoType;

    @SerializedName("list")
    private ArrayList<ListItem> mList;

    private PostType mEnumPostType;
    private Spanned mSpannedContent;
    private String mImageUrl;
    private String mImageUrlTabletFeed;

    public CharSequence getShareText() {
        return mShareText;
    }

    public void setShareText(CharSequence mShareText) {
        this.mShareText = mShareText;
    }

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String mExpiredDate) {
        this.mExpiredDate = mExpiredDate;
    }

    public int getmExpiredDateVisability() {
        return mExpiredDateVisability;
    }

    public void setExpiredDateVisability(int mExpiredDateVisability) {
        this.mExpiredDateVisability = mExpiredDateVisability;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public int getCategoryVisability() {
        return mCategoryVisability;
    }

    public void setCategoryVisability(int categoryVisability) {
        this.mCategoryVisability = categoryVisability;
    }

    public String getImageUrlTabletFeed() {
        // Decodes HTML entities in the stored URL on every call, so "&amp;" becomes "&".
        // String.valueOf drops any span markup.
        return String.valueOf(Html.fromHtml(mImageUrlTabletFeed));
    }

    public void setImageUrlTabletFeed(String mImageUrlTabletFeed) {
        this.mImageUrlTabletFeed = mImageUrlTabletFeed;
    }

    public Post() {

    }

    /**
     * Must read in exactly the order writeToParcel writes; adding or moving a field on one side
     * only shifts every later read onto the wrong value.
     */
    private Post(Parcel pc) {
        mID = pc.readInt();
        mTitle = pc.readString();
        mDate = pc.readString();
        mImgPrefix = pc.readString();
        mImgName = pc.readString();
        mContent = pc.readString();
        mCategories = pc.createStringArray();
        mCategoriesId= pc.createIntArray();
        mHyperlink = pc.readString();
        mHyperlinkText = pc.readString();
        mLocalLinkText = pc.readString();
        mExpiringDate = pc.readString();
        mPostType = pc.readString();
        mPostSharesCount = pc.readString();
        mPostShareLink = pc.readString();
        mIsVideoPost = pc.readString();
        mVideoLink = pc.readString();
        mVideoType = pc.readString();
        // The ListItem class loader is passed so that ListItem elements written by writeList can
        // be rebuilt.
        mList = pc.readArrayList(ListItem.class.getClassLoader());
        // readValue returns the object whose type writeValue recorded, so these casts hold only
        // while both sides keep these fields in these slots.
        mEnumPostType = (PostType) pc.readValue(PostType.class.getClassLoader());
        mSpannedContent = (Spanned) pc.readValue(Spanned.class.getClassLoader());
        mImageUrl = pc.readString();
        mImageUrlTabletFeed = pc.readString();
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * This overload fills the spanned field, not mContent, so getContent still returns the raw
     * string; a plain String argument resolves to the other overload.
     */
    public void setContent(Spanned content) {
        this.mSpannedContent = content;
    }

    public Spanned getSpannedContent() {
        return mSpannedContent;
    }

    public String[] getCategories() {
        return mCategories;
    }

    public void setCategories(String[] categories) {
        this.mCategories = categories;
    }

    public int[] getCategoriesId() {
        return mCategoriesId;
    }

    public void setCategoriesId(int[] categoriesId) {
        this.mCategoriesId = categoriesId;
    }

    public String getHyperlink() {
        return mHyperlink;
    }

    public void setHyperlink(String hyperlink) {
        this.mHyperlink = hyperlink;
    }

    public String getHyperlinkText() {
        return mHyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.mHyperlinkText = hyperlinkText;
    }

    public String getLocalLinkText() {
        return mLocalLinkText;
    }

    public void setLocalLinkText(String localLinkText) {
        this.mLocalLinkText = localLinkText;
    }

    public String getExpiringDateAsString() {
        return mExpiringDate;
    }

    public void setExpiringDate(String expiringDate) {
        this.mExpiringDate = expiringDate;
    }

    public String getPostType() {
        return mPostType;
    }

    public void setPostType(String postType) {
        this.mPostType = postType;
    }

    public String getPostSharesCount() {
        return mPostSharesCount;
    }

    public void setPostSharesCount(String postSharesCount) {
        this.mPostSharesCount = postSharesCount;
    }

    public ArrayList<ListItem> getList() {
        return mList;
    }

    public void setList(ArrayList<ListItem> list) {
        this.mList = list;
    }

    public String getPostShareLink() {
        return mPostShareLink;
    }

    public void setPostShareLink(String postShareLink) {
        this.mPostShareLink = postShareLink;
    }

    public void setIsVideoPost(String flag) {
        this.mIsVideoPost = flag;
    }

    public void setVideoLink(String link) {
        this.mVideoLink = link;
    }

    public void setVideoType(String type) {
        this.mVideoType = type;
    }

    public String getIsVideoPost() {
        return mIsVideoPost;
    }

    public String getVideoLink() {
        return mVideoLink;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public String getDate() {
        return mDate;
    }

    public void setmImgPrefix(String imgPref) {
        this.mImgPrefix = imgPref;
    }

    public String getmImgPrefix() {
        return mImgPrefix;
    }

    public String getmImgName() {
        return mImgName;
    }

    public void setmImgName(String mImgName) {
        this.mImgName = mImgName;
    }

    /**
     * ParseException is swallowed, so null means either no stored text or text that does not fit
     * the pattern. SimpleDateFormat is lenient by default, so an out-of-range value such as month
     * 13 rolls over into the next year instead of failing.
     */
    public Date getExpiringDateAsDate() {
        if (mExpiringDate != null) {
            Date date = null;
            try {
                date = EXPIRING_DATE_FORMATTER.parse(mExpiringDate);
            } catch (ParseException e) {
                // ignore exception
            }
            return date;
        } else {
            return null;
        }
    }

    /**
     * Parses with the raw pattern and formats with the display pattern. A stored time of 18:30:00
     * comes out as 06:30 PM with a short month name. Returns null when the text is absent or
     * unparsable.
     */
    public String getExpiringDateAsDateString() {
        if (mExpiringDate != null) {
            String strDate = null;
            try {
                Date date = EXPIRING_DATE_FORMATTER.parse(mExpiringDate);
                strDate = EXPIRING_DATE_CUSTOM_FORMATTER.format(date);
            } catch (ParseException e) {
                // ignore exception
            }
            return strDate;
        } else {
            return null;
        }
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public PostType getEnumPostType() {
        return mEnumPostType;
    }

    public void setEnumPostType(PostType enumPostType) {
        mEnumPostType = enumPostType;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    /**
     * Decodes HTML entities in mImageUrl in the same way getImageUrlTabletFeed does for the tablet
     * URL.
     */
    public String getProperImage() {
        return String.valueOf(Html.fromHtml(mImageUrl));
    }

    /**
     * super.clone makes a shallow copy: the arrays, the list and the spanned content stay shared,
     * so changing the clone's list also changes the original's. The Error branch cannot run while
     * the class implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error("Something impossible just happened");
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only mID is compared, so two posts with different titles but the same id are equal; this
        // matches hashCode returning the id.
        return obj == this || (obj instanceof Post && this.mID == ((Post) obj).mID);
    }

    @Override
    public int hashCode() {
        return mID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mID);
        parcel.writeString(mTitle);
        parcel.writeString(mDate);
        parcel.writeString(mImgPrefix);
        parcel.writeString(mImgName);
        parcel.writeString(mContent);
        parcel.writeStringArray(mCategories);
        parcel.writeIntArray(mCategoriesId);
        parcel.writeString(mHyperlink);
        parcel.writeString(mHyperlinkText);
        parcel.writeString(mLocalLinkText);
        parcel.writeString(mExpiringDate);
        parcel.writeString(mPostType);
        parcel.writeString(mPostSharesCount);
        parcel.writeString(mPostShareLink);
        parcel.writeString(mIsVideoPost);
        parcel.writeString(mVideoLink);
        parcel.writeString(mVideoType);
        parcel.writeList(mList);
        parcel.writeValue(mEnumPostType);
        parcel.writeValue(mSpannedContent);
        parcel.writeString(mImageUrl);
        parcel.writeString(mImageUrlTabletFeed);
    }

    /**
     * Parcelable requires this field; newArray lets the platform build typed Post arrays.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        @Override
        public Post[] newArray(int i) {
            return new Post[i];
        }
    };
}
