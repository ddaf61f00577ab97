package com.elbevex.autenticator.data

/**
 * Outcome of one verification attempt.
 */

enum class VerifyOutcome {
    /**
     * Matched is the only value that names a match; each other value names why there was none.
     */
    Matched, NumberUnavailable, Mismatch, PermissionDenied, NoInternet, ServerError
}
