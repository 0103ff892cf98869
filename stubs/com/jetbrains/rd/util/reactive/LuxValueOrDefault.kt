// Stand-in for the protocol library's value-or-default of an optional property (the Lux model's).
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.ide.model.LxOptProperty

fun <T : Any> LxOptProperty<T>.valueOrDefault(default: T): T = valueOrNull ?: default
