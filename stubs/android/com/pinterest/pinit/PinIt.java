// Stand-in for the Pinterest PinIt SDK (com.pinterest.pinit), which no registry serves.
// doPinIt hands the pin to whatever app takes a share: a chooser over an ACTION_SEND text/plain
// intent whose text is the description, url and image url, one a line.
package com.pinterest.pinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Pins an image with its page url and description.
 */
public class PinIt {

    private static String sPartnerId;

    private String mImageUrl;
    private String mUrl;
    private String mDescription;

    public static void setPartnerId(String partnerId) {
        sPartnerId = partnerId;
    }

    /** The partner id last set. */
    public static String getPartnerId() {
        return sPartnerId;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Starts the chooser from the context; a context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK. Values not set are left out of the text.
     */
    public void doPinIt(Context context) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mDescription, mUrl, mImageUrl}) {
            if (part != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "Pin it");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
