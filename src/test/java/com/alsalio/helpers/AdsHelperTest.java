package com.alsalio.helpers;

import android.view.View;

import com.alsalio.model.SingleAdsSettings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ad views that a post's ad settings choose for each slot of the details page (job 11).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {

    @Test
    public void settingsChooseTheNetworkOfEachSlot() {
        // No Facebook native ads have loaded here, so "facebook" in a native slot means AdMob.
        AdsHelper ads = new AdsHelper(new Gson().fromJson(
                "{header: 'empty', beforeRelated: 'facebook', footer: 'facebook'}", SingleAdsSettings.class));

        assertNull(ads.getRandAd(AdsHelper.TYPE_HEADER));
        assertNull(ads.getRandAd(AdsHelper.TYPE_HEADER_VIDEO));
        assertTrue(ads.getRandAd(AdsHelper.TYPE_FOOTER) instanceof com.facebook.ads.AdView);
        assertTrue(ads.getRandAd(AdsHelper.TYPE_FOOTER_VIDEO) instanceof com.facebook.ads.AdView);
        assertTrue(ads.getRandAd(AdsHelper.TYPE_MIDDLE) instanceof com.google.android.gms.ads.AdView);
        // no setting: AdMob
        assertTrue(ads.getRandAd(AdsHelper.TYPE_RELATED_VIDEO) instanceof com.google.android.gms.ads.AdView);

        // four views of a slot in turn, then the first again
        Set<View> related = new HashSet<>();
        View first = ads.getRandAd(AdsHelper.TYPE_RELATED);
        related.add(first);
        for (int i = 0; i < 3; i++) {
            related.add(ads.getRandAd(AdsHelper.TYPE_RELATED));
        }
        assertEquals(4, related.size());
        assertSame(first, ads.getRandAd(AdsHelper.TYPE_RELATED));
    }
}
