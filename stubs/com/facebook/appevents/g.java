// Stand-in for the Facebook SDK's app events logger (obfuscated name): calls do nothing.
package com.facebook.appevents;

import android.content.Context;

public class g {
    public static void a(Context context, String applicationId) {
    }

    public static void c(Context context, String applicationId) {
    }
}
