package com.smart.scan.api.bean

/** Body of /app/feature/watermark: the uploaded brush mask, the feature type and the uploaded image. */
data class ImageRemoveWatermarkRequestData(
    var mask: String?,
    var type: String?,
    var image: String?
)
