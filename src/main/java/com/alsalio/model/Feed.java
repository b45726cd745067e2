/*
 * Gson model of a posts feed response that can also be passed around as a Parcelable, and that
 * prepares its posts for display. After deserialization, formateFeed filters incomplete posts out
 * of the main list, decodes and strips HTML, builds image URLs from mImageBases, assigns a
 * PostType, then fills the expiry, share and category display fields. The prev and next lists get
 * a lighter version of this pipeline through formatPrevPosts, formatNextPosts or
 * getNextPrevPostList. Formatting rewrites the Post objects in place, and several helpers read
 * resources through WFApplication.mContext, so it must be set first. composePosts merges a newly
 * loaded feed's posts after earlier ones.
 */
package com.alsalio.model;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.helpers.PostType;
import com.alsalio.helpers.ScreenHelper;
import com.alsalio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feed implements Parcelable {



    @SerializedName("query_GMT")
    private String mQueryDate;
    @SerializedName("found_posts")
    private String mTotalPostsCount;
    @SerializedName("max_num_pages")
    private int mPagesCount;
    @SerializedName("post_count")
    private int mPostsPerPage;
    @SerializedName("targeted_device")
    private String mTargetPlatform;
    /**
     * Main post list; formateFeed filters and rewrites it in place, and composePosts may replace
     * it with a merged list.
     */
    @SerializedName("post")
    private List<Post> mPostsList;
    @SerializedName("related")
    private List<Post> mRelatedPostsList;
    /**
     * Base URLs for every image URL builder below. writeToParcel does not write it, so a Feed
     * rebuilt from a Parcel has it null until setmImageBases is called.
     */
    @SerializedName("image_bases")
    private ImageBases mImageBases;
    /**
     * Neighbour posts; getNextPrevPostList places the reversed prev posts, then the current post,
     * then these.
     */
    @SerializedName("next")
    private List<Post> mNextPostsList;
    @SerializedName("prev")
    private List<Post> mPrevPostsList;

    /**
     * Ad configuration blocks, carried through the Parcel after the four post lists.
     */
    @SerializedName("singleAdsSettings")
    private SingleAdsSettings singleAdsSettings;

    @SerializedName("adsSettings")
    private AdsSettings adsSettings;

    @SerializedName("feedAdsSettings")
    private FeedAdsSettings feedAdsSettings;


    /**
     * Reads fields in exactly the order writeToParcel writes them: strings and ints, then the four
     * post lists (main, next, prev, related), then the three ad settings. Any change to one side
     * must be mirrored on the other.
     */
    protected Feed(Parcel in) {
        mQueryDate = in.readString();
        mTotalPostsCount = in.readString();
        mPagesCount = in.readInt();
        mPostsPerPage = in.readInt();
        mTargetPlatform = in.readString();
        mPostsList = in.createTypedArrayList(Post.CREATOR);
        mNextPostsList = in.createTypedArrayList(Post.CREATOR);
        mPrevPostsList = in.createTypedArrayList(Post.CREATOR);
        mRelatedPostsList = in.createTypedArrayList(Post.CREATOR);
        // readParcelable here pairs with writeParcelable, and the two readValue calls pair with
        // writeValue; mixing the mechanisms would misread the Parcel.
        singleAdsSettings = in.readParcelable(SingleAdsSettings.class.getClassLoader());
        adsSettings = (AdsSettings) in.readValue(AdsSettings.class.getClassLoader());
        feedAdsSettings = (FeedAdsSettings) in.readValue(FeedAdsSettings.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQueryDate);
        dest.writeString(mTotalPostsCount);
        dest.writeInt(mPagesCount);
        dest.writeInt(mPostsPerPage);
        dest.writeString(mTargetPlatform);
        dest.writeTypedList(mPostsList);
        dest.writeTypedList(mNextPostsList);
        dest.writeTypedList(mPrevPostsList);
        dest.writeTypedList(mRelatedPostsList);
        dest.writeParcelable(singleAdsSettings, flags);
        dest.writeValue(adsSettings);
        dest.writeValue(feedAdsSettings);
    }

    public FeedAdsSettings getFeedAdsSettings() {
        return feedAdsSettings;
    }

    public AdsSettings getAdsSettings() {
        return adsSettings;
    }

    public SingleAdsSettings getSingleAdsSettings() {
        return singleAdsSettings;
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public void setmNextPostsList(List<Post> nextPostsList) {
        this.mNextPostsList = nextPostsList;
    }

    public void setmPrevPostsList(List<Post> prevPostsList) {
        this.mPrevPostsList = prevPostsList;
    }

    public String getQueryDate() {
        return mQueryDate;
    }

    public void setQueryDate(String queryDate) {
        mQueryDate = queryDate;
    }

    public String getTotalPostsCount() {
        return mTotalPostsCount;
    }

    public void setTotalPostsCount(String totalPostsCount) {
        mTotalPostsCount = totalPostsCount;
    }

    public int getPagesCount() {
        return mPagesCount;
    }

    public void setPagesCount(int pagesCount) {
        mPagesCount = pagesCount;
    }

    public int getPostsPerPage() {
        return mPostsPerPage;
    }

    public void setPostsPerPage(int postsPerPage) {
        mPostsPerPage = postsPerPage;
    }

    public String getTargetPlatform() {
        return mTargetPlatform;
    }

    public void setTargetPlatform(String targetPlatform) {
        mTargetPlatform = targetPlatform;
    }

    public List<Post> getPostsList() {
        return mPostsList;
    }

    public void setPostsList(List<Post> postsList) {
        this.mPostsList = postsList;
    }



    public List<Post> getRelatedPostsList() {
        return mRelatedPostsList;
    }

    public ImageBases getmImageBases() {
        return mImageBases;
    }

    public void setmImageBases(ImageBases imageBases) {
        this.mImageBases = imageBases;
    }

    public List<Post> getNextPostsList() {
        return mNextPostsList;
    }

    public List<Post> getPrevPostsList() {
        return mPrevPostsList;
    }

    public void setRelatedPostsList(List<Post> postsList) {
        this.mRelatedPostsList = postsList;
    }

    /**
     * Removes incomplete posts from the list, converts the HTML of the post fields to text,
     * sets the image urls and post types and formats the displayed post fields.
     */

    public void formateFeed(){
        // Filtering runs first, so the later steps never see posts without an image name or title.
        removeEmptyViews();
        convertHtmlToString();
        // Needs mImageBases with a non-null post entry, because getImageUrl dereferences it for
        // every post.
        setPostImageUrlType();
        // Only mPostsList receives the expiry, share and category display fields.
        formatPostFields();
    }

    /**
     * Works on clones of mPostsList, so the main posts keep their feed image URLs while the
     * returned copies get related-size URLs. Returns null when mPostsList is null.
     */
    public List<Post> formatFeedRelated(){
        List<Post> relatedPosts = cloneList(mPostsList);
        if(relatedPosts != null) {
            for (Post post : relatedPosts) {
                // getRelatedImageUrl yields an empty string instead of throwing when image data is
                // missing.
                post.setmImageUrl(getRelatedImageUrl(post));
            }
        }

        return relatedPosts;
    }

    /**
     * Copies each element with Post.clone(). A null list, or a null element that makes clone
     * throw, turns the whole result into null rather than a partial copy.
     */
    @Nullable
    public static ArrayList<Post> cloneList(List<Post> list){
        ArrayList<Post> copies;
        try {
            copies = new ArrayList<Post>(list.size());
            for (Post item : list) {
                copies.add((Post) item.clone());
            }
        }catch (NullPointerException e){
            copies = null;
        }
        return copies;
    }

    /**
     * Linear search that returns the first post whose ID matches, or null. mPostsList must be
     * non-null for the loop.
     */
    public Post getPostById(int id){
        Post post = null;
        for (Post p : mPostsList){
            if(p.getID() == id){
                post = p;
                break;
            }
        }
        return post;
    }

    /**
     * Returns the previous posts in reverse order followed by the current post and the next posts,
     * or null if there are neither previous posts nor a current post.
     */
    public List<Post> getNextPrevPostList(){
        List<Post> nextPostList = getNextPostsList();
        List<Post> prevPostList;
        // The prev list is copied before reversing so mPrevPostsList keeps its order. The copy is
        // shallow, so the Post objects are still shared, and the cast requires the stored list to
        // be an ArrayList.
        if (getPrevPostsList() != null){
            prevPostList = (ArrayList<Post>) ((ArrayList<Post>) getPrevPostsList()).clone();
            Collections.reverse(prevPostList);
        }else {
            prevPostList = null;
        }

        // Only the first post of the main list counts as the current one.
        List<Post> postList = getPostsList();
        Post curPost = null;
        if (postList != null && postList.size() != 0){
            curPost = postList.get(0);
        }

        // Example: prev [P1, P2], main [C, D] and next [N1] give [P2, P1, C, N1]. With no current
        // post, the reversed prev list still gets the next posts appended.
        if (prevPostList != null && curPost != null){
            prevPostList.add(curPost);
        }else if (curPost != null){
            prevPostList = new ArrayList<>();
            prevPostList.add(curPost);
        }


        // When both prev and current are missing, the next posts are dropped and null is returned.
        if (nextPostList != null && prevPostList != null){
            prevPostList.addAll(nextPostList);
        }

        // These steps modify the shared Post objects, so the same posts in mPostsList,
        // mPrevPostsList and mNextPostsList change too.
        setPostTypesToList(prevPostList);
        convertHtmlToString(prevPostList);
        return prevPostList;
    }

    /**
     * Same type assignment as setPostImageUrlType but for any list. It also sets both image URLs,
     * so mImageBases must be present.
     */
    private void setPostTypesToList(List<Post> prevNextList){

        if(prevNextList != null) {
            for (Post post : prevNextList) {
                PostType postType = PostType.DEFAULT;
                String strPostType = post.getPostType();
                post.setmImageUrl(getImageUrl(post));
                post.setImageUrlTabletFeed(getTabletFeedImageUrl(post));
                // getPostType must be non-null here, since equals is called on it.
                if (strPostType.equals("list")) {
                    postType = PostType.LIST;
                }

                Date currentDate = new Date();
                Date expiringDate = post.getExpiringDateAsDate();

                // A past expiring date turns a default post into EXPIRED, but a list post stays
                // LIST. For example, type "list" expiring yesterday keeps LIST.
                if (expiringDate != null && expiringDate.compareTo(currentDate) < 0) {
                    if (postType != PostType.LIST) {
                        postType = PostType.EXPIRED;
                    }
                }

                post.setEnumPostType(postType);
            }
        }
    }

    /**
     * Rewrites each post in place. The title is unescaped to plain text, the content is cut down
     * to a limited HTML subset and turned into a Spannable, and categories are decoded inside the
     * post's own array.
     */
    private void convertHtmlToString(List<Post> prevNextList){

        if(prevNextList != null) {
            Matcher matcher;
            for (Post post : prevNextList) {
                Spanned title = Html.fromHtml(post.getTitle());
                post.setTitle(title.toString());

                String postContent = post.getContent();
                if (postContent != null) {
                    // Removal order: comments, images, then center, blockquote and div tags (tags
                    // only, inner text kept), then paragraph tags become breaks, then iframe and
                    // script elements are removed together with their contents.
                    postContent = Pattern.compile("<!--.*?-->", Pattern.DOTALL).matcher(postContent).replaceAll("");
                    postContent = Pattern.compile("<(img)[^>]+/?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");
                    postContent = Pattern.compile("<\\s*?/?center\\s*?/?\\s*?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");
                    postContent = Pattern.compile("(<\\s*?blockquote.*?>|<\\s*?/\\s*?blockquote\\s*?>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");
                    postContent = Pattern.compile("(<\\s*?div.*?>|<\\s*?/\\s*?div\\s*?>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");
                    // Opening and closing p tags each become <br/><br/>, so "</p><p>" yields four
                    // breaks, which are later collapsed to two.
                    postContent = Pattern.compile("(<\\s*?p.*?>|<\\s*?/\\s*?p\\s*?>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("<br/><br/>");
                    postContent = Pattern.compile("<\\s*?iframe.*?<\\s*?/iframe\\s*?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");
                    postContent = Pattern.compile("<\\s*?script.*?<.*?/script\\s*?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(postContent).replaceAll("");

                    // Strip leading and trailing \r\n line breaks and non-breaking spaces.
                    postContent = Pattern.compile("^.?(\\r\\n)+", Pattern.DOTALL).matcher(postContent).replaceAll("").replaceAll("&nbsp;", "");
                    postContent = Pattern.compile("(\\r\\n)+$", Pattern.DOTALL).matcher(postContent).replaceAll("");
                    // Strips size attributes, quoted or bare, from any tag.
                    postContent = Pattern.compile("(size|SIZE)\\s?=\\s?(\"[^\"]*\"|[^\\s>\"]+)", Pattern.DOTALL).matcher(postContent).replaceAll("");

                    // Group 1 captures the text between an anchor's opening and closing tags.
                    String linkPattern = "<a.*?>(.*?)</a>";

                    matcher = Pattern.compile(linkPattern).matcher(postContent);

                    StringBuffer buffer = new StringBuffer();
                    while (matcher.find() && matcher.groupCount() > 0) {

                        try {
                            String fullContent = matcher.group();
                            String aTagContent = matcher.group(1);
                            // Keeps the opening <a ...> tag unchanged; its length is the offset of
                            // group 1 inside the whole match.
                            String fullContentStart = fullContent.substring(0, matcher.start(1) - matcher.start());
                            // Removes markup nested in the link text, so the link shows plain text
                            // only.
                            aTagContent = Pattern.compile("<.*?>", Pattern.DOTALL).matcher(aTagContent).replaceAll("");
                            aTagContent = Pattern.compile("<.*?/>", Pattern.DOTALL).matcher(aTagContent).replaceAll("");

                            fullContent = fullContentStart + aTagContent + "</a>";

                            // quoteReplacement stops $ or backslashes in the content from being
                            // read as group references. If any step throws, this anchor stays as
                            // it was, because the unappended text is copied by the next
                            // appendReplacement or appendTail.
                            if (fullContent != null)
                                matcher.appendReplacement(buffer, Matcher.quoteReplacement(fullContent));
                        }catch (Exception e){

                        }
                    }

                    // appendTail adds the text after the last anchor. Remaining \r\n pairs become
                    // <br/>, and any run of three or more breaks (whitespace allowed between them)
                    // collapses to two before Html.fromHtml builds the Spannable.
                    Spannable newContent = (Spannable) Html.fromHtml(matcher.appendTail(buffer).toString().replaceAll("(\\r\\n)+?", "<br/>").replaceAll("<br.?/?>((\\s|\\r|\\n)*?<br.?/?>){2,}", "<br/><br/>"));
                    // The StringUtils helpers then post-process the spans before the content is
                    // stored.
                    newContent = StringUtils.removeAnotherTextColors(StringUtils.removeItalic(StringUtils.removeLinksUnderlines(newContent)));
                    post.setContent(newContent);

                }
                // Names are written back into the array returned by getCategories, so the post's
                // categories change without a setter call.
                if (post.getCategories() != null && post.getCategories().length > 0) {
                    String[] categories = post.getCategories();
                    for(int i = 0; i < categories.length; i++){
                        categories[i] = Html.fromHtml(categories[i]).toString();
                    }

                }

            }
        }
    }

    /**
     * Shows the category only when one of the post's categories appears in the menu_items array.
     * The stored text gets a " - " prefix, so "Sport" becomes " - Sport".
     */
    private void setCategoryVisabilityAndValue(Post post){



        if(post.getCategories() != null && post.getCategories().length > 0){
            post.setCategoryVisability(View.VISIBLE);
            // getCategoryToDisplay runs twice here, scanning the categories against the menu each
            // time.
            if(getCategoryToDisplay(post) != null) {
                String category = getCategoryToDisplay(post);
                post.setCategory(" - " + category);
            }else {
                post.setCategoryVisability(View.GONE);
            }
        }else {
            post.setCategoryVisability(View.GONE);
        }
    }

    /**
     * Needs a non-null share count and WFApplication.mContext for the string resources.
     */
    private void setShareText(Post post) {
        Context context = WFApplication.mContext;

            // The count is compared as a string, so only exactly "0" selects the empty text. For
            // example, "12" gives "12 " plus the counter label, with "12" in bold.
            if(!post.getPostSharesCount().equals("0")){
                Spannable text = new SpannableString(post.getPostSharesCount()
                        + " " + context.getString(R.string
                        .shares_counter_txt));

                text.setSpan(new StyleSpan(Typeface.BOLD), 0, post.getPostSharesCount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                post.setShareText(text);
            } else{
                post.setShareText(context.getString(R.string
                        .shares_empty));
            }

    }

    /**
     * The expiry text is shown only when the raw expiring string is non-blank and a formatted date
     * string exists. That date is inserted into the expired_date_text format.
     */
    private void setExpiredDateAndValue(Post post){
        if(post.getExpiringDateAsString() != null && !post.getExpiringDateAsString().trim().isEmpty()){
            if (post.getExpiringDateAsDateString()!= null && !post.getExpiringDateAsDateString().isEmpty()){
                post.setExpiredDate(String.format(WFApplication.mContext.getString(R.string.expired_date_text), post.getExpiringDateAsDateString()));
                post.setExpiredDateVisability(View.VISIBLE);
            }else {
                post.setExpiredDateVisability(View.GONE);
            }
        }else {
            post.setExpiredDateVisability(View.GONE);
        }
    }

    /**
     * Runs only over mPostsList; prev, next and related posts never get these display fields.
     */
    private void formatPostFields(){

        if(mPostsList != null) {
            for (Post post : mPostsList) {
                setExpiredDateAndValue(post);
                setShareText(post);
                setCategoryVisabilityAndValue(post);
            }
        }
    }


    /**
     * Returns the last category, in the post's order, that matches a menu item, or null. For
     * example, categories [A, B] with both in the menu give B. Callers check that the array is
     * non-empty first.
     */
    private String getCategoryToDisplay(Post post){
        String[] categories = post.getCategories();
        String categoryToDisplay = null;

        // Menu names come from resources, so this needs WFApplication.mContext.
        String[] menuCategories = WFApplication.mContext.getResources().getStringArray(R.array.menu_items);

        for(String category : categories){
            for (String menuCategory: menuCategories){
                if (category.equals(menuCategory)){
                    categoryToDisplay = category;
                }
            }
        }

        return categoryToDisplay;
    }

    /**
     * Lighter pipeline for neighbour posts: filter, set types and URLs, convert HTML, with no
     * expiry, share or category fields.
     */
    public void formatPrevPosts(){
        removeEmptyViews(mPrevPostsList);
        setPostTypesToList(mPrevPostsList);
        convertHtmlToString(mPrevPostsList);
    }

    public void formatNextPosts(){
        removeEmptyViews(mNextPostsList);
        setPostTypesToList(mNextPostsList);
        convertHtmlToString(mNextPostsList);
    }

    /**
     * Keeps a post only if it has a non-empty image name, a non-empty title, and either a list or
     * a non-empty hyperlink or video link. Every other post is removed from the list in place.
     */
    private void removeEmptyViews(List<Post> postList) {
        if(postList != null) {
            for(int i = 0; i < postList.size(); i++){
                Post post = postList.get(i);
                if (post.getmImgName() != null && !post.getmImgName().isEmpty()) {
                    if (post.getTitle() != null && !post.getTitle().isEmpty()) {
                        if (post.getList() != null || ((post.getHyperlink() != null && !post.getHyperlink().isEmpty())
                                || (post.getVideoLink() != null && !post.getVideoLink().isEmpty()))) {

                        } else {
                            postList.remove(post);
                            // Stepping i back after a removal makes the loop check the element
                            // that shifted into index i.
                            i--;
                        }
                    } else {
                        postList.remove(post);
                        i--;
                    }
                } else {
                    postList.remove(post);
                    i--;
                }
            }
        }
    }

    /**
     * Same filter applied to mPostsList, except that null entries are removed as well.
     */
    private void removeEmptyViews() {
        if(mPostsList != null) {
            for(int i = 0; i < mPostsList.size(); i++){
                Post post = mPostsList.get(i);
                if (post != null && post.getmImgName() != null && !post.getmImgName().isEmpty()) {
                    if (post.getTitle() != null && !post.getTitle().isEmpty()) {
                        if (post.getList() != null || ((post.getVideoLink() != null && !post.getVideoLink().isEmpty())
                                || (post.getHyperlink() != null && !post.getHyperlink().isEmpty()))) {

                        }  else {
                            mPostsList.remove(post);
                            i--;
                        }
                    } else {
                        mPostsList.remove(post);
                        i--;
                    }
                } else {
                    mPostsList.remove(post);
                    i--;
                }
            }
        }
    }

    private void convertHtmlToString() {
        if(mPostsList != null) {
            convertHtmlToString(mPostsList);
        }
    }

    /**
     * Sets the feed and tablet image URLs and the PostType for each main post. A post typed "list"
     * stays LIST even when expired, while any other post with a past expiring date becomes
     * EXPIRED.
     */
    private void setPostImageUrlType(){
        if(mPostsList != null) {
            for (Post post : mPostsList) {
                PostType postType = PostType.DEFAULT;
                String strPostType = post.getPostType();
                post.setmImageUrl(getImageUrl(post));
                post.setImageUrlTabletFeed(getTabletFeedImageUrl(post));
                if (strPostType.equals("list")) {
                    postType = PostType.LIST;
                }

                Date currentDate = new Date();
                Date expiringDate = post.getExpiringDateAsDate();

                if (expiringDate != null && expiringDate.compareTo(currentDate) < 0) {
                    if (postType!= PostType.LIST) {
                        postType = PostType.EXPIRED;
                    }
                }

                post.setEnumPostType(postType);
            }
        }
    }

    /**
     * Builds base URL + image prefix + the density group chosen by ScreenHelper + image name. It
     * throws if mImageBases or its post entry is null.
     */
    private String getImageUrl(Post post){
        ImageBases imageBases = getmImageBases();
        return imageBases.post.baseUrl + post.getmImgPrefix() + ScreenHelper.getSizeDensityGroup(imageBases) +
                post.getmImgName();
    }

    /**
     * Same layout as getImageUrl, using the tablet feed density group.
     */
    private String getTabletFeedImageUrl(Post post){
        ImageBases imageBases = getmImageBases();
        return imageBases.post.baseUrl + post.getmImgPrefix() + ScreenHelper.getTabletFeedDensityGroup(imageBases) +
                post.getmImgName();
    }

    /**
     * Same layout, using the related density group. A NullPointerException anywhere in building it
     * leaves the empty string.
     */
    private String getRelatedImageUrl(Post post){
        ImageBases imageBases = getmImageBases();
        String url = "";
        try {
            url = imageBases.post.baseUrl + post.getmImgPrefix() + ScreenHelper.getRelatedDensityGroup(imageBases) +
                    post.getmImgName();
        }catch (NullPointerException e){

        }
        return url;
    }

    /**
     * Appends newFeed's posts to oldFeed's list and gives that same list to newFeed, so both feeds
     * then share it and duplicates are kept. Example: old [A, B] plus new [C] gives [A, B, C].
     */
    public static Feed composePosts(Feed newFeed, Feed oldFeed){
        List<Post> newPosts = newFeed.getPostsList();
        List<Post> oldPosts = oldFeed.getPostsList();
        oldPosts.addAll(newPosts);
        newFeed.setPostsList(oldPosts);
        return newFeed;
    }

    /**
     * Appends the new posts to the caller's oldPosts list, modifying it, then builds a
     * duplicate-free copy by equals that keeps first occurrences. For example, old [A, B] and new
     * [B, C] give [A, B, C], while oldPosts becomes [A, B, B, C]. The contains check makes this
     * quadratic in list length.
     */
    public static Feed composePosts(Feed newFeed, List<Post> oldPosts){
        List<Post> newPosts = newFeed.getPostsList();
        oldPosts.addAll(newPosts);
        List<Post> newDistinctPosts = new ArrayList<>();
        for(Post post : oldPosts){
            if(!newDistinctPosts.contains(post)){
                newDistinctPosts.add(post);
            }
        }
        newFeed.setPostsList(newDistinctPosts);
        return newFeed;
    }


}
