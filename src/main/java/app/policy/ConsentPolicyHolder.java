/*
 * A process-wide consent flag. isEnabled, getRegion and isLoggingRestricted all return the same
 * field, which stays false because no method changes it.
 */
package app.policy;

/**
 * Whether the user is in a region where the consent rules apply (and the event log stays off).
 * Nothing in the tree sets it, so it holds the unrestricted default.
 */
public class ConsentPolicyHolder {

    private static final ConsentPolicyHolder instance = new ConsentPolicyHolder();

    private boolean restricted = false;

    public static ConsentPolicyHolder getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return restricted;
    }

    public boolean getRegion() {
        return restricted;
    }

    public boolean isLoggingRestricted() {
        return restricted;
    }
}
