package app.util

import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class AngledGradientBrush(
    /**
     * A list of color stops for this gradient.
     */
    private val colors: List<Color>,

    /**
     * A list of floating values specifying the position of each color stop along the gradient line.
     * The positions are specified on the axis of the gradient line.
     */
    private val stops: List<Float>?,

    /**
     * The mode to render the gradient outside the defined region.
     */
    private val tileMode: TileMode,

    /**
     * The angle of the gradient in degrees.
     */
    angle: Float,
    useCompassAngle: Boolean,
) : ShaderBrush() {

    private val angle: Float

    private val angleRadians: Float

    init {
        // Both branches normalise into [0, 360), so -30 becomes 330; in compass mode 0 becomes 90
        // and 90 becomes 0.
        this.angle = if (useCompassAngle) {
            // Convert from "compass angle" where 0 is pointing north clockwise around the circle.
            ((90 - angle) % 360 + 360) % 360
        } else {
            (angle % 360 + 360) % 360
        }
        angleRadians = Math.toRadians(this.angle.toDouble()).toFloat()
    }

    override fun createShader(size: Size): Shader {
        val w = size.width
        val h = size.height
        // Get the length, or norm, of the size as a starting point
        val norm = sqrt(w.pow(2) + h.pow(2))
        val xNorm = w / norm

        // Angle of the box diagonal from the x axis.
        val determinant = acos(xNorm)
        // In the second and fourth quadrants the angle is measured against the other diagonal, so
        // it is mirrored.
        val angleMod90 = if (angle > 90f && angle < 180f || angle > 270f && angle < 360f) {
            PI.toFloat() - angleRadians - determinant
        } else {
            angleRadians - determinant
        }

        // Half the diagonal projected onto the gradient direction, so the gradient reaches the
        // corners. For 100x100 at 45 degrees: norm 141.4, angleMod90 0, newLen 70.7, deltas 50,
        // start (0,100), end (100,0).
        val newLen = abs((norm * cos(angleMod90)) / 2)
        val deltaX = newLen * cos(angleRadians)
        val deltaY = newLen * sin(angleRadians)
        val center = size.center
        // Y is negated because screen y grows downward, so positive angles point up.
        val start = center + Offset(-deltaX, deltaY)
        val end = center + Offset(deltaX, -deltaY)

        return LinearGradientShader(
            start, end, colors, stops, tileMode
        )
    }

    /**
     * Uses the normalised angle, so 370 equals 10, and compass 0 equals plain 90.
     */
    override fun equals(other: Any?): Boolean {
        // Compare the important things, but don't count the recalculated properties!
        if (this === other) return true
        if (other !is AngledGradientBrush) return false
        if (colors != other.colors) return false
        if (stops != other.stops) return false
        if (angle != other.angle) return false
        if (tileMode != other.tileMode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = colors.hashCode()
        result = 31 * result + (stops?.hashCode() ?: 0)
        result = 31 * result + angle.hashCode()
        result = 31 * result + tileMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "LinearGradient(colors=$colors, stops=$stops, angle=$angle, tileMode=$tileMode)"
    }
}
