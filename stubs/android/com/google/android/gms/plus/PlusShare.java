// Stand-in for Google Play services Plus sharing (play-services-plus), which no registry serves.
// The builder makes a plain ACTION_SEND intent carrying the text and the content url, for
// whatever app takes a share.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Share to Google+.
 */
public class PlusShare {

    /**
     * Builds the share intent.
     */
    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);
        private CharSequence mText;
        private Uri mContentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String mimeType) {
            mIntent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mContentUrl = uri;
            return this;
        }

        /**
         * EXTRA_TEXT holds the text, then the content url on a line of its own.
         */
        public Intent getIntent() {
            StringBuilder text = new StringBuilder();
            if (mText != null) {
                text.append(mText);
            }
            if (mContentUrl != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(mContentUrl.toString());
            }
            mIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            return mIntent;
        }
    }
}
