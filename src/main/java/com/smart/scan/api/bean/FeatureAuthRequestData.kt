package com.smart.scan.api.bean

/** Body of /app/feature/auth: the feature to authorize, where the request comes from, the function id. */
data class FeatureAuthRequestData(
    var featureCode: String?,
    var authFrom: String?,
    var funId: String?
)
