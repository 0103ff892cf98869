// Stand-in for the JetBrains annotations (markers only).
package org.jetbrains.annotations

object ApiStatus {
    annotation class Experimental
}

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Nls
