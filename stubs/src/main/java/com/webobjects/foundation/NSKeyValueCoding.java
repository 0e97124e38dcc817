/* Stand-in for WebObjects' NSKeyValueCoding: values read and set by key, through accessors or fields by reflection. */
package com.webobjects.foundation;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface NSKeyValueCoding {
	Object valueForKey(String key);

	void takeValueForKey(Object value, String key);

	class UnknownKeyException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public UnknownKeyException(String message) {
			super(message);
		}
	}

	class Utility {
		public static Object valueForKey(Object object, String key) {
			if (object == null) return null;
			if (object instanceof NSKeyValueCoding) return ((NSKeyValueCoding) object).valueForKey(key);
			return DefaultImplementation.valueForKey(object, key);
		}

		public static void takeValueForKey(Object object, Object value, String key) {
			if (object == null) return;
			if (object instanceof NSKeyValueCoding) ((NSKeyValueCoding) object).takeValueForKey(value, key);
			else DefaultImplementation.takeValueForKey(object, value, key);
		}
	}

	class DefaultImplementation {
		private static final Map<String, AccessibleObject> getters = new ConcurrentHashMap<>();
		private static final Map<String, AccessibleObject> setters = new ConcurrentHashMap<>();
		@SuppressWarnings("deprecation")
		private static final AccessibleObject NONE = new AccessibleObject() {};

		public static boolean canGet(Object object, String key) {
			return object instanceof Map || getter(object.getClass(), key) != NONE;
		}

		public static boolean canSet(Object object, String key) {
			return object instanceof Map || setter(object.getClass(), key) != NONE;
		}

		public static Object valueForKey(Object object, String key) {
			if (object instanceof Map) return ((Map<?, ?>) object).get(key);
			AccessibleObject getter = getter(object.getClass(), key);
			if (getter == NONE) throw new UnknownKeyException(object.getClass().getName() + " has no key '" + key + "'");
			try {
				return getter instanceof Method ? ((Method) getter).invoke(object) : ((Field) getter).get(object);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		@SuppressWarnings("unchecked")
		public static void takeValueForKey(Object object, Object value, String key) {
			if (object instanceof Map) {
				((Map<String, Object>) object).put(key, value);
				return;
			}
			AccessibleObject setter = setter(object.getClass(), key);
			if (setter == NONE) throw new UnknownKeyException(object.getClass().getName() + " cannot set key '" + key + "'");
			try {
				if (setter instanceof Method) {
					Method m = (Method) setter;
					m.invoke(object, coerce(value, m.getParameterTypes()[0]));
				} else {
					Field f = (Field) setter;
					f.set(object, coerce(value, f.getType()));
				}
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Object coerce(Object value, Class<?> type) {
			// Null into a primitive becomes 0 or false here, whereas WebObjects calls
			// unableToSetNullForKey, which throws by default.
			if (value == null) {
				if (type == boolean.class) return Boolean.FALSE;
				if (type.isPrimitive()) return type == char.class ? (Object) '\0' : (Object) 0;
				return null;
			}
			if (type.isInstance(value)) return value;
			String s = value.toString().trim();
			if (type == boolean.class || type == Boolean.class) return Boolean.valueOf("true".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s) || "1".equals(s));
			if (type == int.class || type == Integer.class) return s.isEmpty() ? null : Integer.valueOf(s);
			if (type == long.class || type == Long.class) return s.isEmpty() ? null : Long.valueOf(s);
			if (type == double.class || type == Double.class) return s.isEmpty() ? null : Double.valueOf(s.replace(',', '.'));
			if (type == java.math.BigDecimal.class) return s.isEmpty() ? null : new java.math.BigDecimal(s.replace(',', '.'));
			if (type == String.class) return s;
			return value;
		}

		private static AccessibleObject getter(Class<?> c, String key) {
			return getters.computeIfAbsent(c.getName() + "#" + key, k -> {
				String cap = Character.toUpperCase(key.charAt(0)) + key.substring(1);
				for (String name : new String[] { key, "get" + cap, "is" + cap, "_" + key }) {
					Method m = method(c, name, 0);
					if (m != null) return m;
				}
				Field f = field(c, key);
				return f != null ? f : NONE;
			});
		}

		private static AccessibleObject setter(Class<?> c, String key) {
			return setters.computeIfAbsent(c.getName() + "#" + key, k -> {
				Method m = method(c, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), 1);
				if (m != null) return m;
				Field f = field(c, key);
				return f != null && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) ? f : NONE;
			});
		}

		private static Method method(Class<?> c, String name, int params) {
			for (Method m : c.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == params && accessible(m)) return m;
			}
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == params && !java.lang.reflect.Modifier.isStatic(m.getModifiers()) && accessible(m)) return m;
				}
			}
			return null;
		}

		private static Field field(Class<?> c, String key) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (String name : new String[] { key, "_" + key }) {
					try {
						Field f = k.getDeclaredField(name);
						if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && accessible(f)) return f;
					} catch (NoSuchFieldException e) {
						// look further up
					}
				}
			}
			return null;
		}

		private static boolean accessible(AccessibleObject o) {
			try {
				o.setAccessible(true);
				return true;
			} catch (RuntimeException e) {
				return ((Member) o).getDeclaringClass().getName().startsWith("java.") && java.lang.reflect.Modifier.isPublic(((Member) o).getModifiers());
			}
		}
	}
}
