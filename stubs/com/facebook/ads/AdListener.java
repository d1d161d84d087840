// Stand-in for Facebook Audience Network's ad listener, under the names the app calls.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    /** The ad is loaded. */
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
