/*
 * Holds three string keys naming registration stages: ready, generating and complete.
 */
package com.jalnozo.app.hackerstransfer.gcm;

public class QuickstartPreferences {
	public static final String REGISTRATION_READY 		= "registrationReady";
	public static final String REGISTRATION_GENERATING 	= "registrationGenerating";
	public static final String REGISTRATION_COMPLETE 	= "registrationComplete";
}
