// Stand-in for the protocol platform's account model converters between the client's model and the account service types.
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.RdAgreementAcceptanceResult
import com.jetbrains.rd.ide.model.RdJbaServiceConfiguration
import com.jetbrains.rd.ide.model.RdJbaUser
import com.jetbrains.rd.ide.model.RdLicenseListResult
import com.jetbrains.rd.ide.model.RdLoginMode
import com.jetbrains.rd.ide.model.RdLoginResult

fun RdJbaServiceConfiguration.fromModel() = JBAccountInfoService.JbaServiceConfiguration(accountUrl, authUrl)

fun JBAccountInfoService.LoginMode.toModel(): RdLoginMode = RdLoginMode.values()[ordinal]

fun RdJbaUser.fromModel() = JBAccountInfoService.JBAData(id, loginName, email)

fun RdLoginResult.fromModel(): JBAccountInfoService.LoginResult = when (this) {
    is RdLoginResult.LoginSuccessful -> JBAccountInfoService.LoginResult.LoginSuccessful(user.fromModel())
}

fun RdLicenseListResult.fromModel(): JBAccountInfoService.LicenseListResult = JBAccountInfoService.LicenseListResult.RequestDeclined(declinedMessage)

fun RdAgreementAcceptanceResult.fromModel(): JBAccountInfoService.AgreementAcceptanceResult =
    JBAccountInfoService.AgreementAcceptanceResult.RequestDeclined(declinedMessage)
