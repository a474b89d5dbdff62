/*
 * Shows a dialog with a title, a content text and a vertical list of buttons, each built from a
 * BtnItem whose listener receives the dialog itself. Both constructors call init, which inflates
 * the layout and caches the three views that every later setter relies on. Each setter stores its
 * value and calls refreshView, which rewrites the texts and rebuilds the button container, reusing
 * button views it inflated before. Builder collects the title, content and items, then applies
 * them to a new dialog in create.
 */
package com.caltarel.ui.dialog.multibtndialog

import android.content.Context
import android.support.annotation.StringRes
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltarel.R
import com.caltarel.ui.dialog.base.BaseDialog
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ViewUtils

/**
 * Description: PDV多个按钮的对话框
 */
class MultiBtnDialog : BaseDialog {

    /**
     * Must run before any setter, because refreshView reads the lateinit views assigned here.
     */
    override fun init(context: Context) {
        val view = View.inflate(context, R.layout.dialog_mulit_btn, null)
        mPdvDialogTitle = view.findViewById(R.id.pdv_dialog_title)
        mPdvDialogContent = view.findViewById(R.id.pdv_dialog_content)
        mMulitBtnContainer = view.findViewById(R.id.multi_btn_container)
        this.setContentView(view)
    }

    private var mTitle = ""
    private var mContent = ""
    private lateinit var mPdvDialogTitle: TextView
    private lateinit var mPdvDialogContent: TextView
    private lateinit var mMulitBtnContainer: LinearLayout
    private var mItemList: ArrayList<BtnItem>? = null
    private var mBtnItemViewList: ArrayList<View>? = null

    constructor(context: Context?) : super(context) {
        // this.context is the context held by the dialog after the superclass constructor, not
        // necessarily the argument.
        init(this.context)
    }

    constructor(context: Context?, themeResId: Int) : super(context, themeResId) {
        init(this.context)
    }

    fun btnItemList(itemList: ArrayList<BtnItem>?) {
        this.mItemList = itemList
        refreshView()
    }

    fun title(title: String) {
        mTitle = title
        refreshView()
    }

    fun content(content: String) {
        mContent = content
        refreshView()
    }

    /**
     * Runs after every setter. A null item list leaves the container empty. Otherwise cached views
     * are matched to items by index: with 5 cached views and 3 items, the cache is trimmed to 3
     * and all are reused; with 2 cached and 3 items, one view is inflated.
     */
    private fun refreshView() {
        mPdvDialogTitle.text = mTitle
        mPdvDialogContent.text = mContent
        mMulitBtnContainer.removeAllViews()
        if (mItemList == null) {
            return
        }
        if (mBtnItemViewList == null) {
            mBtnItemViewList = ArrayList()
        }
        while (mBtnItemViewList!!.size > mItemList!!.size) {
            mBtnItemViewList!!.removeAt(mBtnItemViewList!!.size - 1)
        }
        val count = mItemList!!.size
        for (i in 0..count - 1) {
            val v: View
            if(mBtnItemViewList!!.size > i) {
                v = mBtnItemViewList!!.get(i)
                // addView throws if the child already has a parent, so a reused view is detached
                // first.
                ViewUtils.removeFromParent(v)
            } else {
                v = View.inflate(context, R.layout.view_mulit_btn_item, null)
                mBtnItemViewList!!.add(v)
            }
            // Rebinding replaces the text and click listener left from the view's previous item.
            setDataToMulitBtn(v, mItemList!![i])
            mMulitBtnContainer.addView(v)
        }
    }

    private fun setDataToMulitBtn(view: View, btnItem: BtnItem) {
        val btn = view.findViewById<View>(R.id.mulit_btn) as Button
        btn.text = btnItem.itemName
        // The listener gets the dialog rather than the button; each listener decides whether to
        // dismiss it.
        btn.setOnClickListener {
            it  -> btnItem.itemClickListener.onClick(this)
        }
    }


    /**
     * 对话框按钮Item:   MultiBtn的内容(文字)与点击回调
     */
    class BtnItem(val itemName: String,
                  val itemClickListener: MultiBtnDialogClickListener)

    /**
     *  对话框MultiBtn的点击回调
     */
    fun interface MultiBtnDialogClickListener {
        fun onClick(dialog: MultiBtnDialog)
    }

    /**
     *  对话框MultiBtn的建造者
     */
    class Builder(var context: Context){

        private var mTitle = ""
        private var mContent = ""
        private var mItemList: ArrayList<BtnItem>? = null

        fun setBtnItemList(itemList: ArrayList<BtnItem>): Builder {
            this.mItemList = itemList
            return this
        }

        fun title(title: String): Builder {
            this.mTitle = title
            return this
        }

        fun title(@StringRes titleRes: Int): Builder {
            // The string is resolved as soon as this is called, through ResourceUtils rather than
            // the builder's context.
            this.mTitle = ResourceUtils.getString2(titleRes)
            return this
        }

        fun content(content: String): Builder {
            this.mContent = content
            return this
        }

        fun content(@StringRes contentRes: Int): Builder {
            this.mContent = ResourceUtils.getString2(contentRes)
            return this
        }

        /**
         * Each call makes a new dialog; title, content and items are applied in that order, and
         * the item list object is shared by every dialog created from this builder.
         */
        fun create(): MultiBtnDialog {
            val dialog: MultiBtnDialog = MultiBtnDialog(context)
            dialog.title(mTitle)
            dialog.content(mContent)
            dialog.btnItemList(mItemList)
            dialog.refreshView()
            return dialog
        }
    }


}
