package numbers

/** The number this text reads as, or [default] when it is not one. */
fun String?.toDoubleOrDefault(default: Double): Double = this?.trim()?.toDoubleOrNull() ?: default
