// Stand-in for the Google Mobile Ads library, which this project does not ship: it fetches nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
