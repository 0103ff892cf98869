// Stand-in for the IDE platform's command group id of one document (the host makes none).
package com.intellij.openapi.editor.actionSystem

class DocCommandGroupId
