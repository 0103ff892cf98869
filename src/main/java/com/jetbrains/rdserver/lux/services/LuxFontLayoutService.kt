package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.editor.impl.view.FontLayoutService

/** The font layout service of a host whose editors show on clients: it keeps the platform's one it replaces. */
class LuxFontLayoutService(delegate: FontLayoutService) : FontLayoutService()
