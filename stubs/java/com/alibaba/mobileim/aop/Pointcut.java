// Stand-in for the IM SDK's customisation point: register() makes each class with a Pointcut and keeps it for
// the stand-in screens, which ask get() for the one of a base type.
package com.alibaba.mobileim.aop;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pointcut {
	private static final Map<Class<?>, Object> customs = new LinkedHashMap<>();

	public static void register(Class<?>... types) {
		for (Class<?> type : types) {
			try {
				customs.put(type, type.getConstructor(Pointcut.class).newInstance(new Pointcut()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static <T> T get(Class<T> base) {
		for (Object custom : customs.values()) {
			if (base.isInstance(custom)) {
				return base.cast(custom);
			}
		}
		return null;
	}
}
