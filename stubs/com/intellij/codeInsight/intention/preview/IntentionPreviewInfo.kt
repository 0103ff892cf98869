// Stand-in for the IDE platform's intention previews: none, a diff to compute from a copy of the file, an HTML text, a diff.
package com.intellij.codeInsight.intention.preview

sealed class IntentionPreviewInfo {
    object EMPTY : IntentionPreviewInfo()
    object DIFF : IntentionPreviewInfo()
    data class Html(val content: String) : IntentionPreviewInfo()
    data class CustomDiff(val fileName: String, val originalText: String, val modifiedText: String) : IntentionPreviewInfo()
}
