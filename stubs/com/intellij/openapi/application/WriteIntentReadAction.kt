// Stand-in for the IDE platform's write-intent read action: runs the action on the event thread.
package com.intellij.openapi.application

import kotlinx.coroutines.*

suspend fun <T> writeIntentReadAction(action: () -> T): T = withContext(Dispatchers.EDT) { action() }
