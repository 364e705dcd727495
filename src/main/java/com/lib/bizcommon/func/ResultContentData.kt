package com.lib.bizcommon.func

/**
 * Content of one feature result (a health measurement, ...), sent to the server as JSON.
 */
interface ResultContentData
