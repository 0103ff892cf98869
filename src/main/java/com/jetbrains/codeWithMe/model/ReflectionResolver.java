/*
 * Resolves classes, fields and methods from numeric (index, salt) pairs, and caches each result in
 * tables it shares with ArgPacker. ArgPacker.decodeEntry turns a pair into a slot, and a slot
 * whose cache entry is still a String counts as unresolved. The first call on such a slot reads
 * its descriptor from keys, resolves each class id in it through resolveClass with salt 0, and
 * searches declared members, interfaces and superclasses. The found Class, Field or Method then
 * replaces the String in cache, and a failed lookup throws a RuntimeException. The pack overloads
 * box their arguments into a new Object array.
 */
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Resolves classes, fields and methods from '\b'-separated descriptors and caches the results,
 * and packs argument values into Object arrays.
 */
public class ReflectionResolver {
    // One set of tables serves both: ArgPacker's.
    private static final Object[] cache = ArgPacker.cache;
    /**
     * Both arrays are indexed by the same slot: keys[i] holds the descriptor or class name, and
     * cache[i] holds either a String (unresolved) or the resolved reflective object. Writes to
     * cache here are seen by ArgPacker too, since the arrays are shared.
     */
    private static final String[] keys = ArgPacker.keys;

    /**
     * Every lookup in this class goes through this mapping, so a given (index, salt) pair always
     * reaches the same slot that ArgPacker.decodeEntry picks.
     */
    private static int slotIndex(long index, long salt) {
        return ArgPacker.decodeEntry(index, salt);
    }

    /**
     * Loads a class on first use and memoizes it. If the slot still holds a String, keys[i] is
     * taken as a binary class name for Class.forName and the Class replaces the String. Later
     * calls return the cached Class with a cast, so a slot holding anything other than a String or
     * a Class fails with ClassCastException.
     */
    private static Class resolveClass(long index, long salt) {
        int i = slotIndex(index, salt);
        Object cached = cache[i];
        Class cls;
        try {
            if (cached instanceof String) {
                // Class.forName uses the caller's class loader and initializes the class, so
                // static initializers of the loaded class run here on first resolution.
                cls = Class.forName(keys[i]);
                cache[i] = cls;
                return cls;
            }
        } catch (Exception ex) {
            // Only the exception's toString text is kept, and the original exception is not
            // attached as a cause. Errors such as ExceptionInInitializerError are not Exceptions
            // and pass through unwrapped.
            throw new RuntimeException(ex.toString());
        }
        return (Class) cached;
    }

    /**
     * Scans only the fields declared directly on cls, of any visibility, and returns the first
     * whose name is equal and whose type is the identical Class object. A field with the right
     * name but a subtype or supertype does not match. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class cls, String name, Class fieldType) {
        for (Field f : cls.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == fieldType) return f;
        }
        return null;
    }

    /**
     * Depth-first search of cls and then of its superinterfaces, recursively, stopping at the
     * first match. Superclasses are not followed here, and resolveField walks them itself.
     */
    private static Field findField(Class cls, String name, Class fieldType) {
        Field f = findDeclaredField(cls, name, fieldType);
        if (f != null) return f;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = findField(interfaces[i], name, fieldType);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Returns the Field for a slot, resolving and caching it on first use. A failed search leaves
     * the slot as a String, so every later call repeats the whole search and throws again.
     */
    public static Field resolveField(long index, long salt) {
        int i = slotIndex(index, salt);
        Object cached = cache[i];
        if (cached instanceof String) {
            // descriptor: owner class id, field name, field type id (ids in base 36)
            String desc = keys[i];
            // A descriptor without a '\b' gives sep = -1, and the substring call below then throws
            // StringIndexOutOfBoundsException.
            int sep = desc.indexOf('\b');
            Class ownerClass = resolveClass(Long.parseLong(desc.substring(0, sep), 36), 0);
            int nameStart = sep + 1;
            int nameEnd = desc.indexOf('\b', nameStart);
            String fieldName = desc.substring(nameStart, nameEnd);
            int typeStart = nameEnd + 1;
            // The type id runs to the end of the string, so field descriptors carry no trailing
            // separator, unlike method descriptors.
            Class fieldType = resolveClass(Long.parseLong(desc.substring(typeStart), 36), 0);
            Class current = ownerClass;
            // Search order at each level: fields declared on current, then fields reachable
            // through current's interfaces, then the superclass. A field declared lower in the
            // hierarchy therefore shadows one of the same name and type higher up.
            while (true) {
                Field f = findDeclaredField(current, fieldName, fieldType);
                if (f != null) {
                    cache[i] = f;
                    return f;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        f = findField(interfaces[j], fieldName, fieldType);
                        if (f != null) { cache[i] = f; return f; }
                    }
                }
                // Object is still searched before the loop stops, because this test comes after
                // the lookups for the current class.
                if (current.getName().equals("java.lang.Object")) break;
                current = current.getSuperclass();
                // getSuperclass gives null for an interface or primitive owner, and the walk then
                // continues with the class resolved from this fixed index with salt 0. The loop
                // ends only on success or when a class named java.lang.Object has been searched.
                if (current == null) { current = resolveClass(103249725138000L, 0); }
            }
            // Message layout is "NoSuchFieldException in <owner> <type> <name>", carried by a
            // plain RuntimeException rather than by NoSuchFieldException.
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchFieldException in ").append(ownerClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
            throw new RuntimeException(sb.toString());
        }
        return (Field) cached;
    }

    /**
     * Matches a method declared directly on cls by name, by the identical return type and by
     * parameter types compared position by position. Requiring the exact return type separates
     * methods that differ only in return type, such as a bridge method and its target.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] types = m.getParameterTypes();
                if (types.length == paramCount) {
                    boolean match = true;
                    for (int k = 0; k < paramCount; k++) {
                        if (types[k] != paramTypes[k]) { match = false; break; }
                    }
                    if (match) return m;
                }
            }
        }
        return null;
    }

    /**
     * Recursive search through cls and its superinterfaces, as findField does, returning the first
     * match in getInterfaces order.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method m = findDeclaredMethod(cls, name, returnType, paramCount, paramTypes);
        if (m != null) return m;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                m = findMethod(interfaces[j], name, returnType, paramCount, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Returns the Method for a slot, resolving and caching it on first use. As with fields, a
     * failure leaves the String in place and the next call searches again.
     */
    public static Method resolveMethod(long index, long salt) {
        int i = slotIndex(index, salt);
        Object cached = cache[i];
        if (cached instanceof String) {
            // descriptor: owner class id, method name, then '\b'-terminated parameter type ids and the return type id last
            String desc = keys[i];
            int sep = desc.indexOf('\b');
            Class ownerClass = resolveClass(Long.parseLong(desc.substring(0, sep), 36), 0);
            int nameStart = sep + 1;
            int nameEnd = desc.indexOf('\b', nameStart);
            String methodName = desc.substring(nameStart, nameEnd);
            // The loop counts the '\b' characters after the name terminator, which equals the
            // number of ids. Tracing the example, it finds the separators after "c" and "d", so
            // total is 2 and paramCount is 1. A descriptor with no ids after the name gives total
            // 0, and the array allocation below then throws NegativeArraySizeException.
            int total = -1;
            int scan = nameEnd;
            do {
                total++;
                scan++;
            } while ((scan = desc.indexOf('\b', scan)) > -1);
            int paramCount = total - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int pos = nameEnd + 1;
            // Every id is resolved in order, and returnType is overwritten each time, so it ends
            // as the last id. Only the first paramCount classes are stored as parameters.
            for (int p = 0; p < total; p++) {
                int idEnd = desc.indexOf('\b', pos);
                returnType = resolveClass(Long.parseLong(desc.substring(pos, idEnd), 36), 0);
                if (p < paramCount) paramTypes[p] = returnType;
                pos = idEnd + 1;
            }
            // First pass: methods declared on the owner and on each superclass up to Object,
            // before any interface is searched. A class method therefore wins over an interface
            // method with the same signature.
            Class current = ownerClass;
            for (;;) {
                Method m = findDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
                if (m != null) { cache[i] = m; return m; }
                if (current.getName().equals("java.lang.Object")) break;
                current = current.getSuperclass();
                // In this pass a null superclass ends the search. The fixed-index class is still
                // resolved, which caches its slot, but the result is not searched here.
                if (current == null) { resolveClass(103249725138000L, 0); break; }
            }
            // Second pass: interfaces of the owner and of each superclass, each searched
            // recursively through its superinterfaces. A null superclass here switches to the
            // fixed-index class, as in resolveField.
            for (current = ownerClass; ; ) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method m = findMethod(interfaces[j], methodName, returnType, paramCount, paramTypes);
                        if (m != null) { cache[i] = m; return m; }
                    }
                }
                if (current.getName().equals("java.lang.Object")) break;
                current = current.getSuperclass();
                if (current == null) { current = resolveClass(103249725138000L, 0); }
            }
            // Message layout is "NoSuchMethodException in <owner> <return> <name>(<params>)". With
            // the example above and no match, the owner, return and parameter class names are
            // filled in, and zero parameters print as "()".
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchMethodException in ").append(ownerClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            int k = 0;
            while (k < paramCount) {
                sb.append(paramTypes[k].getName());
                // The pre-increment puts ", " only between names, so no separator follows the last
                // one.
                if (++k < paramCount) sb.append(", ");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Already resolved: the cast fails with ClassCastException if the slot holds something
        // other than a Method.
        return (Method) cached;
    }

    /**
     * Each overload returns a new array whose length equals its arity, with the arguments in call
     * order. Primitives are autoboxed to Long, Character, Integer or Boolean, and the overload is
     * chosen at compile time from the static argument types.
     */
    public static Object[] pack(Object arg0) { return new Object[]{arg0}; }
    public static Object[] pack(long arg0, char arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(long arg0, Object arg1) { return new Object[]{arg0, arg1}; }
    /**
     * Each call allocates a fresh empty array, so callers never share one.
     */
    public static Object[] pack() { return new Object[0]; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, char arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0) { return new Object[]{arg0}; }
    /**
     * An int argument is boxed as Integer, not Long, so the int and long overloads produce
     * different element classes for the same numeric value.
     */
    public static Object[] pack(int arg0) { return new Object[]{arg0}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, char arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, char arg1, Object arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, char arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    /**
     * Booleans are boxed with Boolean.valueOf, so the elements are the shared TRUE and FALSE
     * instances.
     */
    public static Object[] pack(boolean arg0, boolean arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(boolean arg0, long arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(long arg0, Object arg1, boolean arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, boolean arg1, char arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, long arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(boolean arg0, long arg1, char arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, long arg4, boolean arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(boolean arg0) { return new Object[]{arg0}; }
    /**
     * Two ints stay as two Integer elements, with no widening to long.
     */
    public static Object[] pack(int arg0, int arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(long arg0, char arg1, Object arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, boolean arg1, boolean arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, boolean arg1, long arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1, boolean arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1, char arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3, Object arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3, char arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, long arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, char arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, boolean arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, long arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, int arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, long arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, long arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, char arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, boolean arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, boolean arg1, boolean arg2, long arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1, char arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, long arg1, char arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(boolean arg0, Object arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, char arg1, Object arg2, boolean arg3, boolean arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, long arg1, boolean arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, boolean arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, long arg1, int arg2, Object arg3, long arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    /**
     * Nine-element variant: six references, then a long, a boolean and a long, each primitive
     * boxed at its position.
     */
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, long arg6, boolean arg7, long arg8) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, int arg3, Object arg4, char arg5, long arg6, Object arg7) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, int arg3, Object arg4, long arg5, char arg6, Object arg7, Object arg8) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, int arg3, long arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, boolean arg3, char arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, long arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, long arg1, char arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, char arg3, int arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3, Object arg4, int arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, char arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, int arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, Object arg4, char arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, int arg3, Object arg4, long arg5, int arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, Object arg1, int arg2, long arg3, Object arg4, long arg5, Object arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3, Object arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(boolean arg0, boolean arg1, boolean arg2, int arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, boolean arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3, long arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, long arg3, char arg4, long arg5, Object arg6, Object arg7, Object arg8) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}; }
    public static Object[] pack(Object arg0, long arg1, long arg2, Object arg3, Object arg4, int arg5, Object arg6, Object arg7, Object arg8) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}; }
    public static Object[] pack(Object arg0, int arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, long arg1, long arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, char arg1, boolean arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, boolean arg2, Object arg3, long arg4, Object arg5, Object arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, long arg1, boolean arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    /**
     * Element 0 is an Integer and element 1 a Long, in the same order as the parameters.
     */
    public static Object[] pack(int arg0, long arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(Object arg0, Object arg1, int arg2, boolean arg3, long arg4, boolean arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(long arg0, long arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(int arg0, Object arg1) { return new Object[]{arg0, arg1}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, boolean arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3, Object arg4, boolean arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, long arg1, long arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, long arg1, long arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3, Object arg4, Object arg5, Object arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, long arg1, Object arg2, Object arg3, Object arg4, int arg5, Object arg6, long arg7) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7}; }
    public static Object[] pack(Object arg0, Object arg1, boolean arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, boolean arg2, long arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, char arg2, Object arg3, boolean arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, boolean arg3, long arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, Object arg1, boolean arg2, Object arg3, Object arg4, long arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, long arg1, boolean arg2, Object arg3, boolean arg4, char arg5, Object arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(Object arg0, boolean arg1, Object arg2, long arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, boolean arg1, Object arg2, Object arg3, boolean arg4, long arg5, Object arg6) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6}; }
    public static Object[] pack(boolean arg0, boolean arg1, long arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(boolean arg0, Object arg1, Object arg2, Object arg3, long arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, boolean arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, boolean arg4, long arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(long arg0, Object arg1, char arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, Object arg3, int arg4, char arg5, Object arg6, long arg7) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7}; }
    public static Object[] pack(Object arg0, boolean arg1, Object arg2) { return new Object[]{arg0, arg1, arg2}; }
    /**
     * Eleven-element variant: the long at position 3 becomes a Long and the boolean at position 5
     * a Boolean, while the references are stored as given.
     */
    public static Object[] pack(Object arg0, Object arg1, Object arg2, long arg3, Object arg4, boolean arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10}; }
    public static Object[] pack(Object arg0, Object arg1, long arg2, Object arg3, char arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, char arg3, Object arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, boolean arg1, long arg2, char arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, char arg1, Object arg2, Object arg3, boolean arg4) { return new Object[]{arg0, arg1, arg2, arg3, arg4}; }
    public static Object[] pack(Object arg0, Object arg1, boolean arg2, long arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, int arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, int arg1, int arg2) { return new Object[]{arg0, arg1, arg2}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, boolean arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(boolean arg0, long arg1, Object arg2, Object arg3) { return new Object[]{arg0, arg1, arg2, arg3}; }
    public static Object[] pack(long arg0, Object arg1, Object arg2, char arg3, Object arg4, Object arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
    public static Object[] pack(Object arg0, Object arg1, Object arg2, long arg3, char arg4, Object arg5, Object arg6, Object arg7, boolean arg8) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8}; }
    /**
     * Reference arguments, including null, are stored unchanged, and only the final long is boxed.
     */
    public static Object[] pack(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, long arg5) { return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5}; }
}
