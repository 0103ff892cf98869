package com.jetbrains.rdserver.ui.modalDialogs

import com.intellij.util.application
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.toBeLabel
import java.awt.Component
import java.awt.Container
import java.util.WeakHashMap
import javax.swing.AbstractButton
import javax.swing.JDialog

/** A dialog on a client: its title, its content, and a model for each of its buttons that clicks the real one. */
class DialogConverter : RdConverter<JDialog> {
    override fun convert(component: JDialog, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // Buttons are taken out of the content so each appears once, in its own row below.
        val content = component.contentPane.withoutButtons(trackOptions, lifetime)
        val buttons = convertButtons(component, lifetime)
        return verticalGrid {
            // A dialog without a title gets an empty label.
            row { (component.title ?: "").toBeLabel() }
            row { content }
            buttons.forEach { button -> row { button } }
        }
    }

    /**
     * The search is depth-first over every descendant, so buttons at any depth are found, hidden
     * ones included.
     */
    private fun Component.realButtons() =
        TreeTraverse.descendantsDfs(this) { (it as? Container)?.components.orEmpty().asSequence() }.filterIsInstance<AbstractButton>()

    /** The component as converted, but one holding buttons as a grid of its visible children without them: they get their own rows. */
    private fun Component.withoutButtons(trackOptions: TrackOptions, lifetime: Lifetime): BeControl =
        if (realButtons().none()) toBeModel(trackOptions, lifetime)
        else BeGrid((this as Container).components.filter { it.isVisible && it !is AbstractButton }.map { it.withoutButtons(trackOptions, lifetime) }, true)

    /**
     * Buttons are searched from the root pane, not the content pane, so buttons outside the
     * content still get models, in depth-first order.
     */
    private fun convertButtons(dialog: JDialog, lifetime: Lifetime): List<BeButton> =
        dialog.rootPane.realButtons()
            .map { realButton ->
                BeButton(realButton.text ?: "").also { button ->
                    extend(button, DialogConverterConvertButtonsLambdaInlinedExtendClosure10x1(realButton))
                    // A click on the model clicks the real button recorded for it just above.
                    button.click.advise(lifetime) { clickRealButton(button) }
                }
            }.toList()

    companion object {
        // What each button model stands for, kept as the supplier the model was extended with
        private val extensions = WeakHashMap<BeControl, () -> Any?>()

        // Weak keys let an entry go once its model is unreferenced. WeakHashMap is not
        // thread-safe, hence the lock.
        private fun extend(control: BeControl, value: () -> Any?) = synchronized(extensions) { extensions[control] = value }

        // The supplier runs outside the lock. A missing entry, or a supplier returning null, falls
        // back to the default.
        private fun getExtended(control: BeControl, default: () -> Any): Any =
            synchronized(extensions) { extensions[control] }?.invoke() ?: default()

        /** Clicks, on the event thread, the real button a button model stands for; false if it stands for none. */
        fun clickRealButton(button: BeControl): Boolean {
            // Any value that is not an AbstractButton means nothing is clicked.
            val realButton = getExtended(button, DialogConverterCompanionClickRealButtonInlinedGetExtendedClosure) as? AbstractButton
                ?: return false
            // doClick(0) presses and releases with no held press time.
            application.invokeLater { realButton.doClick(0) }
            return true
        }
    }
}
