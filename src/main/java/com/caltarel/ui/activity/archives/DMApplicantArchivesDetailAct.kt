/*
 * Shows one applicant's electronic archive on a screen whose body is a single holder fragment.
 * start() packs the archive into the launching intent, and onCreate reads it back before anything
 * else. onCreate then titles the bar with the applicant's full name and creates or reattaches the
 * holder fragment. The overridden getters expose the archive, title bar and holder to the base
 * class. Back presses are offered to the holder first, and the activity closes only when the
 * holder does not go back.
 */
package com.caltarel.ui.activity.archives

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.fragment.HolderFragment
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.factory.DMArchivesDetailFragFactory
import com.caltarel.mvp.contract.archives.IApplicationArchivesDetailContract
import com.caltarel.ui.fragment.holderfrag.DMApplicantArchivesDetailHolderFrag
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.keyboard.KeyBoardUtils
import kotlinx.android.synthetic.main.act_archives_detail.*

/**
 * @描述：申请人电子档案详情界面activity，
 *
 */

class DMApplicantArchivesDetailAct : BaseArchivesShowAct(), IApplicationArchivesDetailContract.View {


    companion object {
        /**
         * 启动
         * @param context 上下文
         * @param archives 要展示的电子档案
         */
        fun start(context: Context, archives: DMArchives) {
            val intent = Intent(context, DMApplicantArchivesDetailAct::class.java)
            // DMArchives travels as a Serializable extra, and the key must match the one read by
            // loadArchivesFromIntent and written by onSaveInstanceState.
            intent.putExtra("extra_archives", archives)
            context.startActivity(intent)
        }
    }


    /**
     * 当前要展示的电子档案
     */
    private lateinit var mArchivesElec: DMArchives
    private var holderFragment: DMApplicantArchivesDetailHolderFrag? = null
    // Returns null until initFragment has assigned the holder; after that it returns whatever
    // factory the holder provides.
    fun getFragFactory(): DMArchivesDetailFragFactory? {
        return holderFragment?.getFragFactory()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The archive is loaded before super.onCreate and before any view setup, because
        // initTitleBar reads it through getArchives and mArchivesElec is lateinit. It is read from
        // the intent even on restore, not from the saved bundle.
        loadArchivesFromIntent()
        // On a restore the activity is marked as finishing, but the rest of onCreate still runs,
        // so the layout and fragment are set up once more before it closes.
        if (savedInstanceState != null) {
            finish()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_archives_detail)
        initTitleBar()

        initFragment(savedInstanceState)


    }

    private fun loadArchivesFromIntent() {
        val serializableArchives = intent.getSerializableExtra("extra_archives") as DMArchives?
        if (serializableArchives != null) {
            setArchives(serializableArchives)
        }
    }


    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        val titleBarView = archives_detail_title
        if (titleBarView != null) {
            val archives = getArchives()
            var fullName = ""
            if (archives.fullName != null) {
                fullName = archives.fullName!!
            }
            titleBarView.setTitleText(fullName)
            titleBarView.setOnLeftButtonClickListener(View.OnClickListener { onBackPressed() })
        }
    }


    /**
     * 初始化容器化Fragment
     * @param savedInstanceState
     */
    private fun initFragment(savedInstanceState: Bundle?) {
        // On restore the FragmentManager may still hold the holder under its class name, which is
        // the same tag used when it was first added below.
        if (savedInstanceState != null) {
            //有剩余的frag
            holderFragment = supportFragmentManager.findFragmentByTag(DMApplicantArchivesDetailHolderFrag::class.java.name) as DMApplicantArchivesDetailHolderFrag?
            if (holderFragment != null) {
                val frag = holderFragment as Fragment
                if (frag != null) {
                    // The found holder is shown rather than replaced, so it keeps its restored
                    // state. commitAllowingStateLoss avoids an exception if state has already been
                    // saved.
                    supportFragmentManager.beginTransaction().show(frag).commitAllowingStateLoss()
                    Log.e("tag>>>", "使用旧的frag")
                }
            } else {
                // When no holder survived, recursing with null falls into the create branch.
                initFragment(null)
            }

        } else {
            Log.e("tag>>>", "创建新的frag")
            holderFragment = DMApplicantArchivesDetailHolderFrag()
            val frag = holderFragment as Fragment
            if (frag != null) {
                // Replacing rather than adding leaves only this holder in the container. Its tag
                // is the class name, so the restore branch above can find it.
                supportFragmentManager.beginTransaction().replace(R.id.archives_detail_conatiner, frag, frag.javaClass.name).commitAllowingStateLoss()
            }
        }
    }


    // Always returns true, so callers can ignore the result.
    fun setArchives(archivesElec: DMArchives): Boolean {
        mArchivesElec = archivesElec
        return true
    }

    override fun getArchives(): DMArchives {
        return mArchivesElec
    }

    // Both title-bar getters return the same view.
    override fun getTitleBar(): TitleBarView? {
        return archives_detail_title
    }

    override fun titleBarTran(): View? {
        return archives_detail_title
    }

    override fun getHolderFragment(): HolderFragment? {
        return holderFragment
    }

    override fun onBackPressed() {
        KeyBoardUtils.hideSoftInput(this)
        if (isCanBack) {
            // When the holder's canGoBack() returns true, nothing more is done here and the
            // activity stays open; otherwise refreshData() closes it. While isCanBack is false,
            // back presses are ignored entirely.
            if (getHolderFragment() != null && getHolderFragment()!!.canGoBack()) {
            } else {
                refreshData()
            }
        }
    }

    // Refreshing here simply finishes the activity, which is also how onBackPressed exits.
    override fun refreshData() {
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            // The archive is stored under the intent key, though onCreate reads it from the intent
            // and not from this bundle.
            outState.putSerializable("extra_archives", mArchivesElec)

        }
        LogUtils.d("进行数据保存outState>>" + outState)
    }


    // Always false, so this screen never reports its data as loaded.
    override fun isDataLoaded(): Boolean {
        return false
    }
}
