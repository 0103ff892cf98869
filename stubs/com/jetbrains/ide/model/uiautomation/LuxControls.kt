// Stand-in for the protocol's UI model of a host component shown on the client directly: the Lux window it is in.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.ide.model.LxWindowRef

class BeDirectTransferControl(val window: LxWindowRef) : BeControl() {
    override fun toString() = "BeDirectTransferControl($window)"
}
