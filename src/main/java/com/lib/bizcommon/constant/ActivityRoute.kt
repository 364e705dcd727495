/*
 * Holds, for each routable activity, a display name and a path of the form /group/activity/page.
 * The first segment groups the pages under ar, aitutor or health. The values are const vals in the
 * interface's companion object, so callers read them as ActivityRoute.PATH_X without implementing
 * the interface, and the compiler inlines them.
 */
package com.lib.bizcommon.constant

/**
 * Activity 路由
 *
 */
interface ActivityRoute {

    companion object {
        const val NAME_RULER = "尺子页面"
        /**
         * Each NAME_ constant is the readable label for the PATH_ constant declared right after
         * it. Keep each pair together when adding a page.
         */
        const val PATH_RULER = "/ar/activity/ruler"

        const val NAME_ALTITUDE = "海拔测量"
        const val PATH_ALTITUDE = "/ar/activity/altitude"

        const val NAME_CAMERA = "相机页面"
        const val PATH_CAMERA = "/ar/activity/camera"

        const val NAME_AUDIO_TRANS = "录音翻译页面"
        const val PATH_AUDIO_TRANS = "/ar/activity/audiotrans"

        const val NAME_BIG_IMAGE = "大图预览页"
        /**
         * This path belongs to the aitutor group even though it sits among ar pages. The group
         * comes from the path string, not from the order of declaration.
         */
        const val PATH_BIG_IMAGE = "/aitutor/activity/bigimage"

        const val NAME_PLOT_MEASURE = "地块测量页面"
        const val PATH_PLOT_MEASURE = "/ar/activity/plotmeasure"

        const val NAME_QUESTION_ANSWER = "答题页"
        const val PATH_QUESTION_ANSWER = "/aitutor/activity/questionanswer"

        const val NAME_HOMEWORK_CORRECTION = "作业批改页面"
        const val PATH_HOMEWORK_CORRECTION = "/aitutor/activity/homeworkcorrent"

        const val NAME_ARITHMETIC_CORRECTION = "口算批改页面"
        const val PATH_ARITHMETIC_CORRECTION = "/aitutor/activity/arithmeticcorrection"

        const val NAME_QUESTION_CAMERA = "拍题页"
        const val PATH_QUESTION_CAMERA = "/aitutor/activity/questioncamera"

        const val NAME_AI_WRITING = "AI写作页"
        const val PATH_AI_WRITING = "/aitutor/activity/aiwriting"

        const val NAME_AI_WRITING_RESULT = "AI写作结果页"
        const val PATH_AI_WRITING_RESULT = "/aitutor/activity/aiwritingresult"

        const val NAME_VISION_MEASUREMENT = "视力测量页面"
        /**
         * Health paths join the words of their last segment with underscores, as in vision_result.
         * The other groups run the words together.
         */
        const val PATH_VISION_MEASUREMENT = "/health/activity/visionmeasurement"

        const val NAME_VISION_RESULT = "视力检测结果页"
        const val PATH_VISION_RESULT = "/health/activity/vision_result"

        const val NAME_BLOOD_PRESSURE_RESULT = "血压检测结果页"
        const val PATH_BLOOD_PRESSURE_RESULT = "/health/activity/bp_result"

        const val NAME_BEATS_RESULT = "心率检测结果页"
        const val PATH_BEATS_RESULT = "/health/activity/beats_result"

        const val NAME_BLOOD_OXYGEN_RESULT = "血氧检测结果页"
        const val PATH_BLOOD_OXYGEN_RESULT = "/health/activity/bo_result"

        const val NAME_VITAL_SIGNS_DETECT = "体征检测页"
        const val PATH_VITAL_SIGNS_DETECT = "/health/activity/vital_signs_detect"

        const val NAME_HEALTH_RECORDS = "检测记录页"
        const val PATH_HEALTH_RECORDS = "/health/activity/records"

        const val NAME_IMAGE_PICK = "图片选择页面"
        const val PATH_IMAGE_PICK = "/ar/activity/imagepick"

        const val NAME_FILE_PICK = "文件选择页面"
        const val PATH_FILE_PICK = "/ar/activity/filepick"

        const val NAME_AR_MEASURE = "AR测距页面"
        const val PATH_AR_MEASURE = "/ar/activity/armeasure"

        const val NAME_NOISE = "噪音测量页面"
        const val PATH_NOISE = "/ar/activity/noise"

        const val NAME_MAIN = "主页"
        const val PATH_MAIN = "/ar/activity/main"

        const val NAME_VIDEO = "视频页面"
        const val PATH_VIDEO = "/ar/activity/video"

        const val NAME_VIBRATION = "震动除尘页面"
        const val PATH_VIBRATION = "/ar/activity/vibration"

        const val NAME_RELATION = "亲戚关系页面"
        const val PATH_RELATION = "/ar/activity/relation"

        const val NAME_CROP = "图片裁剪页面"
        const val PATH_CROP = "/ar/activity/crop"

        const val NAME_SUB_FEATURES = "二级功能页面"
        /**
         * The last segment here is camelCase. Paths are plain strings, so case and spelling are
         * part of the value.
         */
        const val PATH_SUB_FEATURES = "/ar/activity/subFeatures"

        const val HOMEWORK_NAME_CROP = "作业图片裁剪页面"
        /**
         * This pair reverses the prefix order. It routes to the aitutor crop page, which is
         * separate from PATH_CROP in the ar group.
         */
        const val HOMEWORK_PATH_CROP = "/aitutor/activity/cropHomework"
    }

}
