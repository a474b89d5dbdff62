/*
 * Arranges children left to right and wraps to a new row when the next child will not fit in the
 * width inside the padding. onMeasure rebuilds the list of Line rows on every pass and sums the
 * row heights plus vertical spacing. onLayout places the views from those same rows, so it relies
 * on a measure pass having run first. A child tagged "tag_label_et" is treated as a text input:
 * its fit is judged by its text width with a 70 dp minimum, and at layout it stretches to the end
 * of its row. The first such input gets a watcher that requests layout on every edit, so rows
 * re-wrap while typing.
 */
package com.caltarel.ui.view.tag

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils

class TagFlowLayout : ViewGroup {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  // 子元素之间的空隙
  private var horizontalSpacing: Int = SizeUtils.dp2px(5f)
  // 子元素每一行的空隙
  private var verticalSpacing: Int = SizeUtils.dp2px(5f)
  /**
   * Rows built by the latest onMeasure and read by onLayout to place each child.
   */
  private val mLines = ArrayList<Line>()
  /**
   * The row being filled during onMeasure; it is reset to null before each pass.
   */
  private var currentLine: Line? = null
  private val editTextTag = "tag_label_et"
  private val minEditWidth = SizeUtils.dp2px(70f)

  /**
   * Shared by every Line through the outer class; once it is set, no other tagged input gets a
   * watcher.
   */
  internal var mWatcher: TextWatcher? = null

  /**
   * This setter requests no layout, so new spacing takes effect on the next measure pass.
   */
  fun setSpacing(horizontalSpacing: Int, verticalSpacing: Int) {
    this.horizontalSpacing = horizontalSpacing
    this.verticalSpacing = verticalSpacing
  }

  /**
   * 测量每个子View，并且将子View分行
   *
   * @param widthMeasureSpec
   * @param heightMeasureSpec
   */
  @SuppressLint("DrawAllocation")
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // 每次测量前要将所有的参数重置
    mLines.clear()
    currentLine = null
    var heightSize = 0.0f// 保存高度
    // The size is read from the spec whatever its mode, and the measured width set below is always
    // this full width.
    var widthSize = MeasureSpec.getSize(widthMeasureSpec)
    widthSize = widthSize - this.paddingLeft - this.paddingRight

    for (i in 0 until childCount) {
      val child = getChildAt(i)
      if (child.visibility != View.GONE) {
        measureChild(child, widthMeasureSpec, heightMeasureSpec)
        // 如果当前行有子View，并且当前行宽将要超过父容器宽度，那么需要分行
        val currentLine = currentLine
        // 尝试往当前行添加子View
        if (currentLine == null || !currentLine.canFit(child)) {
          // 如果无法添加，再建一行
          this.currentLine = Line(widthSize, horizontalSpacing)
          // A new row starts when none exists or the child doesn't fit. canFit accepts any child
          // on an empty row, so a child wider than the row gets a row to itself.
          mLines.add(this.currentLine!!)
        }
        this.currentLine!!.attachView(child)
      }
    }
    for (i in mLines.indices) {
      val line = mLines[i]
      val lineHeight = line.lineHeight// 每一行的最高值就是改行行高
      heightSize += lineHeight.toFloat()
      // Spacing goes only between rows: three rows of 20 px with 5 px spacing give 20+5+20+5+20 =
      // 70 px before padding.
      if(i != 0){
        heightSize += verticalSpacing.toFloat()
      }
    }
    setMeasuredDimension(widthSize + paddingLeft + paddingRight,
        (heightSize + this.paddingTop.toFloat() + this.paddingBottom.toFloat() + 0.5f).toInt())
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    // 调用每个Line的layout方法
    var curTop = this.paddingTop
    val curLeft = this.paddingLeft
    for (line in mLines) {
      line.layoutViews(curLeft, curTop)
      // This step uses the same arithmetic as onMeasure, so each row lands where its height was
      // counted.
      val lineTop = line.lineHeight + verticalSpacing
      curTop += lineTop.toInt()
    }
  }

  /**
   * 每一行的辅助类
   */
  inner class Line(width: Int, spacing: Int) {

    /**
     * 每一行已经使用的宽度
     */
    private var usedWidth: Float = 0.toFloat()

    private val mViews: MutableList<View> = ArrayList()
    /**
     * 当前行的最大宽度
     */
    private val maxWidth: Float
    /**
     * 当前行的行高
     */
    var lineHeight: Float = 0.toFloat()
      private set
    private val spacing: Float

    init {
      maxWidth = width.toFloat()
      this.spacing = spacing.toFloat()
    }

    /**
     * 将View添加到当前行中，并且更新当前行已经使用的宽度，以及行高
     *
     * @param view
     */
    fun attachView(view: View) {
      val childAtViewCount = mViews.size
      var measureWidth = view.measuredWidth
      if(view.tag == editTextTag){
        // Here the input counts a fixed 70 dp, while canFit uses its text width.
        measureWidth = minEditWidth
      }
      val measureHeight = view.measuredHeight
      if (childAtViewCount == 0) {// 如果是第一个视图
        // 当前行已经使用的宽度就是这个视图的宽度
        usedWidth = if(measureWidth > maxWidth) maxWidth else measureWidth.toFloat()
        lineHeight = measureHeight.toFloat()
      } else {
        // 需要加上水平空隙
        usedWidth += measureWidth.toFloat() + spacing
        // 更新行高
        lineHeight = if (lineHeight < measureHeight) 1.0f * measureHeight else lineHeight

      }
      if(view.tag == editTextTag && mWatcher == null){
        mWatcher = object : TextWatcher{
          override fun afterTextChanged(editable: Editable?) {
            LogUtils.d(editable.toString())
            requestLayout()
          }

          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
          }

          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          }
        }
        (view as EditText).addTextChangedListener(mWatcher)
      }
      mViews.add(view)
    }

    /**
     * 判断当前行是否能容纳下该View
     *
     * @param view
     * @return
     */
    fun canFit(view: View): Boolean {
      // An empty row accepts any view, so every visible child ends up in some row.
      if (mViews.size == 0) {
        return true
      }
      var measureWidth = view.measuredWidth
      if(view.tag == editTextTag && view is EditText){
        // The text width comes from the paint, not from the measured width, so a long entry moves
        // the input to a new row once its text stops fitting.
        measureWidth = view.paint.measureText(view.text.toString()).toInt()

        if(measureWidth < minEditWidth){
          measureWidth = minEditWidth
        }
      }
      // Example: with maxWidth 300, usedWidth 200 and spacing 10, a 90 px view fits and a 91 px
      // view does not.
      return usedWidth + spacing + measureWidth <= maxWidth
    }

    /**
     * 布局该行所有View
     *
     * @param curLeft
     * @param curTop
     */
    fun layoutViews(curLeft: Int, curTop: Int) {
      var curLeft = curLeft
      for (i in mViews.indices) {
        val view = mViews[i]
        val measureWidth = view.measuredWidth
        val measureHeight = view.measuredHeight
        var realWidth = measureWidth
        if(view.tag == editTextTag){
          // The input fills from its left edge to the row's end, since maxWidth + paddingLeft is
          // the row's right bound in parent coordinates.
          realWidth = (maxWidth + paddingLeft - curLeft).toInt()
        }
        // 在行内垂直居中
        val top = curTop + ((lineHeight - measureHeight) / 2 + 0.5f).toInt()
        view.layout(curLeft, top, curLeft + realWidth, top + measureHeight)
        // The float spacing is truncated when added, so fractional spacing is dropped at each
        // step.
        curLeft += (realWidth + spacing).toInt()
      }
    }

  }
}
