/*
 * Reports whether the inherited debug flag is on.
 */
package app.device;

import com.britelix.inmobi.common.log.DebugLogger;

public class FlagStore extends DebugLogger {

    public static boolean isEnabled() {
        return isDebugEnabled();
    }
}
