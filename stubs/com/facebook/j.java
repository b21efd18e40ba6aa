// Stand-in for the Facebook SDK's settings class (obfuscated name): calls do nothing.
package com.facebook;

public class j {
    public static void a(boolean enabled) {
    }

    public static void a(LoggingBehavior behavior) {
    }

    public static void b(boolean enabled) {
    }

    public static void c() {
    }

    public static void c(boolean enabled) {
    }
}
