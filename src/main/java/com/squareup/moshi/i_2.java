/*
 * Produces a result by invoking the stored method statically, with the class and the int code as
 * its two arguments; toString() names that class.
 */
package com.squareup.moshi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Invokes a static method and returns the result. */
public final class i_2 extends k<Object> {
	public final Method a;
	public final Class<?> b;
	public final int c;

	public i_2(Method method, Class<?> type, int code) {
		this.a = method;
		this.b = type;
		this.c = code;
	}

	@Override
	public final Object a() throws InvocationTargetException, IllegalAccessException {
		// For a static method, Method.invoke ignores the null receiver.
		return a.invoke(null, b, c);
	}

	@Override
	public final String toString() {
		return b.getName();
	}
}
