package com.elbevex.autenticator.core

/** One label→value row. */
data class KeyValue(
    val label: String,
    val value: String,
    /** Optional override colour for the value. */
    val valueColor: Int? = null,
)
