package com.lib.bizcommon.func

/**
 * Content of one feature result (a health measurement, ...), sent to the server as JSON and
 * handed to result pages as the Serializable "signs" extra.
 */
interface ResultContentData : java.io.Serializable
