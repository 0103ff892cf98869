// Stand-in for the IDE platform's account service types: service configuration, sign-in, account data; licence and
// agreement answers are refusals.
package com.intellij.ui

interface JBAccountInfoService {
    data class JbaServiceConfiguration(val accountUrl: String, val authUrl: String)
    enum class LoginMode { AUTO, BROWSER, MANUAL }
    data class JBAData(val id: String, val loginName: String, val email: String?)

    sealed class LoginResult {
        data class LoginSuccessful(val jbaUser: JBAData) : LoginResult()
    }

    sealed class LicenseListResult {
        data class RequestDeclined(val message: String) : LicenseListResult()
    }

    sealed class AgreementAcceptanceResult {
        data class RequestDeclined(val message: String) : AgreementAcceptanceResult()
    }
}
