/* Stand-in for the Facebook Audience Network SDK's Ad type: not the real SDK; a marker for the ads passed to listener callbacks. */
package com.facebook.ads;

public interface Ad {
}
