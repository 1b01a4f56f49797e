/* Stand-in for the StartApp SDK's Ad type: not the real SDK; the type passed to listener callbacks. */
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
