package com.jetbrains.codeWithMe.model

// The protocol models of SSH agent forwarding: what the host's agent asks the client's agent.

/** Asks the client's agent for its keys, on behalf of [requesterProcessInfo]. */
class RequestIdentitiesArg(val requesterProcessInfo: String?)

/** A key the client's agent holds: its public key blob and its comment. */
data class SshKeyIdentity(val publicKey: ByteArray, val comment: ByteArray)

/** Asks the client's agent to sign [data] with the key whose public blob is [publicKey]; [flags] as the agent protocol has them. */
class SignRequestArg(val publicKey: ByteArray, val data: ByteArray, val flags: UInt, val requesterProcessInfo: String?, val context: String?)

/**
 * Sealed, so a sign request ends in exactly a signature or a failure.
 */
sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

/** The client's agent did not sign. */
class FailureSignRequestResult : SignRequestResult()
