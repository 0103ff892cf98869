// Stand-in for the protocol platform's access levels of a client, lowest first.
package com.jetbrains.rd.platform.codeWithMe.permissions

import com.jetbrains.rd.actions.AccessLevelMarker

enum class ToolWindowAccessLevel : AccessLevelMarker { Disabled, ReadOnly, FullAccess }
enum class TerminalAccessLevel : AccessLevelMarker { Disabled, ReadOnly, FullAccess }
enum class FileAccessLevel : AccessLevelMarker { Disabled, ReadOnly, FullAccess }
enum class RunAccessLevel : AccessLevelMarker { Disabled, Run, FullAccess }
