// Stand-in for the Google Mobile Ads library's ad listener: it fetches nothing.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
