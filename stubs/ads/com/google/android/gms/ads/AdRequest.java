/* Stand-in for the Google AdMob SDK's AdRequest: not the real SDK; the builder keeps nothing, as no request is ever sent. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
