// Stand-in for the IDE platform's build event classes: plain holders of what an event carries.
package com.intellij.build.events.impl

import com.intellij.build.BuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.FilePosition
import com.intellij.build.events.*
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

abstract class AbstractBuildEvent(override val id: Any, override val parentId: Any?, override val eventTime: Long, override val message: String) : BuildEvent

class StartBuildEventImpl(override val buildDescriptor: BuildDescriptor, message: String) :
    AbstractBuildEvent(buildDescriptor.id, null, buildDescriptor.startTime, message), StartBuildEvent

class StartEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String) : AbstractBuildEvent(id, parentId, eventTime, message), StartEvent

class FinishEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val result: EventResult) :
    AbstractBuildEvent(id, parentId, eventTime, message), FinishEvent

class FinishBuildEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val result: EventResult) :
    AbstractBuildEvent(id, parentId, eventTime, message), FinishBuildEvent

class SuccessResultImpl : SuccessResult
/**
 * This result carries no failures, unlike the platform's FailureResultImpl, which lists them.
 */
class FailureResultImpl : FailureResult
class SkippedResultImpl : SkippedResult

open class MessageEventImpl(parentId: Any?, override val kind: MessageEvent.Kind, override val group: String, message: String, details: String?) :
    AbstractBuildEvent(Any(), parentId, System.currentTimeMillis(), message), MessageEvent {
    /**
     * This result holds only the details, while the platform's MessageEventResult also gives the
     * message's kind.
     */
    override val result: MessageEventResult = object : MessageEventResult { override val details = details }
    override fun getNavigatable(project: Project): Navigatable? = null
}

class FileMessageEventImpl(parentId: Any?, kind: MessageEvent.Kind, group: String, message: String, details: String?, private val position: FilePosition) :
    MessageEventImpl(parentId, kind, group, message, details) {
    override fun getNavigatable(project: Project): Navigatable = FileNavigatable(project, position)
}

class OutputBuildEventImpl(parentId: Any?, message: String, override val isStdOut: Boolean) :
    AbstractBuildEvent(Any(), parentId, System.currentTimeMillis(), message), OutputBuildEvent

class ProgressBuildEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val total: Long, override val progress: Long, override val unit: String) :
    AbstractBuildEvent(id, parentId, eventTime, message), ProgressBuildEvent
