package com.alsalio.network.params;

/**
 * Parameters helper for google cloud messaging push notifications
 */
public class GCMPushParams  {
	/**
	 * These fields have no accessors. event always starts as "opened".
	 */
	private String messageId;
	private String regId;
	private String event = "opened";

	public GCMPushParams(String messageId, String regId) {
		this.messageId = messageId;
		this.regId = regId;
	}
}
