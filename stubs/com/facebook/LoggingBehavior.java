// Stand-in for the Facebook SDK's logging behaviours: nothing is logged.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
