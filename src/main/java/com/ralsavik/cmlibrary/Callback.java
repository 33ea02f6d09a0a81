package com.ralsavik.cmlibrary;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * A method bound to the object it is called on, so a caller can be told of a result by method
 * name.
 */
public class Callback {

	private Object target;
	private Method method;

	public Callback(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	/**
	 * Finds a public method (also inherited), else one declared on the class or a superclass.
	 * Returns null when there is none, and a Callback built on null does nothing.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (Exception e) {
		}
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (Exception e) {
			}
		}
		Log.v(Callback.class.getSimpleName(), "No method " + name + " in " + cls.getName());
		return null;
	}

	public Object execute(Object... args) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			Log.e(Callback.class.getSimpleName(), "Exception in callback " + method.getName(), e);
			return null;
		}
	}
}
