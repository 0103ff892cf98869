// Stand-in for the IDE platform's action callback: DONE is the callback of work already done.
package com.intellij.openapi.util

class ActionCallback private constructor() {
    companion object {
        @JvmField
        val DONE = ActionCallback()
    }
}
