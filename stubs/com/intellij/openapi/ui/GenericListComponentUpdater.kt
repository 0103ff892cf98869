// Stand-in for the IDE platform's updater of a chooser's items in the background.
package com.intellij.openapi.ui

/**
 * Declares no methods; the platform's can replace the items and show busy.
 */
interface GenericListComponentUpdater<T>
