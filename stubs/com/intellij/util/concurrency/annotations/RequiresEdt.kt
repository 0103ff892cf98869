// Stand-in for the IDE platform's threading annotation: the annotated method runs on the event thread.
package com.intellij.util.concurrency.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class RequiresEdt
