/*
 * Top-level helpers that read or set MutableState values, some as plain functions and some as
 * extensions. The file-level JvmName makes Java see them all as static methods of StateValues.
 */
@file:JvmName("StateValues")

package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.videoplay.ui.SelectedFilter

/** Reads and writes of the screens' state holders, as their callers name them. */
fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

fun readInt(state: MutableState<Int>): Int = state.value

fun readString(state: MutableState<String>): String = state.value

fun readTextFieldValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value

/**
 * Both this extension and the top-level readInt compile to a static readInt(MutableState). The JVM
 * name keeps them from clashing, and the same applies to readBooleanOf and readStringOf.
 */
@JvmName("readIntOf")
fun MutableState<Int>.readInt(): Int = value

fun MutableState<Int>.setInt(newValue: Int) {
    value = newValue
}

@JvmName("readBooleanOf")
fun MutableState<Boolean>.readBoolean(): Boolean = value

fun MutableState<Boolean>.readBooleanValue(): Boolean = value

fun MutableState<Boolean>.setTrue() {
    value = true
}

@JvmName("readStringOf")
fun MutableState<String>.readString(): String = value

/**
 * Returns the current filter held by the state.
 */
fun MutableState<SelectedFilter>.readSearchParams(): SelectedFilter = value
