// Stand-in for the IDE platform's message dialogs: the host user's answer comes from the answerer the
// host sets (here the example, from its input); with none set, the dialog is cancelled.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.Icon

object Messages {
    const val OK = 0
    const val YES = 0
    const val NO = 1
    const val CANCEL = 2

    /** Answers a dialog shown to the host user: its title and message in, the button chosen out. */
    @Volatile
    var hostUser: ((title: String, message: String) -> Int)? = null

    private fun ask(title: String, message: String): Int = hostUser?.invoke(title, message) ?: CANCEL

    @JvmStatic
    fun showYesNoDialog(project: Project?, message: String, title: String, icon: Icon?): Int = ask(title, message)

    /**
     * Every icon getter here returns null, unlike the platform's.
     */
    @JvmStatic
    fun getQuestionIcon(): Icon? = null

    @JvmStatic
    fun showOkCancelDialog(project: Project?, message: String, title: String, okText: String, cancelText: String, icon: Icon?): Int = ask(title, message)

    @JvmStatic
    fun getWarningIcon(): Icon? = null

    @JvmStatic
    fun showMessageDialog(project: Project?, message: String, title: String, icon: Icon?) { ask(title, message) }

    @JvmStatic
    fun getErrorIcon(): Icon? = null
}
