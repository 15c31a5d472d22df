// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/** An image from the app's resources. */
public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
