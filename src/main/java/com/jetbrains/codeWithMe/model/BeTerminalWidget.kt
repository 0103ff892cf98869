package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.reactive.Signal

/** A piece of output a terminal wrote. */
data class BeTerminalWidgetOutput(val text: String)

/** A terminal on the client: [output] fires each piece in order; the client fires [ready] once its widget shows. */
class BeTerminalWidget : BeControl() {
    /**
     * Signal keeps no past values, so a listener sees only the pieces fired after it advises.
     */
    val output = Signal<BeTerminalWidgetOutput>()
    val ready = Signal<Unit>()
}
