// Stand-in for the IDE platform's nullable component: a component that may report itself as absent.
package com.intellij.openapi.ui

import java.awt.Component

interface NullableComponent {
    fun isNull(): Boolean

    object Check {
        @JvmStatic
        fun isNull(c: Component?): Boolean = c == null || c is NullableComponent && c.isNull()
    }
}
