package com.jetbrains.rdserver.build

import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FilePosition
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.impl.*
import com.jetbrains.rd.ide.model.*
import example.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File

class BuildHostTest {
    private val host = Host { }

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `a build's events reach the client as models with stable ids, results and positions`() {
        val session = host.connectController()
        val models = mutableListOf<BuildEventModel>()
        session.appSession.protocol.buildModel.events.advise(host.lifetime) { models.add(it) }
        val source = File.createTempFile("Main", ".kt").apply { deleteOnExit() }
        val buildHost = session.getService(BuildHost::class.java)
        listOf(
            StartBuildEventImpl(DefaultBuildDescriptor("b", "Build", "/w", 5L), "start"),
            StartEventImpl("task", "b", 6L, "task"),
            FileMessageEventImpl("task", MessageEvent.Kind.ERROR, "g", "bad", "d", FilePosition(source, 3, 1)),
            FileMessageEventImpl("task", MessageEvent.Kind.INFO, "g", "gone", null, FilePosition(File(source.path + ".missing"), 3, 1)),
            MessageEventImpl(null, MessageEvent.Kind.WARNING, "g", "orphan", null),
            FinishEventImpl("task", "b", 7L, "task", SuccessResultImpl()),
            FinishBuildEventImpl("b", null, 8L, "done", FailureResultImpl()),
        ).forEach { buildHost.onEvent("b", it) }

        val build = (models[0] as StartBuildEventModel)
        assertEquals(BuildDescriptorModel(build.buildId, "Build", "/w", 5L, false, false, false), build.descriptor)
        val task = models[1] as StartEventModel
        assertEquals(build.buildId, task.parentId)
        assertEquals(FilePositionModel(source.path, 3, 1), (models[2] as MessageEventModel).position)
        assertEquals(MessageEventKind.Error, (models[2] as MessageEventModel).kind)
        assertEquals(task.id, (models[2] as MessageEventModel).parentId)
        assertEquals(null, (models[3] as MessageEventModel).position)
        // a message without a parent gets the id of 0
        assertEquals(session.project.getService(com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder::class.java).getId(0), (models[4] as MessageEventModel).parentId)
        assertEquals(listOf(task.id, BuildResultKindModel.Success), (models[5] as FinishEventModel).let { listOf(it.id, it.result) })
        assertEquals(listOf(build.id, BuildResultKindModel.Failure), (models[6] as FinishBuildEventModel).let { listOf(it.id, it.result) })
    }
}
