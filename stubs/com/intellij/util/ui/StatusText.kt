// Stand-in for the IDE platform's empty-text of a component (what it shows while it has nothing to show).
package com.intellij.util.ui

/**
 * Empty, unlike the platform's abstract StatusText, which holds text.
 */
class StatusText

interface ComponentWithEmptyText {
    val emptyText: StatusText
}
