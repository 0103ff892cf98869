// Stand-in for the IDE platform's position in a file to open: the file, a line and a column (from 0).
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import java.io.File

/**
 * Takes a java.io.File and ignores the project; the platform's takes a VirtualFile.
 */
class OpenFileDescriptor(project: Project, val file: File, val line: Int, val column: Int)
