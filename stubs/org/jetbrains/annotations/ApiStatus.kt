// Stand-in for the API-status annotations (markers only).
package org.jetbrains.annotations

class ApiStatus {
    annotation class Internal
    annotation class Experimental
}
