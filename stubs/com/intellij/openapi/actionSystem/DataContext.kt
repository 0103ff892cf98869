// Stand-in for the IDE platform's data context: values asked by data id, and a provider that answers them.
package com.intellij.openapi.actionSystem

fun interface DataProvider {
    fun getData(dataId: String): Any?
}

fun interface DataContext {
    fun getData(dataId: String): Any?

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: DataKey<T>): T? = getData(key.name) as T?
}

@Suppress("UNCHECKED_CAST")
fun <T> DataKey<T>.getData(context: DataContext): T? = context.getData(name) as T?
