package com.jetbrains.rdserver.editors

import com.intellij.openapi.diagnostic.Logger

private val logger: Logger = Logger.getInstance(BackendEditorPatchItemHandler::class.java)
