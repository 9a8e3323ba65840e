/*
 * Creates objects through a stored constructor called reflectively with no arguments; toString()
 * reports the stored class name. Reflection failures surface as the declared checked exceptions.
 */
package com.squareup.moshi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Invokes a no-args constructor and returns the result. */
public final class g_2 extends k<Object> {
	public final Constructor<?> a;
	public final Class<?> b;

	public g_2(Constructor<?> constructor, Class<?> type) {
		this.a = constructor;
		this.b = type;
	}

	@Override
	public final Object a() throws IllegalAccessException, InvocationTargetException, InstantiationException {
		return a.newInstance();
	}

	@Override
	public final String toString() {
		return b.getName();
	}
}
