package com.jetbrains.rdserver.portForwarding.utils

import kotlinx.coroutines.CoroutineScope

// Produces the output of the given lsof command within a coroutine scope.
internal class LsofInfoUtilGetPidsUsingPortOutputClosure(
  private val command: String
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {
    return LsofInfoUtil.getOutputInOneMinute(command)
  }
}
