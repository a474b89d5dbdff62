/*
 * Paints a rounded rectangle filled with a two-color linear gradient in place of normal view
 * drawing. The setters store orientation, direction, corner radius and colors, then request a
 * redraw. draw rebuilds the shader from those fields on each pass, and falls back to View's own
 * drawing while both colors are 0.
 */
package com.caltarel.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.SizeUtils

/**
 * description: 渐变view
 */
class GradientView : View {

    private val paint by lazy { Paint() }

    //渐变方向
    private var orientation =true//false vertical  true horizontal(default)
    //从左到右，从右到左
    private var direction = Direction.LEFT_RIGHT

    private var startColor: Int = 0x000000
    private var endColor: Int = 0x000000
    private var connerRadius=6f

    enum class Direction{
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    fun setOrientation(orientation: Boolean){
        this.orientation = orientation
        invalidate()
    }

    fun setDirection(d: Direction){
        this.direction = d
        invalidate()
    }

    /**
     * The radius is in dp and is converted to pixels at draw time; postInvalidate lets this setter
     * be called off the UI thread, unlike the others, which use invalidate.
     */
    fun setConnerRadius(connerRadius:Float){
        this.connerRadius = connerRadius
        postInvalidate()
    }

    fun setColors(startColor: Int, endColor: Int){
        this.startColor = startColor
        this.endColor = endColor
        invalidate()
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?,attrs: AttributeSet?):super(context,attrs)

    constructor(context: Context?,attrs: AttributeSet?,defStyle: Int):super(context,attrs, defStyle)


    override fun draw(canvas: Canvas) {
        if (startColor != 0 || endColor !=0) {
            val viewWidth = width.toFloat()
            val viewHeight = height.toFloat()

            val rect=RectF(0f,0f,viewWidth,viewHeight)

            //渐变颜色
            val colorsLeft = intArrayOf(startColor, startColor, endColor)
            val colorsRight= intArrayOf(startColor, endColor, endColor)

            val positions = floatArrayOf(0f, 0.5f, 1.0f)
            paint.shader = if (orientation) {
                //水平
                LinearGradient(0f, 0f, viewWidth, 0f, if(direction==Direction.LEFT_RIGHT) colorsLeft else colorsRight, positions, Shader.TileMode.MIRROR)
            } else {
                LinearGradient(0f, 0f, 0f, viewHeight, if(direction==Direction.LEFT_RIGHT) colorsLeft else colorsRight, positions, Shader.TileMode.MIRROR)
            }

            // On this path only the rounded rect is painted, and super.draw is not called.
            canvas.drawRoundRect(rect, SizeUtils.dp2px(connerRadius).toFloat(), SizeUtils.dp2px(connerRadius).toFloat(),paint)
        } else {
            super.draw(canvas)
        }
    }
}
