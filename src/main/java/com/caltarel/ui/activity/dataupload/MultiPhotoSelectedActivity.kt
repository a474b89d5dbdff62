/*
 * Shows the photos passed in the intent as a full-screen pager with a horizontal thumbnail strip,
 * and sends delete, rotate, crop, confirm and back actions to the presenter, which holds the photo
 * list and the current photo id. initView reads the list, makes the first photo current, wires
 * listeners and adapters, then calls refreshSelectedPhotos to update the title, count badge, strip
 * and pager together. Both adapters take their image views from two id-keyed maps, so a photo
 * keeps the same views across rebinds and a rotation can animate both. Edited photos returned for
 * request code 4132 get fresh views and a zeroed rotation entry before the presenter handles them.
 */
package com.caltarel.ui.activity.dataupload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.mvp.contract.order.upload.IMultiPhotoSelectedContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.order.upload.MultiPhotoSelectedPresenter
import com.caltarel.utils.SensorsUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.act_multi_photo_selected.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

class MultiPhotoSelectedActivity : BasePresenterActivity(),
    IMultiPhotoSelectedContract.View {
  // One image view per photo id for the pager, reused across page instantiations
  private val viewPageImageViewMap by lazy {
    // Built on first access from the presenter's list at that moment; photos that arrive later
    // must be put in explicitly, or lookups return null and the adapters finish the activity.
    HashMap<Int, ImageView>().apply {
      getPresenter().photoList?.forEach {
        put(it.id, ImageView(cnt))
      }
    }
  }
  // One image view per photo id for the thumbnail strip
  private val rvImageViewMap by lazy {
    HashMap<Int, ImageView>().apply {
      getPresenter().photoList?.forEach {
        put(it.id, ImageView(cnt))
      }
    }
  }
  /**
   * Captures the presenter's photoList when first used, which happens in initListeners after
   * initView has assigned the list.
   */
  private val rvAdapter by lazy {
    MultiPhotoSelectRvAdapter(getPresenter().photoList)
  }
  private val vpAdapter by lazy {
    MultiPhotoVpAdapter()
  }
  private var screenWidth: Int = 0
  private var screenHeight: Int = 0

  override fun titleBarTran(): View? {
    return title_bar
  }

  /**
   * Delivered on the main thread and stored on the presenter; because it is sticky, the latest
   * event posted before subscription is also received.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun subscribeElecUploadParam(param: ElecUploadRequestParam) {
    getPresenter().uploadParam = param
  }

  /**
   * The no-title feature must be requested before any content view is set, which is why these
   * steps come before super.onCreate.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    isHandleStatusBar = false
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN)
    super.onCreate(savedInstanceState)
  }

  override fun initView() {
    getPresenter().photoList = intent.getSerializableExtra(
      "photoList") as ArrayList<Photo>
    // The current photo defaults to the first photo's id, or 0 when the list is empty or null.
    getPresenter().currentPhotoId = getPresenter().photoList?.let {
      if (!it.isEmpty()) {
        it[0].id
      } else {
        0
      }
    } ?: kotlin.run {
      0
    }
    // Read once here; these sizes later cap the pager's image load size.
    screenWidth = resources.displayMetrics.widthPixels
    screenHeight = resources.displayMetrics.heightPixels
    // Adapters are attached before the first refresh so that its notify calls reach views already
    // bound to them.
    initListeners()
    refreshSelectedPhotos()
  }

  private fun initListeners() {
    back_iv.setOnClickListener {
      getPresenter().showBackConfirmDialog()
    }
    ll_delete.setOnClickListener {
      getPresenter().deletePhoto()
    }
    ll_rotate.setOnClickListener {
      // Uses the id of the photo on the visible pager page, or 0 if the list is null; both image
      // views must exist, otherwise the activity closes instead of rotating.
      val photoId = getPresenter().photoList?.let {
        it[photo_view_pager.currentItem]?.id
      } ?: kotlin.run {
        0
      }
      val vpImageView = viewPageImageViewMap[photoId]
      val rvImageView = rvImageViewMap[photoId]
      if (vpImageView == null || rvImageView == null) {
        finish()
        return@setOnClickListener
      }
      getPresenter().animateRotation(
        vpImageView,
        rvImageView,
        photoId
      )
    }
    ll_crop.setOnClickListener {
      SensorsUtils.trackResourceWithProps(R.string.data_upload_multi_clip, buildTrackProperties())
      getPresenter().startCorpHandleActivity()
    }
    confirm.setOnClickListener {
      getPresenter().confirmUploadPhotoList()
    }
    photo_view_pager.adapter = vpAdapter
    photo_view_pager.addOnPageChangeListener(getPresenter().pageChangeListener)
    photo_rv.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.HORIZONTAL, false)
    photo_rv.adapter = rvAdapter
  }

  /**
   * Properties sent with the crop tracking event, with the numeric ids turned into strings.
   */
  private fun buildTrackProperties(): HashMap<String, String> {
    val trackProperties = HashMap<String, String>()
    trackProperties["user_account_id"] =
        DataManager.userAccountId2.toString() + ""
    trackProperties["version"] = DataManager.getAppVersion()
    trackProperties["platform_type"] = DataManager.platformType.toString() + ""
    return trackProperties
  }

  /**
   * Order: title from the current index, count badge, strip scroll and rebind, then pager rebuild.
   */
  override fun refreshSelectedPhotos() {
    showSelectedPhotos()
    updatePhotoCount()
    hideSelectedPhotos()
    refreshPager()
  }

  override fun showSelectedPhotos() {
    val position = getPresenter().findCurrentPhotoIndex()
    // The index is zero-based, so the first of three photos shows as 1/3.
    val photoIndex = position + 1
    title_tv.text = photoIndex.toString() + "/" +
        (getPresenter().photoList?.size ?: 0)
  }

  private fun updatePhotoCount() {
    val tagView = photo_count
    // The badge is hidden for a null or empty list and otherwise shows the total count.
    if (getPresenter().photoList == null || getPresenter().photoList!!.isEmpty()) {
      tagView.visibility = View.GONE
    } else {
      tagView.visibility = View.VISIBLE
      tagView.text = (getPresenter().photoList?.size ?: 0).toString()
    }
  }

  private fun refreshPager() {
    // Rebuilds every page because getItemPosition returns POSITION_NONE.
    vpAdapter.notifyDataSetChanged()
  }

  override fun hideSelectedPhotos() {
    val position = getPresenter().findCurrentPhotoIndex()
    // An index of -1 is taken as not found and scrolls the strip to the start.
    photo_rv.smoothScrollToPosition(if (position == -1) 0 else position)
    rvAdapter.notifyDataSetChanged()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only this request code carries an edited photo under photo_save; a missing or non-Photo
    // extra is ignored.
    if (requestCode == 4132) {
      val photo = data?.getSerializableExtra("photo_save") as? Photo
      if (photo == null) {
        return
      }
      // New views are registered for the returned id before the presenter handles the data, so the
      // adapters find them when they rebind; the rotation entry starts again at 0.
      viewPageImageViewMap[photo.id] = ImageView(cnt)
      rvImageViewMap[photo.id] = ImageView(cnt)
      getPresenter().hashMapRotate[photo.id] = 0
      getPresenter().handleEditedPhoto(data)
    }
  }

  override fun onBackPressed() {
    getPresenter().showBackConfirmDialog()
  }

  override fun getLayoutId(): Int {
    return R.layout.act_multi_photo_selected
  }

  fun getScreenWidth(): Int {
    return screenWidth
  }

  fun getScreenHeight(): Int {
    return screenHeight
  }

  /**
   * Each cell is highlighted when its photo id equals the presenter's current id; a tap makes that
   * photo current and moves the pager to it without animation.
   */
  inner class MultiPhotoSelectRvAdapter(list: List<Photo>?) :
    BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.view_select_frag, list) {

    override fun convert(helper: BaseViewHolder, item: Photo) {
      bindPhoto(helper, item)
    }

    protected fun bindPhoto(helper: BaseViewHolder, item: Photo) {
      val view = helper.getView<FrameLayout>(R.id.select_frag_view).apply {
        setBackgroundResource(R.drawable.selector_rec_3conner_white_stroke_selected_tran_normal)
        isSelected = item.id == getPresenter().currentPhotoId
        setOnClickListener {
          getPresenter().currentPhotoId = item.id
          photo_view_pager.setCurrentItem(
            getPresenter().indexOfPhoto(item), false)
        }
      }
      helper.getView<ImageView>(R.id.iv_shadow).apply {
        isSelected = item.id == getPresenter().currentPhotoId
      }
      // Holders are kept out of recycling, and the shared image view is detached from any earlier
      // parent before it is added here, because a view can have only one parent.
      helper.setIsRecyclable(false)
      val imageView = rvImageViewMap[item.id] ?: kotlin.run {
        finish()
        return@bindPhoto
      }
      if (imageView.parent != null) {
        val parent = imageView.parent as FrameLayout
        parent.removeView(imageView)
      }
      // Loads through the application context with a center crop and a zero-radius rounded-corner
      // transform.
      Glide.with(BaseApplication.getAppContext())
          .load(item.filepath)
          .bitmapTransform(CenterCrop(context), RoundedCornersTransformation(cnt, dip(0), 1))
          .into(imageView)
      view.addView(imageView)
    }
  }

  inner class MultiPhotoVpAdapter : PagerAdapter() {
    /**
     * Each page reuses the photo's view from the map; if the photo or view is missing, the
     * activity finishes and a placeholder object is returned.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val photo = getPresenter().photoList?.let {
        it[position]
      } ?: kotlin.run {
        null
      }
      val imageView = photo?.let {
        viewPageImageViewMap[it.id]
      } ?: kotlin.run {
        null
      }
      if (imageView == null) {
        finish()
        return Any()
      }
      photo?.let {
        // Cap the loaded image at 600x800 or the screen size, whichever is smaller
        val maxWidth = if (getScreenWidth() > 600) {
          600
        } else {
          getScreenWidth()
        }
        val maxHeight = if (getScreenHeight() > 800) {
          800
        } else {
          getScreenHeight()
        }
        // For example, a 1080x1920 screen loads at 600x800, and a 480x854 screen at 480x800.
        Glide.with(BaseApplication.getAppContext())
            .load(it.filepath)
            .override(maxWidth, maxHeight)
            .into(imageView)
      }
      container.addView(imageView)
      return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      // The view leaves the container but stays in the map, so instantiateItem can add it again
      // later.
      container.removeView(`object` as View)
    }

    /**
     * instantiateItem returns the view itself as the page key, so an equality check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
      return view == `object`
    }

    /**
     * 0 when the list is null.
     */
    override fun getCount(): Int {
      return getPresenter().photoList?.let {
        it.size
      } ?: kotlin.run {
        0
      }
    }

    /**
     * Forces every page to be destroyed and re-instantiated on notifyDataSetChanged, so deletions
     * and edits appear without tracking positions.
     */
    override fun getItemPosition(`object`: Any): Int {
      return PagerAdapter.POSITION_NONE
    }
  }

  /**
   * Casts the base presenter; createPresenter below supplies this type.
   */
  override fun getPresenter() = mPresenter as MultiPhotoSelectedPresenter
  override fun createPresenter(): MultiPhotoSelectedPresenter {
    return MultiPhotoSelectedPresenter(this@MultiPhotoSelectedActivity)
  }

  companion object {

    /**
     * Starts the screen for a result with the given request code; initView reads the list back
     * from the photoList extra.
     */
    @JvmStatic
    fun start(activity: Activity, photoList: ArrayList<Photo>, requestCode: Int) {
      // A copy: the caller empties its list right after this, and a host that does not marshal the intent would hand on the emptied list.
      activity.startActivityForResult(Intent(activity, MultiPhotoSelectedActivity::class.java).apply {
        putExtra("photoList", ArrayList(photoList))
      }, requestCode)
    }
  }
}
