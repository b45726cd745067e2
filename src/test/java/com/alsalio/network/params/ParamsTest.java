/*
 * Checks what compose() puts in the request maps of four params classes: which keys appear only
 * when set, the keys and their order after a FeedParams device type is set, the form a birth date
 * must have to be sent, and where TrackingParams takes its uid from.
 */
package com.alsalio.network.params;

import com.alsalio.activity.WFApplication;
import com.alsalio.data.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The compose() rules of the request params.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    @Test
    public void feedParamsSendOnlyWhatIsSetAndTheDeviceTypeResetKeepsThePostId() {
        FeedParams params = new FeedParams();
        params.setLimit(15);
        params.setCategoryValue("beauty-deals");
        params.setSearchQuery("mascara");
        Map<String, String> data = params.compose();
        assertEquals("get", data.get("action"));
        assertEquals("15", data.get("limit"));
        assertEquals("beauty-deals", data.get("category"));
        assertEquals("mascara", data.get("search"));
        // skip, related and post_id were never set, so they are left out of the map entirely.
        assertFalse(data.containsKey("skip") || data.containsKey("related") || data.containsKey("post_id"));

        params.setPostIdValue("1006");
        params.setDeviceTypeValue("android_tablet");
        data = params.compose();
        // Once a post id and a device type are set, the map holds only project_id, p and post_id,
        // in that order. The limit, category and search set earlier are dropped.
        assertEquals(Arrays.asList("project_id", "p", "post_id"), Arrays.asList(data.keySet().toArray()));
        assertEquals("android_tablet", data.get("p"));
        assertEquals("1006", data.get("post_id"));
    }

    @Test
    public void signUpSendsOnlyAWellFormedBirthDate() {
        SignUpParams params = new SignUpParams("Ann", "", "reg-1");
        params.setDateOfBirth("03/14/1990");
        Map<String, String> data = params.compose();
        assertEquals("set", data.get("action"));
        assertEquals("03/14/1990", data.get("dob"));
        // An empty last name is still sent as the lname key, with a null value.
        assertTrue(data.containsKey("lname") && data.get("lname") == null);
        assertEquals("a1b2c3d4e5f60718", data.get("device_id"));

        params.setDateOfBirth("1990-03-14");
        // A dash-separated date is left out of the map instead of being sent as dob.
        assertFalse(params.compose().containsKey("dob"));
    }

    @Test
    public void giftSendsItsType() {
        GiftParams params = new GiftParams();
        // type is image until setmType changes it.
        assertEquals("image", params.compose().get("type"));
        params.setmType("title");
        assertEquals("title", params.compose().get("type"));
    }

    @Test
    public void trackingUsesTheRegistrationIdElseTheFakeOne() {
        AppPreferences preferences = new AppPreferences(WFApplication.mContext);
        preferences.saveFakeRegId("na_fake");
        // With only a fake id saved, that id is the uid. Once a real id is saved, each new
        // TrackingParams uses the real one.
        assertEquals("na_fake", new TrackingParams().compose().get("uid"));

        preferences.saveRegId("real-id");
        assertEquals("real-id", new TrackingParams().compose().get("uid"));
    }
}
