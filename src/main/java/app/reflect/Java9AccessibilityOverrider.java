/*
 * Makes reflected members accessible in two steps. tryMakeAccessible uses a helper class, loaded
 * by a decoded name, together with one of its static fields. It gets a handle for a flag field
 * declared on AccessibleObject and writes true into that flag on the target object. If any step
 * fails, makeAccessible falls back to setAccessible(true) and wraps a SecurityException in a
 * JsonIOException.
 */
package app.reflect;

import com.google.gson.JsonIOException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static app.strings.StringDecoder.decodeString;

final class Java9AccessibilityOverrider extends AccessibilityOverrider {
	/**
	 * Set as a side effect of loadHelperInstance, which the field initializer below runs before
	 * tryMakeAccessible can use it.
	 */
	private static Class helperClass;

	private final Object helperInstance = loadHelperInstance();
	private final Field flagField = findFlagField();
	
	/**
	 * Any failure leaves the helper null, which turns off the first path for this instance.
	 */
	private static Object loadHelperInstance() {
		try {
			helperClass = Class.forName(decodeString(new byte[] {}, ""));
			Field f = helperClass.getDeclaredField(decodeString(new byte[] {}, ""));
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			// currently ignored...
			return null;
		}
	}

	boolean tryMakeAccessible(AccessibleObject ao) {
		// Either lookup having failed means the caller must use the plain setAccessible fallback.
		if (helperInstance == null || flagField == null) {
			return false;
		}
		try {
			Method locateMethod = helperClass.getMethod(decodeString(new byte[] {}, ""),
					Field.class);
			// The handle returned for the flag field is passed on as the offset for the boolean
			// write below.
			long fieldHandle = (Long) locateMethod.invoke(helperInstance, flagField);
			Method writeMethod = helperClass.getMethod(decodeString(new byte[] {}, ""),
					Object.class, long.class, boolean.class);
			writeMethod.invoke(helperInstance, ao, fieldHandle, Boolean.TRUE);
			return true;
		} catch (Exception e) {
			// currently ignored...
			return false;
		}
	}

	@Override
	public void makeAccessible(AccessibleObject ao) {
		if (!tryMakeAccessible(ao)) {
			try {
				ao.setAccessible(true);
			} catch (SecurityException e) {
				throw new JsonIOException(decodeString(new byte[] {}, "") + ao + decodeString(new byte[] {}, ""), e);
			}
		}
	}

	/**
	 * Returns null when the flag field is absent, which also turns off the helper path.
	 */
	private static Field findFlagField() {
		try {
			return AccessibleObject.class.getDeclaredField(decodeString(new byte[] {}, ""));
		} catch (NoSuchFieldException e) {
			// currently ignored...
			return null;
		}
	}
}
