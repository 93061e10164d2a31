/*
 * Extension functions on Brush.Companion that build an AngledGradientBrush from colors, optional
 * stops, a tile mode and an angle. The pair-based overloads split each (stop, color) pair into a
 * color list and a stop list that keep the same order. The overloads whose angle parameter is
 * named deg pass true as the last flag. The angleInDegrees overloads pass the caller's
 * useAsCssAngle instead, which defaults to false. The vararg overload copies its pairs into an
 * array and forwards to the deg pair overload.
 */
package com.live.qiusubasdk.util

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import app.util.AngledGradientBrush

// Brush.linearGradient()

fun Brush.Companion.linearGradient(
    colorStops: Array<Pair<Float, Color>>,
    tileMode: TileMode = TileMode.Clamp,
    deg: Float = 0f,
): Brush = AngledGradientBrush(
    colorStops.map { it.second },
    colorStops.map { it.first },
    tileMode,
    deg,
    true,
)

/**
 * The stops list may be null and is handed on unchanged, so any default spacing is decided inside
 * AngledGradientBrush.
 */
fun Brush.Companion.linearGradient(
    colors: List<Color>,
    stops: List<Float>? = null,
    tileMode: TileMode = TileMode.Clamp,
    deg: Float = 0f,
): Brush = AngledGradientBrush(
    colors,
    stops,
    tileMode,
    deg,
    true,
)

/**
 * This differs from the deg pair overload only in that the caller sets the last flag, which
 * defaults to false here rather than true. Callers choose this overload by naming angleInDegrees
 * or useAsCssAngle.
 */
fun Brush.Companion.linearGradient(
    colorStops: Array<Pair<Float, Color>>,
    tileMode: TileMode = TileMode.Clamp,
    angleInDegrees: Float = 0f,
    useAsCssAngle: Boolean = false,
): Brush = AngledGradientBrush(
    colorStops.map { it.second },
    colorStops.map { it.first },
    tileMode,
    angleInDegrees,
    useAsCssAngle,
)

/**
 * This is the list form of the angleInDegrees overload: colors and stops go through as given, and
 * useAsCssAngle defaults to false.
 */
fun Brush.Companion.linearGradient(
    colors: List<Color>,
    stops: List<Float>? = null,
    tileMode: TileMode = TileMode.Clamp,
    angleInDegrees: Float = 0f,
    useAsCssAngle: Boolean = false,
): Brush = AngledGradientBrush(
    colors,
    stops,
    tileMode,
    angleInDegrees,
    useAsCssAngle,
)

/**
 * Stops given as pairs, like Compose's own overload, at a CSS angle.
 */
@JvmName("linearGradientAngle")
fun Brush.Companion.linearGradient(
    vararg colorStops: Pair<Float, Color>,
    tileMode: TileMode = TileMode.Clamp,
    angle: Float = 0f,
): Brush = linearGradient(arrayOf(*colorStops), tileMode, deg = angle)
