// Stand-in for the IDE platform's mod-commands: what an action does, as data its executor performs on the files and
// editors of a context, interactively or in batch.
package com.intellij.modcommand

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

data class ActionContext(val project: Project, val file: PsiFile, val offset: Int)

sealed interface ModCommand {
    companion object {
        @JvmStatic
        fun error(message: String): ModCommand = ModDisplayMessage(message, ModDisplayMessage.MessageKind.ERROR)
    }
}

class ModCompositeCommand(private val commands: List<ModCommand>) : ModCommand {
    fun commands(): List<ModCommand> = commands
    override fun toString() = "ModCompositeCommand$commands"
}
data class ModUpdateFileText(val file: VirtualFile, val oldText: String, val newText: String) : ModCommand
data class ModDisplayMessage(val messageText: String, val kind: MessageKind) : ModCommand {
    enum class MessageKind { INFORMATION, ERROR }
}
/**
 * Carries no file, selection or caret, unlike the platform's ModNavigate, which holds them.
 */
class ModNavigate : ModCommand
data class ModShowConflicts(val conflicts: List<String>, val nextStep: ModCommand) : ModCommand
object ModNothing : ModCommand
/** New values of the IDE's options (its registry), by key. */
data class ModUpdateSystemOptions(val options: List<Pair<String, String>>) : ModCommand
/**
 * This class and those after it hold none of the data the platform's commands carry (options,
 * URLs, files, templates), so code can tell them apart only by type.
 */
class ModEditOptions : ModCommand
class ModChooseAction : ModCommand
class ModCopyToClipboard : ModCommand
class ModOpenUrl : ModCommand
class ModCreateFile : ModCommand
class ModDeleteFile : ModCommand
class ModMoveFile : ModCommand
class ModHighlight : ModCommand
class ModStartRename : ModCommand
class ModStartTemplate : ModCommand
class ModUpdateReferences : ModCommand

interface ModCommandExecutor {
    sealed interface BatchExecutionResult
    enum class Result : BatchExecutionResult { SUCCESS, CONFLICTS, ABORTED, NOTHING }
    data class Error(val message: String) : BatchExecutionResult

    fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?)
    fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult

    companion object {
        @JvmStatic
        fun getInstance(): ModCommandExecutor = ApplicationManager.getApplication().getService(ModCommandExecutor::class.java)
    }
}
