package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Encapsulates the logic for circumventing the member visibility
 * restrictions imposed by the Java language in case of runtime
 * reflection.
 * 
 */
public abstract class AccessibilityOverrider {
	private static final AccessibilityOverrider instance;

	static {
		if (JavaVersion.getMajorJavaVersion() < 9) {
			instance = new DirectAccessibilityOverrider();
		} else {
			instance = new Java9AccessibilityOverrider();
		}
	}

	/**
	 * @return static instance of this class
	 */
	public static AccessibilityOverrider getInstance() {
		return instance;
	}

	/**
	 * Makes the passed object accessible.
	 * 
	 * @param ao the accessible object
	 */
	public abstract void makeAccessible(AccessibleObject ao);
}
