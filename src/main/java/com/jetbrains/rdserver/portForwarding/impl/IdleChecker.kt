package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rd.util.lifetime.Lifetime

import java.time.LocalTime
import java.time.temporal.ChronoUnit

class IdleChecker(lifetime: Lifetime) {
  companion object {
    private fun recordTermination(checker: IdleChecker) {
      checker.terminationTime = LocalTime.now()
    }
  }

  private var terminationTime: LocalTime? = null

  init {
    lifetime.onTermination { recordTermination(this) }
  }

  // True while no termination was recorded or it happened less than five minutes ago.
  val isIdle: Boolean
    get() {
      return terminationTime
               ?.let { ChronoUnit.MINUTES.between(it, LocalTime.now()) }
               ?.let { it < 5 }
             ?: true
    }
}
