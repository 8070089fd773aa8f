// Stand-in for the Google Mobile Ads AdRequest: an empty request, as no ad network is used here.
package com.google.android.gms.ads;

/**
 * An ad request with no options; made by {@link Builder#build()}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
