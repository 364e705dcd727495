package com.lib.health.api

/**
 * Retrofit interface of the health module's server calls (built by HealthApiProvider). No health
 * endpoint is called in this tree, so it declares none; records go through the feature-result API
 * (com.lib.bizcommon.api.ResultsApi).
 */
interface HealthApi
