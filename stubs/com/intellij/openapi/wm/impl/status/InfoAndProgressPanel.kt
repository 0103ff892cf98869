// Stand-in for the IDE platform's status bar progress panel: the client property marking a fake balloon's content.
package com.intellij.openapi.wm.impl.status

import com.intellij.openapi.util.Key

class InfoAndProgressPanel {
    companion object {
        @JvmField val FAKE_BALLOON = Key.create<Any>("FakeBalloon")
    }
}
