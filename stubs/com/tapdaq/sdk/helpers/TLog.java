/* Stand-in for the Tapdaq ad SDK, an ad service that is not rebuilt here: only the members the app calls. */
package com.tapdaq.sdk.helpers;

public class TLog {

    /**
     * Ignored here; the SDK sets its log level.
     */
    public static void setLoggingLevel(TLogLevel level) {
    }
}
