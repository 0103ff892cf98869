/*
 * Forwards account-related requests from the backend over the session's protocol model and exposes
 * that model's auth data as reactive views. Each suspending method wraps its platform arguments in
 * a model parameter object, awaits the matching remote call with startSuspending, and converts the
 * reply with fromModel. Both property views map the same jbaAuthData property, so they change
 * together.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {
  companion object {
    /**
     * Looks up this class as a service of the given session.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost {
      return session.service<BackendJbaInfoModelHost>()
    }
  }

  /**
   * The getter reads session.protocol again on every access instead of holding on to one model
   * instance.
   */
  private val jbaInfoModel: JbaInfoModel get() =
    session.protocol.jbaInfoModel

  suspend fun getServiceConfiguration(): JBAccountInfoService.JbaServiceConfiguration {
    val rawServiceConfiguration = jbaInfoModel.getServiceConfiguration.startSuspending(Unit)
    return rawServiceConfiguration.fromModel()
  }

  suspend fun performLogin(loginMode: JBAccountInfoService.LoginMode, authProviderId: String?): JBAccountInfoService.LoginResult {
    val rawLoginParams = LoginParams(loginMode.toModel(), authProviderId)
    val rawResult = jbaInfoModel.performLogin.startSuspending(rawLoginParams)
    return rawResult.fromModel()
  }

  suspend fun getAvailableLicenses(
    productCode: String
  ): JBAccountInfoService.LicenseListResult {
    val rawParams = GetLicensesParams(productCode)
    val rawResult = jbaInfoModel.getAvailableLicenses.startSuspending(rawParams)
    return rawResult.fromModel()
  }

  suspend fun issueTrialLicense(
    productCode: String,
    consentOptions: List<String>
  ): JBAccountInfoService.LicenseListResult {
    // IssueTrialLicenseParams takes the consent options first and the product code second, the
    // reverse of this method's parameters.
    val rawParams = IssueTrialLicenseParams(consentOptions, productCode)
    val rawResult = jbaInfoModel.issueTrialLicense.startSuspending(rawParams)
    return rawResult.fromModel()
  }

  suspend fun dryRunIssueTrialLicense(
    productCode: String
  ): JBAccountInfoService.LicenseListResult {
    // The dry run reuses GetLicensesParams, so it sends only the product code and no consent
    // options.
    val rawParams = GetLicensesParams(productCode)
    val rawResult = jbaInfoModel.issueTrialLicenseDryRun.startSuspending(rawParams)
    return rawResult.fromModel()
  }

  suspend fun recordAgreementAcceptance(
    productCode: String,
    documentName: String,
    acceptedVersion: Version
  ): JBAccountInfoService.AgreementAcceptanceResult {
    // The accepted version is sent as its toString text.
    val rawParams = RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString())
    val rawResult = jbaInfoModel.recordAgreementAcceptance.startSuspending(rawParams)
    return rawResult.fromModel()
  }

  /**
   * Built when the object is constructed, so the session's protocol must be reachable then; yields
   * null when the auth data or its user is null.
   */
  val userData: IPropertyView<JBAccountInfoService.JBAData?> =
    jbaInfoModel.jbaAuthData.map {
      it?.jbaUser?.fromModel()
    }

  /**
   * Yields null whenever the auth data is null.
   */
  val idToken: IPropertyView<String?> =
    jbaInfoModel.jbaAuthData.map {
      it?.idToken
    }
}
