package com.jetbrains.rdserver.lux.services

import kotlinx.coroutines.CoroutineScope

/**
 * Removes the given items from the cache of every host connection.
 */
internal class LuxHostServiceClosure5x1(private val items: List<Int>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    for (connection in LuxHostConnection.getAllInstances()) {
      connection.removeItemsFromCache(items)
    }
  }
}
