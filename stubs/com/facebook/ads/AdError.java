// A plain stand-in for the ad service's SDK: only what the app calls. It never has an ad.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError with getErrorCode and getErrorMessage.
 */
public class AdError {
}
