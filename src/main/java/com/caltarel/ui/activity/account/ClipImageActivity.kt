/*
 * Crops an image, passed as the intent's data URI, inside a circle or rectangle frame, then saves
 * the crop as a JPEG in the cache directory and hands its file URI back to the caller. The
 * companion starters set the URI and a "shapeType" extra. setupViews passes both to
 * ClipViewLayout. The buttons then cancel, reset the view, or clip, save and finish with
 * RESULT_OK.
 */
package com.caltarel.ui.activity.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.ui.view.clip.ClipView
import com.caltarel.ui.view.clip.ClipViewLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.io.File
import java.io.IOException
import java.io.OutputStream

class ClipImageActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * Callers receive the cropped file URI in onActivityResult under the requestCode given
         * here.
         */
        fun startForCircleClip(act: Activity, uri: Uri, requestCode: Int) {
            val intent = Intent(act, ClipImageActivity::class.java)
            intent.data = uri
            intent.putExtra("shapeType", "circle")
            act.startActivityForResult(intent, requestCode)
        }

        fun startForRectangleClip(act: Activity, uri: Uri, requestCode: Int) {
            val intent = Intent(act, ClipImageActivity::class.java)
            intent.data = uri
            intent.putExtra("shapeType", "rec")
            act.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_clip_image)
        setupViews()
    }

    fun setupViews() {
        findViewById<ImageView>(R.id.clip_image_cancel)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.clip_image_ok)?.setOnClickListener(this)
        findViewById<TextView>(R.id.clip_image_reset)?.setOnClickListener(this)
        findViewById<ClipViewLayout>(R.id.clipViewLayout)?.setImageSrc(intent.data)

        // When the extra is missing or empty, setClipType is never called, so the layout keeps
        // whatever shape it starts with; only a non-empty unknown value falls to the circle
        // branch.
        val shapeType = intent?.extras?.getString("shapeType")
        if (!TextUtil.isEmpty(shapeType)) {
            when {
                TextUtil.equals(shapeType, "circle") -> findViewById<ClipViewLayout>(R.id.clipViewLayout)?.setClipType(
                        ClipView.ClipType.CIRCLE)
                TextUtil.equals(shapeType, "rec") -> findViewById<ClipViewLayout>(R.id.clipViewLayout)?.setClipType(
                        ClipView.ClipType.RECTANGLE)
                else ->
                    // 默认为圆形
                    findViewById<ClipViewLayout>(R.id.clipViewLayout)?.setClipType(ClipView.ClipType.CIRCLE)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Clicks on any other view do nothing here, but every click is still reported to the
        // tracking helper below, even after finish().
        when (v.id) {
            R.id.clip_image_cancel -> finish()
            R.id.clip_image_ok -> saveClippedBitmap()
            R.id.clip_image_reset -> findViewById<ClipViewLayout>(R.id.clipViewLayout)?.reset()
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun saveClippedBitmap() {
        val zoomedCropBitmap = findViewById<ClipViewLayout>(R.id.clipViewLayout)?.clip()
        // A null clip result, or a missing layout, only logs; the activity stays open and no
        // result is set.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null")
            return
        }
        // The millisecond timestamp gives each save its own file name, such as
        // cropped_<millis>.jpg, so earlier crops are not overwritten.
        val mSaveUri = Uri.fromFile(File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg"))
        if (mSaveUri != null) {
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(mSaveUri)
                outputStream?.let {
                    // Quality 90 on the JPEG scale of 0 to 100.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
            } catch (ex: IOException) {
                LogUtils.e("android", "Cannot open file: $mSaveUri", ex)
                // An IOException leaves the activity open without a result; the finally block
                // still closes any opened stream.
                return
            } finally {
                if (outputStream != null) {
                    // Closing in finally releases the stream on both the success and failure
                    // paths; a failed close is only printed.
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // The saved file's URI travels back in the result intent's data field.
            val intent = Intent()
            intent.data = mSaveUri
            setResult(Activity.RESULT_OK, intent)
            this@ClipImageActivity.finish()
        }
    }
}
