/*
 * Makes a reflected member accessible by calling setAccessible(true) directly.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

final class DirectAccessibilityOverrider extends AccessibilityOverrider {

	@Override
	public void makeAccessible(AccessibleObject ao) {
		ao.setAccessible(true);
	}

}
