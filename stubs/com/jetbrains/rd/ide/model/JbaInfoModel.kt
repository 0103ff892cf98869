// Stand-in for the generated account model of a client: its service configuration, sign-in and account data; the
// licence and trial calls always refuse.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.util.reactive.Property

data class RdJbaServiceConfiguration(val accountUrl: String, val authUrl: String)
enum class RdLoginMode { Auto, Browser, Manual }
data class LoginParams(val loginMode: RdLoginMode, val authProviderId: String?)
data class RdJbaUser(val id: String, val loginName: String, val email: String?)
sealed class RdLoginResult {
    data class LoginSuccessful(val user: RdJbaUser) : RdLoginResult()
}
data class RdJbaAuthData(val jbaUser: RdJbaUser?, val idToken: String?)
data class GetLicensesParams(val productCode: String)
data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)
data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)
data class RdLicenseListResult(val declinedMessage: String)
data class RdAgreementAcceptanceResult(val declinedMessage: String)

class JbaInfoModel {
    val getServiceConfiguration = RdCall<Unit, RdJbaServiceConfiguration>()
    val performLogin = RdCall<LoginParams, RdLoginResult>()
    /**
     * The stub presets these handlers; a generated rd model's calls get a handler only when a side
     * sets one.
     */
    val getAvailableLicenses = RdCall<GetLicensesParams, RdLicenseListResult> { _, p -> RdLicenseListResult(refused(p.productCode)) }
    val issueTrialLicense = RdCall<IssueTrialLicenseParams, RdLicenseListResult> { _, p -> RdLicenseListResult(refused(p.productCode)) }
    val issueTrialLicenseDryRun = RdCall<GetLicensesParams, RdLicenseListResult> { _, p -> RdLicenseListResult(refused(p.productCode)) }
    val recordAgreementAcceptance = RdCall<RecordAgreementAcceptanceParams, RdAgreementAcceptanceResult> { _, p -> RdAgreementAcceptanceResult(refused(p.productCode)) }
    val jbaAuthData = Property<RdJbaAuthData?>(null)

    private fun refused(productCode: String) = "licences and trials are not granted here ($productCode)"
}

val IProtocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension(JbaInfoModel::class) { JbaInfoModel() }
