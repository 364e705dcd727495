/*
 * Declares integer size constants; several pairs share equal values under distinct names.
 */
package health.layout

const val SIZE_100 = 100

const val SIZE_120 = 120

const val SIZE_80 = 80

const val SIZE_98 = 98

const val SIZE_80_B = 80

const val SIZE_50 = 50

const val SIZE_250 = 250

const val SIZE_220 = 220

const val SIZE_30 = 30

const val SIZE_50_B = 50

const val SIZE_220_B = 220

const val SIZE_30_B = 30
