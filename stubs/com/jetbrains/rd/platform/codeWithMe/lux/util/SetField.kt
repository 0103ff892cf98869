// Stand-in for the protocol platform's reflective field setter: sets a field declared on the object's class
// or a superclass, by name.
package com.jetbrains.rd.platform.codeWithMe.lux.util

fun Any.setField(name: String, value: Any?) {
    val field = generateSequence<Class<*>>(javaClass) { it.superclass }.firstNotNullOf { cls -> cls.declaredFields.firstOrNull { it.name == name } }
    field.isAccessible = true
    field.set(this, value)
}
