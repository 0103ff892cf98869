// Stand-in for the IDE platform's mod-command executor: updates file texts, shows messages as editor
// hints, puts conflicts to the user before going on (in batch: reports them), sets registry options; other kinds it does not perform.
package com.intellij.lang.impl.modcommand

import com.intellij.codeInsight.hint.HintManager
import com.intellij.modcommand.*
import com.intellij.modcommand.ModCommandExecutor.BatchExecutionResult
import com.intellij.modcommand.ModCommandExecutor.Result
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.registry.Registry

/**
 * Runs composites step by step, conflicts through a yes/no dialog, messages as editor hints
 * (information ones too, as error hints), and file text and registry updates directly; any other
 * kind throws UnsupportedOperationException here, while the platform's executor performs those
 * kinds too.
 */
open class ModCommandExecutorImpl : ModCommandExecutor {
    override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
        when (command) {
            is ModCompositeCommand -> command.commands().forEach { executeInteractively(context, it, editor) }
            is ModShowConflicts -> if (Messages.showYesNoDialog(context.project, command.conflicts.joinToString("\n"), "Conflicts", null) == Messages.YES)
                executeInteractively(context, command.nextStep, editor)
            is ModDisplayMessage -> editor?.let { HintManager.getInstance().showErrorHint(it, command.messageText) }
            else -> perform(command)
        }
    }

    override fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult = when (command) {
        is ModCompositeCommand -> command.commands().asSequence().map { executeInBatch(context, it) }.firstOrNull { it != Result.SUCCESS && it != Result.NOTHING } ?: Result.SUCCESS
        is ModShowConflicts -> Result.CONFLICTS
        is ModDisplayMessage -> if (command.kind == ModDisplayMessage.MessageKind.ERROR) ModCommandExecutor.Error(command.messageText) else Result.SUCCESS
        is ModNothing, is ModNavigate -> Result.NOTHING
        else -> Result.SUCCESS.also { perform(command) }
    }

    private fun perform(command: ModCommand) {
        when (command) {
            is ModNothing -> {}
            is ModUpdateFileText -> FileDocumentManager.getInstance().getDocument(command.file).setText(command.newText)
            is ModUpdateSystemOptions -> command.options.forEach { (key, value) -> Registry.get(key).setValue(value) }
            else -> throw UnsupportedOperationException("${command.javaClass.simpleName} is not performed by this stand-in")
        }
    }
}
