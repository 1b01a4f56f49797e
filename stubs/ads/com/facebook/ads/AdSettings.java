/* Stand-in for the Facebook Audience Network SDK's AdSettings: not the real SDK; registering test devices does nothing. */
package com.facebook.ads;

import java.util.List;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevices(List<String> deviceIds) {
    }
}
