// Stand-in for the IDE platform's agreement version: major.minor.
package com.intellij.ide.gdpr

data class Version(val major: Int, val minor: Int) {
    override fun toString() = "$major.$minor"
}
