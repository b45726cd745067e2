/*
 * Receives the profile and the client name once a social sign-in completes.
 */
package com.alsalio.social;

public interface SocialCallBack {

	void onSocialLoggedIn(SocialProfile profile, String client);

}
