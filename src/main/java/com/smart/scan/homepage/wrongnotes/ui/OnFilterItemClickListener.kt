package com.smart.scan.homepage.wrongnotes.ui

/** A tap on a row of a filter popup: the row's item and position. */
interface OnFilterItemClickListener<T> {
    fun onClicked(item: T, position: Int)
}
