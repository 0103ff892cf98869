// Stand-in for the protocol's browser (CEF) query model: a query from a page in the client's browser and its answer.
package com.jetbrains.rd.ide.model

data class RdCefFrame(val identifier: String, val name: String, val url: String)
data class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame?)

sealed class RdCefQueryResponse
data class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()
data class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
