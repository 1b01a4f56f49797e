/* Stand-in for the Facebook Audience Network SDK's AdSize: not the real SDK; only the banner size MainActivity asks for. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
