package com.smart.scan.lib.request

/** The scan library's server API (Retrofit); the app calls none of it yet. */
interface ScanApi
