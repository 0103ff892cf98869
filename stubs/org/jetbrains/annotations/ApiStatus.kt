// Stand-in for the API status annotations.
package org.jetbrains.annotations

object ApiStatus {
    annotation class Internal
    annotation class Experimental
}
