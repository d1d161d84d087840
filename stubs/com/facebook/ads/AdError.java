// Stand-in for Facebook Audience Network: no ad network is called.
package com.facebook.ads;

/**
 * Empty here; Audience Network's AdError gives an error code and message.
 */
public class AdError {
}
