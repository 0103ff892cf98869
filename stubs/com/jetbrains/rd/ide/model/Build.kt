// Stand-in for the generated build models: a build's events as the client gets them.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal

data class TextControlId(val id: String)

data class FilePositionModel(val path: String, val line: Int, val column: Int)

enum class BuildResultKindModel { Success, Failure, Skipped, Other }

enum class MessageEventKind { Error, Warning, Info, Statistics, Simple }

data class BuildDescriptorModel(
    val id: Long, val title: String, val workingDir: String, val startTime: Long,
    val activateToolWindowWhenAdded: Boolean?, val activateToolWindowWhenFailed: Boolean?, val autoFocusContent: Boolean?,
)

sealed class BuildEventModel {
    abstract val buildId: Long
    abstract val id: Long
    abstract val parentId: Long?
    abstract val eventTime: Long
    abstract val message: String
}

data class StartBuildEventModel(
    val descriptor: BuildDescriptorModel, val consoleTextControlId: TextControlId?,
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class StartEventModel(
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class FinishBuildEventModel(
    val result: BuildResultKindModel,
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class FinishEventModel(
    val result: BuildResultKindModel,
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class MessageEventModel(
    val kind: MessageEventKind, val group: String, val position: FilePositionModel?, val details: String?,
    override val buildId: Long, override val id: Long, override val parentId: Long, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class OutputBuildEventModel(
    val isStdOut: Boolean,
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class ProgressBuildEventModel(
    val total: Long, val progress: Long, val unit: String,
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

data class PlainBuildEventModel(
    override val buildId: Long, override val id: Long, override val parentId: Long?, override val eventTime: Long, override val message: String,
) : BuildEventModel()

/** The builds the client shows: each event as it comes. */
class BuildModel {
    val events = Signal<BuildEventModel>()
}

val IProtocol.buildModel: BuildModel get() = getOrCreateExtension(BuildModel::class) { BuildModel() }
