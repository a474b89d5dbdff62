/*
 * Scans a tracking number with the camera or from an album photo, posts an accepted value to
 * EventBus subscribers as a QrCodeResultEvent, and then closes the screen. Camera decoding runs in
 * a CaptureFragment whose callback feeds onScanResult. Album images go through the photo picker, a
 * rectangle clip and CodeUtils.analyzeBitmap, and end in handleDecodedText. Both paths accept only
 * letters, digits and hyphens, and each outcome they reach ends in message 2 on the shared
 * handler, which finishes the activity one second later. The same handler runs a one-second tick
 * that gives up on the camera after a fixed number of ticks.
 */
package com.caltarel.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.ui.activity.account.ClipImageActivity
import com.caltarel.utils.PermissionUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import me.iwf.photopicker.utils.PhotoPickerIntent
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Description: QrCodeActivity 二维码扫描界面
 */

@SuppressLint("Registered")
@EActivity(R.layout.act_qr_code)
open class QrCodeActivity : BaseActivity() {

    /**
     * lateinit and assigned only in startCapture, so message 65524 must not be handled before
     * camera permission has let capture start.
     */
    private lateinit var captureFragment: CaptureFragment
    /**
     * Tracks the torch state, because CodeUtils.isLightEnable is only ever given a value here and
     * toggleFlash needs to know which way to switch.
     */
    private var flashOn = false
    /**
     * Counts ticks in the current resumed period; onPause resets it to 0.
     */
    private var scanCount: Int = 0

    /**
     * Created with the activity on the main thread, so every delayed message below is handled
     * there and may touch views or finish the activity.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) return

            when {
                msg.what == 1 -> {
                    // The count starts at 0 and grows once per tick. The 16th tick, about 16 s
                    // after onResume, sees 15, shows the error and stops rescheduling, and finish
                    // follows 1 s later.
                    if (scanCount == 15) {
                        showErrorToast("扫描失败，请手动输入单号")
                        sendEmptyMessageDelayed(2, 1000)
                    } else {
                        sendEmptyMessageDelayed(1, 1000)
                        scanCount++
                    }
                }
                msg.what == 2 -> finish()
                // Asks the capture fragment's own handler to restart the camera preview.
                msg.what == 65524 -> captureFragment.handler.sendEmptyMessage(R.id.restart_preview)
                // Arrives 1 s after an album image fails to decode, so the error appears a second
                // after the failure and the screen closes a second after that.
                msg.what == 65525 -> onScanFailureFallback()
            }
        }
    }

    /**
     * Description: [CodeUtils.AnalyzeCallback] 扫描的回调
     */
    private val analyzeCallback: CodeUtils.AnalyzeCallback by lazy {
        // Built on first access, which happens in startCapture.
        object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
                onScanResult(result)
            }

            override fun onAnalyzeFailed() {
                onScanFailed()
            }
        }
    }

    private fun onScanResult(result: String?) {
        // A true answer from TextUtil.isEmpty is handled the same way as an unreadable code.
        if (TextUtil.isEmpty(result)) {
            onScanFailed()
            return
        }
        LogUtils.d("识别结果:" + result)
        // The whole string must be letters, digits or hyphens. "SF123-45" passes, while any value
        // containing a colon, slash or space goes to onScanFailed.
        if (result!!.matches("[A-Za-z0-9\\-]+".toRegex())) {
            showSuccessToast("扫描成功")
            // Result type 1 goes with the raw scanned text to every subscriber of the default bus.
            EventBus.getDefault().post(QrCodeResultEvent(1, result))
            // The 1 s delay lets the success toast show before the activity finishes.
            handler.sendEmptyMessageDelayed(2, 1000)
        } else {
            onScanFailed()
            return
        }
    }

    /**
     * Applies the same checks as onScanResult to text decoded from a clipped album image, but
     * failures go to onScanFailureFallback, whose toast and delayed finish match onScanFailed.
     */
    private fun handleDecodedText(result: String?) {
        if (TextUtil.isEmpty(result)) {
            onScanFailureFallback()
            return
        }
        LogUtils.d("识别结果:" + result)
        if (result!!.matches("[A-Za-z0-9\\-]+".toRegex())) {
            showSuccessToast("扫描成功")
            EventBus.getDefault().post(QrCodeResultEvent(1, result))
            handler.sendEmptyMessageDelayed(2, 1000)
        } else {
            onScanFailureFallback()
            return
        }
    }

    private fun onScanFailed() {
        showErrorToast("扫描失败，请手动输入单号")
        handler.sendEmptyMessageDelayed(2, 1000)
    }

    private fun onScanFailureFallback() {
        showErrorToast("扫描失败，请手动输入单号")
        handler.sendEmptyMessageDelayed(2, 1000)
    }

    @AfterViews
    protected fun checkPermissionAndStart() {
        // The return value decides whether capture starts now. Otherwise
        // onRequestPermissionsResult tries again under the same request code 65523.
        if (PermissionUtils.requestCameraPermission(this, 65523)) {
            startCapture()
        }
    }

    private fun startCapture() {
        captureFragment = CaptureFragment()
        captureFragment.setTipText("将快递单号放入扫描框内，即可自动扫描！")
        captureFragment.setAnalyzeCallback(analyzeCallback)
        // Gives the capture fragment frag_qr as its layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.frag_qr)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the fragment swap go through even after the activity state
        // has been saved, at the cost of that change not being restored.
        fragmentTransaction.replace(R.id.qr_container, captureFragment).commitAllowingStateLoss()
    }

    @Click(R.id.iv_back)
    protected fun onBackClicked() = finish()

    @Click(R.id.tv_album)
    protected fun onAlbumClicked() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        openPhotoPicker()
    }

    private fun openPhotoPicker() {
        val photoPickerIntent = PhotoPickerIntent(this)
        photoPickerIntent.setPhotoCount(1)
        photoPickerIntent.setShowCamera(false)
        // Asks for a single photo with no camera tile; the choice comes back under 65521 in
        // onActivityResult.
        startActivityForResult(photoPickerIntent, 65521)
    }

    @Click(R.id.flash_light_switch)
    protected fun toggleFlash() {
        if (flashOn) {
            CodeUtils.isLightEnable(false)
            flashOn = false
            findViewById<ImageView>(R.id.flash_light_switch).setImageResource(R.drawable.camera_flash_lamp_off)
        } else {
            CodeUtils.isLightEnable(true)
            flashOn = true
            findViewById<ImageView>(R.id.flash_light_switch).setImageResource(R.drawable.camera_flash_lamp_on)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the tick chain, which message 1 keeps alive by rescheduling itself.
        handler.sendEmptyMessageDelayed(1, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Stops the tick chain while paused. Together with resetting scanCount, returning to the
        // screen restarts the full 16-second window.
        handler.removeMessages(1)
        scanCount = 0
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls requestCameraPermission again instead of reading grantResults, and starts capture
        // only if it now returns true.
        if (requestCode == 65523 &&
                PermissionUtils.requestCameraPermission(this, 65523)) {
            startCapture()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picker or clip results are ignored, and the scanner stays open.
        if (resultCode != RESULT_OK) return
        if (data != null) {
            if (requestCode == 65521) {
                val paths = data.getStringArrayListExtra("SELECTED_PHOTOS")
                // Only the first selected path is used. The clipped image returns under 65522.
                if (paths[0] != null) ClipImageActivity.startForRectangleClip(this, Uri.fromFile(File(paths[0])), 65522)
            } else if (requestCode == 65522) {
                val uri = data.data
                try {
                    // A missing URI gives an empty path, which is still passed to analyzeBitmap.
                    var path = uri?.path ?: ""
                    CodeUtils.analyzeBitmap(path, object : CodeUtils.AnalyzeCallback {
                        override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
                            handleDecodedText(result)
                        }

                        override fun onAnalyzeFailed() {
                            // Routed through the handler as 65525 rather than calling the fallback
                            // directly, which adds a 1 s delay.
                            handler.sendEmptyMessageDelayed(65525, 1000)
                        }
                    })
                } catch (e: Exception) {
                    // A decoding exception is only printed; the screen stays open with no toast.
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Targets QrCodeActivity_, the AndroidAnnotations subclass that applies the layout and
            // runs the @AfterViews and @Click bindings. This class is declared open so that it can
            // be extended.
            val intent = Intent(context, QrCodeActivity_::class.java)
            context.startActivity(intent)
        }
    }

}
