package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction

/** The marker of UI work done while a client's chosen intention runs. */
class IntentionActionFeelLuckyUiMarker private constructor(action: IntentionAction) {
  companion object {
    /**
     * Each call gives a new marker. The action is not kept, so two markers are equal only if they
     * are the same object.
     */
    fun createToken(action: IntentionAction): IntentionActionFeelLuckyUiMarker = IntentionActionFeelLuckyUiMarker(action)
  }
}
