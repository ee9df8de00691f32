/*
 * Tells whether a type name or object belongs to the simple value types: the eight primitives,
 * their wrappers and String. Each isX check compares a fully qualified name string against two
 * cached names, one primitive and one wrapper. isPrimitiveType combines Class.isPrimitive with all
 * of these checks, and isSimpleObject applies it to an object's runtime class.
 */
package com.alibaba.cchannel.rpc.utils;

public class ClassUtils {

	/**
	 * Class.getName gives "int" for a primitive and "java.lang.Integer" for its wrapper, so each
	 * pair of constants covers both spellings.
	 */
	static final String stringType = String.class.getName();
	static final String byteType = byte.class.getName();
	static final String byteWrapper = Byte.class.getName();
	static final String shortType = short.class.getName();
	static final String shortWrapper = Short.class.getName();
	static final String intType = int.class.getName();
	static final String integerWrapper = Integer.class.getName();
	static final String longType = long.class.getName();
	static final String longWrapper = Long.class.getName();
	static final String charType = char.class.getName();
	static final String characterWrapper = Character.class.getName();
	static final String floatType = float.class.getName();
	static final String floatWrapper = Float.class.getName();
	static final String doubleType = double.class.getName();
	static final String doubleWrapper = Double.class.getName();
	static final String booleanType = boolean.class.getName();
	static final String booleanWrapper = Boolean.class.getName();

	/**
	 * 是否为boolean方法或者包装类
	 */
	public static boolean isBoolean(String returnTypeName) {
		// The comparison is exact and case-sensitive, and a null name throws NullPointerException
		// because equals is called on it.
		return (returnTypeName.equals(booleanType) || returnTypeName.equals(booleanWrapper));
	}

	/**
	 * 是否为byte方法或者包装类
	 */
	public static boolean isByte(String returnTypeName) {
		return (returnTypeName.equals(byteType) || returnTypeName.equals(byteWrapper));
	}

	/**
	 * 是否为char方法或者包装类
	 */
	public static boolean isChar(String returnTypeName) {
		return (returnTypeName.equals(charType) || returnTypeName.equals(characterWrapper));
	}

	/**
	 * 是否为double方法或者包装类
	 */
	public static boolean isDouble(String returnTypeName) {
		return (returnTypeName.equals(doubleType) || returnTypeName.equals(doubleWrapper));
	}

	/**
	 * 是否为float方法或者包装类
	 */
	public static boolean isFloat(String returnTypeName) {
		return (returnTypeName.equals(floatType) || returnTypeName.equals(floatWrapper));
	}

	/**
	 * 是否为整形方法或者包装类
	 */
	public static boolean isInteger(String returnTypeName) {
		return (returnTypeName.equals(intType) || returnTypeName.equals(integerWrapper));
	}

	/**
	 * 是否为long方法或者包装类
	 */
	public static boolean isLong(String returnTypeName) {
		return (returnTypeName.equals(longType) || returnTypeName.equals(longWrapper));
	}

	/**
	 * 是否为原始类型
	 */
	public static boolean isPrimitiveType(Class<?> clazz) {
		String typeName = clazz.getName();
		// isPrimitive also returns true for void.class, so void counts here. Array names such as
		// "[I" match none of the checks and return false.
		return (clazz.isPrimitive() || isString(typeName) || isByte(typeName) || isShort(typeName) || isInteger(typeName)
				|| isLong(typeName) || isChar(typeName) || isFloat(typeName) || isDouble(typeName)
				|| isBoolean(typeName));
	}

	/**
	 * 是否为短整型方法或者包装类
	 */
	public static boolean isShort(String returnTypeName) {
		return (returnTypeName.equals(shortType) || returnTypeName.equals(shortWrapper));
	}

	/**
	 * 是否为基本类型(包含包装类和String)
	 * 
	 * @param instance
	 * @return
	 */
	public final static boolean isSimpleObject(Object instance) {
		// Null is rejected here. A non-null object's getClass is never a primitive, so only String
		// and the wrapper types pass. For example, an autoboxed 5 has class java.lang.Integer, and
		// isInteger matches it.
		if (instance == null) {
			throw new IllegalArgumentException("instance is null.");
		} else {
			return isPrimitiveType(instance.getClass());
		}
	}

	/**
	 * 是否为String方法或者包装类
	 */
	public static boolean isString(String returnTypeName) {
		return (returnTypeName.equals(stringType));
	}
}
