// Stand-in for the generated project view drag-and-drop kinds.
package com.jetbrains.rd.ide.model

enum class RdDndActionType { Move, Copy, Link }

enum class RdDndOrderType { Before, Into, After }

enum class RdDndTargetType { File, Directory, Module }
