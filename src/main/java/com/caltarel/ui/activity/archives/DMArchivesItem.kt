/*
 * Renders one archive as a row in the archive folder list: the name, a passport number with its
 * middle characters masked, a round avatar and an outdated-items count. The owner calls
 * setArchives, which stores the entity and binds every view from it; until then, clicks post
 * nothing. Taps and confirmed deletes are not handled here but posted on the default EventBus as
 * ArchivesItemClickEvent, carrying the archive and this row. A long press goes through a menu and
 * then a confirmation dialog before the delete event is sent. animateCollapse shrinks the row to
 * zero height and reports progress to a listener the caller supplies.
 */
package com.caltarel.ui.activity.archives

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.item_archives.view.*
import org.greenrobot.eventbus.EventBus

/**
 * @描述：档案夹界面的档案项view
 */
class DMArchivesItem : RelativeLayout {

    constructor(context: Context) : super(context) {
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews(context)
    }

    companion object {
        private val TAG = DMArchivesItem::class.java.simpleName
    }

    /**
     * 对应的档案实体
     */
    private var archives: DMArchives? = null

    private fun setupViews(context: Context) {

        // Inflates item_archives with this RelativeLayout as parent, so the synthetic view
        // references below resolve against it. Both constructors go through here, so the listeners
        // are set once per view.
        View.inflate(context, R.layout.item_archives, this)
        archives_item_bgview.setOnClickListener { postClickEvent() }
        // The click and long-click listeners sit on the background view, not on the row itself.
        archives_item_bgview.setOnLongClickListener { archivesItemLongClick() }

    }

    /**
     * 设置当前item的实体信息
     * @param archives
     */
    fun setArchives(archives: DMArchives) {
        this.archives = archives
        bindBasicInfo(archives)
        //加载头像
        loadHeaderImage(archives)

        //更新过期状态
        updateExpireStatus(archives)
    }

    /**
     * 更新过期状态
     * @param archives
     */
    private fun updateExpireStatus(archives: DMArchives) {
        // Only expireStatus 1 shows the tip and marks archives as expired in DataManager. Any
        // other value hides the tip and leaves DataManager untouched, so the flag is never cleared
        // from here.
        if (archives.expireStatus == 1) {
            DataManager.setArchivesExpire(1)
            showExpireTip()
            // For an expireNum of 3 the text reads "3 项资料需更新".
            tv_expire_num.text = "${archives.expireNum} 项资料需更新"

        } else {
            hideExpireTip()
        }
    }

    /**
     * 隐藏过期提示
     */
    private fun hideExpireTip() {
        tip_dot.visibility = View.GONE
        tv_expire_num.visibility = View.GONE

    }

    /**
     * 显示过期提示需要更新资料项数
     */
    private fun showExpireTip() {
        tv_expire_num.visibility = View.VISIBLE
        // tip_dot is hidden in both states; only tv_expire_num toggles.
        tip_dot.visibility = View.GONE

    }


    /**
     * 绑定基本信息
     * @param archives 档案实体
     */
    private fun bindBasicInfo(archives: DMArchives) {
        archives_name_textview.text = archives.fullName
        var passportNumber = archives.passportNumber
        // An empty passport number hides the field completely.
        if (TextUtil.isEmpty(passportNumber)) {
            recognize_code_textview.visibility = View.GONE
        } else {
            recognize_code_textview.visibility = View.VISIBLE
            //遮挡护照号的第4到第6位
            if (passportNumber.length > 6) {
                // replaceRange(3, 6) replaces indices 3 to 5, so "E12345678" becomes "E12***678".
                // Numbers of six characters or fewer are shown unmasked.
                passportNumber = passportNumber.replaceRange(3, 6, "***").toString()
            }
            recognize_code_textview.text = passportNumber
        }
    }

    /**
     * 加载头像
     * @param archives 档案实体
     */
    private fun loadHeaderImage(archives: DMArchives) {
        // Glide is bound to the application context, so the request is not tied to an activity's
        // lifecycle. The default avatar shows both while loading and when loading fails.
        Glide.with(BaseApplication.getAppContext())
                .load(archives.destPhoto)
                .placeholder(R.mipmap.dm_archives_header_def)
                .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
                .error(R.mipmap.dm_archives_header_def)
                .into(archives_header_img)
    }


    /**
     * 短按事件使用eventbus发送
     */
    private fun postClickEvent() {

        // Before setArchives has been called there is no entity, and the tap is dropped.
        if (archives != null) {
            // The row itself is sent along with the entity, so a subscriber can reach this view as
            // well as the data.
            EventBus.getDefault().post(ArchivesItemClickEvent(ArchivesItemClickEvent.ClickEventType.CLICK, archives!!, this))
        }
    }

    /**
     * 长按事件：显示菜单弹窗
     */
    private fun archivesItemLongClick(): Boolean {

        LogUtils.d(TAG, "archivesItemLongClick: 长按")
        val menuList: MutableList<ItemMenuView.MenuItem<Any>> = mutableListOf()
        // The menu has a single entry with id 1, so onSelected treats any selection as delete
        // without checking the item.
        menuList.add(ItemMenuView.MenuItem(1, ResourceUtils.getString2(R.string.delete)))
        val dialog = ItemMenuDialog<Any>(context)
        dialog.setItems(menuList)
        dialog.setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
            override fun onSelected(dialog: ItemMenuDialog<*>?, item: ItemMenuView.MenuItem<*>?) {
                //弹出确认窗口
                val deleteAlertDialog = PdvDialog.PdvDialogBuilder(context)
                        .title(R.string.delete)
                        .content("删除资料，以后再次办理需要全部重新上传，真的要删吗？")
                        .confirmClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { postConfirmDelete() })
                        .cancelClickListener(R.string.think_again, PdvDialog.OnPdvDialogClickListener { dialog -> dialog.dismiss() })
                // Confirming posts the delete event, while cancelling only dismisses the dialog;
                // nothing is deleted in this class.
                deleteAlertDialog.show()

            }


        })
        dialog.show()

        // Returning true consumes the long press, so the short-click listener does not also fire.
        return true

    }


    /**
     * 确认删除时，发送事件
     */
    private fun postConfirmDelete() {
        if (archives != null) {
            EventBus.getDefault().post(ArchivesItemClickEvent(ArchivesItemClickEvent.ClickEventType.CONFIRM_DELETE, archives!!, this))
        }

    }

    /**
     * 收缩删除Item的高度
     * @param animatorListener
     */
    public fun animateCollapse(animatorListener: Animator.AnimatorListener) {
        // Animates from 1 to 0 with ValueAnimator's default duration and interpolator, since
        // neither is set here.
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator.addUpdateListener { animator ->

            val percent = animator.animatedValue as Float
            // The layout params object is changed in place and then set again, because
            // setLayoutParams requests the layout pass that applies the new height.
            val layoutParams = layoutParams
            // Height scales with percent. At 0.5 it is half of SizeUtils.dp2px(90f), truncated to an
            // int.
            layoutParams.height = (SizeUtils.dp2px(90f) * percent).toInt()
            setLayoutParams(layoutParams)

            //动画结束时恢复原高度
            if (percent == 0f) {
                // On the last frame the height snaps back to 90dp, so the row is full height again
                // by the time the caller's end callback runs. The 90dp value is fixed here rather
                // than read from the layout.
                layoutParams.height = SizeUtils.dp2px(90f)
                setLayoutParams(layoutParams)
            }

        }

        // If the animation is cancelled before reaching 0, the restore step never runs and the row
        // keeps its partial height.
        valueAnimator.addListener(animatorListener)
        valueAnimator.start()
    }

    /**
     * archives Item的点击事件
     */
     class ArchivesItemClickEvent(mType: ArchivesItemClickEvent.ClickEventType, mDMArchives: DMArchives, mClickView: DMArchivesItem) {

        /**
         * All three fields are set once from the constructor and exposed only through getters. As
         * a nested rather than inner class, it holds no hidden reference to a row; the row travels
         * only as clickView.
         */
        private var clickType: ClickEventType = mType
        private var archives: DMArchives = mDMArchives
        private var clickView: DMArchivesItem

        enum class ClickEventType {
            CLICK, CONFIRM_DELETE
        }

        init {
            this.clickView = mClickView
        }

        fun getClickType(): ClickEventType {
            return clickType
        }

        fun getArchives(): DMArchives {
            return archives
        }

        fun getClickView(): DMArchivesItem {
            return clickView
        }

    }


}
