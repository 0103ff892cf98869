// Stand-in for the protocol library's control behaviours: each adds a behaviour the client triggers.
package com.jetbrains.rd.ui.bedsl

import com.intellij.openapi.actionSystem.ShortcutSet
import com.jetbrains.ide.model.uiautomation.BeBehavior
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeCustomShortcut
import com.jetbrains.ide.model.uiautomation.BeDoubleClick
import com.jetbrains.rd.util.lifetime.Lifetime

private fun BeControl.withBehavior(lifetime: Lifetime, behavior: BeBehavior, action: () -> Unit): BeControl {
    behavior.triggered.advise(lifetime) { action() }
    behaviors.add(behavior)
    return this
}

fun BeControl.withCustomShortcut(lifetime: Lifetime, shortcut: ShortcutSet, consume: Boolean, action: () -> Unit): BeControl =
    withBehavior(lifetime, BeCustomShortcut(shortcut.toString(), consume), action)

fun BeControl.withDoubleClick(lifetime: Lifetime, action: () -> Unit): BeControl =
    withBehavior(lifetime, BeDoubleClick(), action)
