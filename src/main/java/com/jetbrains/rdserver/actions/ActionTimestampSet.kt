package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.ActionTimestampSetModel

/** The timestamps of one request: the data an action asks for is answered by the timestamp of that data key. */
class ActionTimestampSet(val timestamps: List<ActionTimestamp<*>>) {
    /**
     * The first timestamp whose key name matches answers. An unknown data id gives null.
     */
    fun getData(dataId: String): Any? = timestamps.firstOrNull { it.key.name == dataId }?.getData()

    /**
     * Each read makes a new DataContext, and each one answers through getData.
     */
    val dataContext: DataContext get() = DataContext(::getData)

    companion object {
        /**
         * The request's set as the providers rebuild it from [model]; each validator may upgrade it, seeing the set the
         * providers make from the data it answers now.
         */
        fun create(session: ClientAppSession, actionId: String, model: ActionTimestampSetModel): ActionTimestampSet {
            val providers = BackendActionTimestampProvider.EP.extensionList
            // The set as the client sent it.
            val requestSet = ActionTimestampSet(providers.flatMap { it.createSet(model).timestamps })
            // What the providers build from the data that requestSet answers now, for the
            // validators to compare.
            val actualSet = ActionTimestampSet(providers.flatMap { it.createSet(requestSet.dataContext).timestamps })
            // The first validator that answers non-null decides. With no answer, requestSet is
            // used as it is.
            return BackendActionTimestampValidator.EP.extensionList
                .firstNotNullOfOrNull { it.validate(session, actionId, requestSet, actualSet) }?.set ?: requestSet
        }
    }
}

/** A validator's answer to an out-of-date request: the set to use instead. */
class TimestampUpgradeResult(val set: ActionTimestampSet)
