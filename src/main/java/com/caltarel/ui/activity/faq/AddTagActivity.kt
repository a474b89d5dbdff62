/*
 * Lets the user build a list of up to five tags, shown as removable chips inside a TagFlowLayout,
 * and sends the result back over EventBus. The input EditText always sits as the last child of the
 * flow layout, and each new tag view is inserted just before it. Typing a space or newline, or
 * pressing Done or Enter, turns the trimmed text into a Tag unless five tags already exist or the
 * same text is already present. mTagList mirrors the chip views and drives the title counter and
 * the hint. Completing posts an AddTagListEvent and finishes the activity.
 */
package com.caltarel.ui.activity.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.example.lhk.librarytagsedittext.Tag
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.mvp.contract.qa.AddTagContract
import com.caltarel.mvp.presenter.faq.AddLabelPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.tag.TagFlowLayout
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ViewUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.synthetic.main.activity_add_tag.*

import org.greenrobot.eventbus.EventBus

/**
 * 功能：常见问题添加标签页面
 */

class AddTagActivity : BasePresenterActivity(), AddTagContract.IView {

    //#region Fields

    private val mTagList: MutableList<Tag> by lazy { ArrayList<Tag>() }

    //软键盘是否显示了
    private var keyboardShown: Boolean = false

    /**
     * Holds the tag chips followed by the input field as its last child; insertTag relies on that
     * order.
     */
    private val mTagFlowLayout: TagFlowLayout by lazy { TagFlowLayout(cnt) }

    /**
     * The field is inflated from item_tag_et and given a fixed 25dp height so it lines up with the
     * chips in the flow layout.
     */
    private val mAddTagEt: EditText by lazy {
        View.inflate(cnt, R.layout.item_tag_et, null).findViewById<EditText>(R.id.tag_et).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(25f))
        }
    }
    //#endregion

    //#region Lifecycle Methods

    override fun getPresenter() = mPresenter as AddLabelPresenter
    override fun createPresenter(): AddLabelPresenter {
        return AddLabelPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
    //#endregion

    //#region Helper Methods

    override fun getLayoutId(): Int = R.layout.activity_add_tag

    override fun titleBarTran(): View? {
        return add_tag_title_bar
    }

    override fun initListener() {
        val textView: TitleBarView? = add_tag_title_bar
        textView?.apply {
            setLeftImage(R.drawable.selector_nav_back_black)
            setOnLeftButtonClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

            })
            setRightText(R.string.complete)
            setRightTextColor(R.color.app_main_color)
            setOnRightButtonClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The event carries mTagList itself, so subscribers see the list as it stands
                    // when the activity finishes.
                    EventBus.getDefault().post(AddTagListEvent(mTagList))
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            })
            }

        // setupInput must run before the initial tags are inserted, because insertTag places each
        // chip at childCount - 1, the slot just before the input field.
        updateTitle()
        add_tag_container.addView(mTagFlowLayout)
        mTagFlowLayout.setSpacing(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
        setupInput()
        val bundle: Bundle? = intent.extras
        bundle?.getStringArrayList("tagList")?.forEach {
            insertTag(Tag(it))
        }
    }

    private fun updateTitle() {
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        val prefix = ResourceUtils.getString2(R.string.tag_act_title_pre)
        // Formatted with the current count and the fixed limit of 5; for example, two tags give
        // the arguments (2, 5).
        val back = ResourceUtils.getFormattedString(R.string.tag_act_title_back, mTagList.size, 5)
        ssb.append(prefix).append(back)
        val color = ResourceUtils.getColor2(R.color.text_pink_main)
        val flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        // The size span covers the whole formatted part, while the color span below marks only its
        // second character.
        ssb.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)), prefix.length, prefix.length + back.length, flag)
        ssb.setSpan(ForegroundColorSpan(color), prefix.length + 1, prefix.length + 2, flag)

        val textView: TitleBarView? = add_tag_title_bar
        textView?.titleText = ssb
    }

    override fun initView() {
        add_tag_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The keyboardShown flag from the layout listener keeps an open keyboard from
                // being requested again.
                if (!keyboardShown) KeyboardUtils.showSoftInput(mAddTagEt)
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        })
        mAddTagEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                //空格或者换行就把前面的内容作为一个Tag
                val inputText: String = mAddTagEt.text.toString()
                // Text that TextUtil.isEmpty treats as empty but still has characters is cleared,
                // so it never becomes a tag.
                if (TextUtil.isEmpty(inputText) && inputText.isNotEmpty()) {
                    mAddTagEt.setText("")
                } else if (inputText.contains(" ") || inputText.contains("\n")) {
                    val t = inputText.trim()
                    if (!TextUtil.isEmpty(t)) {
                        if (mTagList.size >= 5) {
                            showErrorToast("最多添加5个标签哦~")
                            // Clearing the field fires this watcher again with an empty string,
                            // which matches neither branch and does nothing.
                            mAddTagEt.setText("")
                            return
                        }
                        for (e in mTagList) {
                            // Duplicates are found by comparing the trimmed text with each
                            // existing tag's source.
                            if (TextUtil.equals(e.source, t)) {
                                //已经添加过该tag
                                mAddTagEt.setText("")
                                mAddTagEt.setSelection(0)
                                showErrorToast("您已经添加过“${t}”啦~")
                                return
                            }
                        }
                        val tag: Tag = Tag()
                        tag.source = t
                        // insertTag clears the field, which re-enters this watcher harmlessly with
                        // empty text.
                        insertTag(tag)
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })
        mAddTagEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                // The check accepts the IME Done action or a hardware Enter key-down, and the
                // method returns false in every case, so default editor handling still runs.
                if (i == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val inputText: String = textView.text.toString()
                    val t: String = inputText.trim()
                    if (!TextUtil.isEmpty(t)) {
                        if (mTagList.size >= 5) {
                            showErrorToast("最多添加5个标签哦~")
                            mAddTagEt.setText("")
                            return false
                        }
                        for (e in mTagList) {
                            if (TextUtil.equals(e.source, t)) {
                                //已经添加过该tag
                                showErrorToast("您已经添加过“${t}”啦~")
                                return false
                            }
                        }
                        val tag: Tag = Tag()
                        tag.source = t
                        insertTag(tag)
                    }
                }
                return false
            }
        })
        val activityRootView = findViewById<View>(R.id.activityRoot)
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //判断窗口可见区域大小
                val heightDiff = activityRootView.rootView.height - activityRootView.height
                keyboardShown = heightDiff > SizeUtils.dp2px(200f)
            }
        })
    }

    private fun removeTagView(tag: Tag) {
        mTagList.remove(tag)
        // Snapshots the children first so that removing views does not shift indices during the
        // loop.
        val toList = (0 until mTagFlowLayout.childCount).map { mTagFlowLayout.getChildAt(it) }
        // Chips are matched through the Tag stored as their view tag in createTagView.
        for (child in toList.filter { it.tag == tag }) {
            mTagFlowLayout.removeView(child)
        }
        updateTitle()
        // The prompt hint returns only when no tags remain; otherwise it is blanked so the chips
        // read cleanly.
        if (mTagList.isEmpty()) {
            mAddTagEt.setHint(R.string.faq_tag_et_hint)
        } else {
            mAddTagEt.hint = ""
        }
    }

    private fun insertTag(tag: Tag?) {
        if (tag != null) {
            // With two chips plus the input field, childCount is 3, so the new chip goes at index
            // 2, directly before the field.
            val index: Int = mTagFlowLayout.childCount - 1
            mTagFlowLayout.addView(createTagView(tag), index)
            mTagList.add(tag)
            updateTitle()
        }
        // Once any tag exists the hint is blanked, and a null tag still reaches this step to
        // refresh the hint and clear the field.
        if(mTagList.isNotEmpty()){
            mAddTagEt.hint = ""
        }else{
            if(mTagFlowLayout.childCount==0){
                mAddTagEt.setHint(R.string.faq_tag_et_hint)
            }
        }
        // Clearing the field also resets the text watcher's input, and setSelection keeps the
        // cursor at the start.
        mAddTagEt.setText("")
        mAddTagEt.setSelection(0)
    }

    private fun setupInput() {
        ViewUtils.noLineEditText(mAddTagEt)
        mTagFlowLayout.addView(mAddTagEt)
    }

    private fun createTagView(tag: Tag): View {
        val tagView = View.inflate(cnt, R.layout.item_tag, null)
        tagView.findViewById<TextView>(R.id.tag_tv).text = tag.source
        // Storing the Tag on the view lets removeTagView find this chip later.
        tagView.tag = tag
        tagView.findViewById<View>(R.id.delete_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mTagList.remove(tagView.tag as Tag)
                removeTagView(tagView.tag as Tag)
                // After a deletion drops the count below five, the keyboard is reopened so the
                // user can type a replacement.
                if (mTagList.size<5 && !keyboardShown) KeyboardUtils.showSoftInput(mAddTagEt)
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        })
        return tagView
    }

    companion object {
        @JvmStatic
        fun start(context: Context, tagList: List<String>) {
            val intent = Intent(context, AddTagActivity::class.java)
            intent.putTagListExtra("tagList", tagList)
            context.startActivity(intent)
        }
    }

}

// 将标签列表复制为 ArrayList 后放入 Intent
private fun Intent.putTagListExtra(key: String, tagList: List<String>) {
    // putStringArrayListExtra takes an ArrayList, so any List is copied into one first.
    val list = ArrayList<String>()
    for (item in tagList) {
        list.add(item)
    }
    putStringArrayListExtra(key, list)
}
