/* Stand-in for the Facebook Audience Network SDK's AdError: not the real SDK; only the "no fill" error the stand-in ads report. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
