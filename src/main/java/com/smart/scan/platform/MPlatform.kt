/*
 * Answers which product build this is through Boolean flags that each return a fixed literal, and
 * holds package-name constants. Only isBaseBuild returns true. The composite checks
 * isHomeworkEdition, isScanEdition and isAnyEdition OR those literals together, so they read no
 * runtime state and need no call order. Changing the build means editing the literals, and the
 * composites follow without further change.
 */
package com.smart.scan.platform

class MPlatform {
    companion object {
        /** Kotlin callers reach the build flags as MPlatform.flags.x(). */
        val flags get() = this


        /**
         * Base 版本
         */
        @JvmStatic
        fun isBaseBuild(): Boolean {
            // This is the one flag set to true, and it alone makes isScanEdition, and through it
            // isAnyEdition, return true.
            return true
        }

        /**
         * 平板版本
         */
        @JvmStatic
        fun isTabletBuild(): Boolean {
            return false
        }

        /**
         * 手表版本
         */
        @JvmStatic
        fun isWatchBuild(): Boolean {
            return false
        }

        /**
         * 轻版本
         */
        @JvmStatic
        fun isLiteBuild(): Boolean {
            return false
        }

        /**
         * 轻版本、平板版本、家长端
         */
        @JvmStatic
        fun isHomeworkEdition(): Boolean {
            // Lite, pad and parent are all false, so this yields false and the homework branches
            // in ScanPlatform are skipped.
            return isLiteBuild() || isPadBuild() || isParentBuild()
        }

        @JvmStatic
        fun isPadBuild(): Boolean {
            return false
        }

        /**
         * TV的版本
         */
        @JvmStatic
        fun isTvBuild(): Boolean {
            return false
        }

        /**
         * 通用版本
         */
        @JvmStatic
        fun isScanEdition(): Boolean {
            // True when any of eight flags holds; isBaseBuild alone makes it true here.
            return isAssistBuild() || isBaseBuild() || isOverseasBuild() || isPrinterBuild() || isCloudBuild() || isEnterpriseBuild() || isTeacherBuild() || isKidsBuild()
        }

        @JvmStatic
        fun isKidsBuild(): Boolean {
            return false
        }

        /**
         * 海外版
         */
        @JvmStatic
        fun isOverseasBuild(): Boolean {
            return false
        }

        @JvmStatic
        fun isCloudBuild(): Boolean {
            return false
        }

        @JvmStatic
        fun isPrinterBuild(): Boolean {
            return false
        }

        /**
         * 企业版
         */
        @JvmStatic
        fun isEnterpriseBuild(): Boolean {
            return false
        }

        @JvmStatic
        fun isTeacherBuild(): Boolean {
            return false
        }

        /**
         * 任何版本
         */
        @JvmStatic
        fun isAnyEdition(): Boolean {
            // Pad and the homework flags are not in this OR, so a build with only isLiteBuild true
            // would get false.
            return isTabletBuild() || isTvBuild() || isWatchBuild() || isScanEdition()
        }

        @JvmStatic
        fun isAssistBuild(): Boolean {
            return false
        }

        @JvmStatic
        fun isParentBuild(): Boolean {
            return false
        }
    }

    /**
     * These are const values grouped in the interface's companion, so they can be used in
     * annotations and when branches.
     */
    interface PackageName {
        companion object {
            const val AI_SCAN = "com.smart.scan"
            const val CLOUD_MASTER = "com.scan.cloudmaster"
            const val HOMEWORK = "com.homework.master"
            const val MIAO_MIAO = "com.scan.miao"
            const val PAPER = "com.homework.paper"
            const val SCAN_ALMIGHTY = "com.scan.almighty"
            const val SCAN_ASSIST = "com.scan.assist"
            const val SCAN_CR = "com.stonehill.scan.cr"
            const val SCAN_CS = "com.stonehill.scan.cs"
            const val SCAN_CZ = "com.stonehill.scan.cz"
            const val SCAN_MASTER = "com.stonehill.scan.master"
            const val SCAN_QNSMCLW = "com.stonehill.scan.qnsmclw"
            const val TOMATO_SCAN = "com.tomato.scan"
            const val ZYFDY = "com.stonehill.homework.zyfdy"
        }
    }
}
