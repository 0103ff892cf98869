package com.jetbrains.rdserver.editors

import com.intellij.openapi.diagnostic.Logger

private val logger: Logger = Logger.getInstance(BackendEditorPatchItemHandler::class.java)

// The file names only the class (as its logger's category); none of its members is called.
class BackendEditorPatchItemHandler
