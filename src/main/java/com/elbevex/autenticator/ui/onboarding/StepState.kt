package com.elbevex.autenticator.ui.onboarding

/** Progress state of a step. */
enum class StepState { Pending, Running, Done }
