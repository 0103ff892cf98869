package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Dialog

/** The adapter of a host dialog shown on the client. */
class LuxDialogAdapter(lifetime: Lifetime, val dialog: Dialog) : LuxComponentAdapter(lifetime, LxPanel("dialog ${dialog.name}"), dialog) {
    /**
     * Read from the dialog each time, so a later change of modality is seen.
     */
    val isModal: Boolean get() = dialog.isModal
}
