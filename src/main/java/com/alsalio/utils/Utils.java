/*
 * Holds helpers for list sizing, zip validation, category and slug conversion, launching
 * MainActivity and shortening search text. The two category helpers convert in opposite directions
 * but do not return the exact original. Both launch methods read, and may reset, the feed state in
 * the DataManager singleton before starting the activity.
 */
package com.alsalio.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;
import com.alsalio.model.Post;

public class Utils {

    public static final String SPLASH_FEED_EXTRA = "splash_feed";

    /** Method which sets a height for a list view based on children **/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures every adapter row and sets the list height to the sum of the rows, plus one
        // divider between each pair of rows, plus a fixed 700. For example, three rows of 100 with
        // a divider of 2 give 300 + 4 + 700 = 1004. Without an adapter nothing changes.
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter != null) {

            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // The previous row view is passed back as convertView, so an adapter that reuses
                // it measures the same view each time; layout params are set only on the first
                // view.
                view = listAdapter.getView(i, view, listView);

                if (i == 0) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With an empty adapter, the divider term comes out as minus one divider height.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 700;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    public static boolean isUsaZip(String zip)
    {
        if (zip == null) return false;
        // Accepts exactly five digits, or five digits, a hyphen and four digits: "12345" and
        // "12345-6789" match, while "1234" and "12345-67" do not.
        String usaZipRegex = "(^\\d{5}$)|(^\\d{5}-\\d{4}$)";
        return zip.matches(usaZipRegex);
    }

    public static String getCategoryToDisplay(Context context, Post post)
    {
        // The last of the post's categories that appears in menu_items wins, and the result is
        // null when none match. Example: categories [News, Sports] with both in the menu return
        // Sports. A null categories array or a null entry is caught and yields an empty string.
        String[] cats = post.getCategories();
        String categoryToDisplay = null;
        String[] menuCats = context.getResources().getStringArray(R.array.menu_items);

        try {
            for (String catItem : cats) {
                for (String menuItem : menuCats) {
                    if (catItem.equals(menuItem)) {
                        categoryToDisplay = catItem;
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.w(Utils.class.getName(), e);
            categoryToDisplay = "";
        }

        return categoryToDisplay;
    }

    public static String getSlugForStringCategory(String category)
    {
        String slugName;
        // Contests maps to contest. Otherwise spaces become hyphens and the text is lowercased, so
        // "Local News" becomes "local-news". A null category throws.
        if (category.equals("Contests")) {
            slugName = "contest";
        } else {
            slugName = category;
        }
        slugName = slugName.replace(" ", "-");
        slugName = slugName.toLowerCase();
        return slugName;
    }

    public static String getStringCategoryForSlug(String slug)
    {
        String result;
        // Capitalizes the first letter of each hyphen-separated token and joins the tokens with
        // spaces. "local-news" gives "Local News", and "contest" gives "Contest", not "Contests".
        // An empty slug, or an empty token as in "a--b", makes substring throw.
        String[] slugTokens = slug.split("-");

        if (slugTokens.length > 1) {
            result = "";
            for (int i = 0; i < slugTokens.length; i++) {
                String upperFirstLetter = slugTokens[i].substring(0, 1).toUpperCase();
                String restStr = slugTokens[i].substring(1);
                result += upperFirstLetter + restStr + ((i + 1) == slugTokens.length ? "" : " ");
            }

        } else {
            String upperFirstLetter = slug.substring(0, 1).toUpperCase();
            String restStr = slug.substring(1);
            result = upperFirstLetter + restStr;
        }

        return result;
    }

    public static void startMainActivity(Context context)
    {
        Intent in = new Intent(context, MainActivity.class);
        // A pending transferred feed is signalled to MainActivity through the extra; otherwise the
        // feed params are reset to null.
        if (!DataManager.get().isTransferingFeedEmpty()) {
            in.putExtra(Utils.SPLASH_FEED_EXTRA, true);
        } else {
            DataManager.get().setFeedParams(null);
        }
        context.startActivity(in);
    }

    public static void startMainActivityInClearTask(Context context)
    {
        Intent in = new Intent(context, MainActivity.class);
        // CLEAR_TASK, used together with NEW_TASK, clears the existing task before MainActivity
        // starts, so going back leaves the app instead of returning to earlier screens.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!DataManager.get().isTransferingFeedEmpty()) {
            in.putExtra(Utils.SPLASH_FEED_EXTRA, true);
        } else {
            DataManager.get().setFeedParams(null);
        }
        context.startActivity(in);
    }

    public static String prepareQuery(String query)
    {
        // Queries of 15 or more characters are cut to their first 14 plus "...", so a 20-character
        // query returns 17 characters. A query of 14 characters returns unchanged, and a null
        // query throws.
        if (query.length() >= 15) return query.substring(0, 14) + "...";
        return query;
    }
}
