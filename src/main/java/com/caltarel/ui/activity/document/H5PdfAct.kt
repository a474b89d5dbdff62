/*
 * Shows a PDF that is fetched from a URL, under a title, with both taken from the launching
 * intent, and with the download button hidden. start packs the URL and title into that intent.
 * readIntentExtras reads them back and creates the presenter. getPdfSavePath names the local file
 * from the MD5 of the URL, so readIntentExtras must run before it.
 */
package com.caltarel.ui.activity.document

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.doc.IElecVisaPdfContract
import com.caltarel.mvp.presenter.ElecVisaPdfPresenter
import com.caltarel.utils.FileUtils
import com.caltarel.utils.Md5
import com.caltarel.utils.ResourceUtils
import org.androidannotations.annotations.EActivity
import java.io.File
import java.io.IOException

@SuppressLint("Registered")
@EActivity(R.layout.elec_visa_pdf)
open class H5PdfAct : BasePDFAct() {
    private var presenter: IElecVisaPdfContract.Presenter? = null
    private var title: String = ""

    override fun readIntentExtras() {
        this.presenter = ElecVisaPdfPresenter()
        this.downloadUrl = getIntent().getStringExtra("downloadUrl")
        this.title = getIntent().getStringExtra("title")
    }

    override fun getPdfSavePath(): String {
        // The same URL always hashes to the same name, so a file saved on an earlier visit is
        // found again.
        val md5pdf = Md5.md5Hex(this.downloadUrl)
        // The name is the first 15 hex characters of the hash plus ".pdf", giving a 19-character
        // name.
        val md5pdfDefault = md5pdf.substring(0, 15) + ".pdf"
        val fileDirectory = File(Environment.getExternalStorageDirectory(), ResourceUtils.getString2(R.string.app_name) + "/文档")
        // A failed mkdirs is only logged, so createNewFile below can then throw and send control
        // to the 10-character fallback.
        if (!fileDirectory.exists() && !fileDirectory.mkdirs()) {
            LogUtils.i(TAG, "getPdfSavePath: 文件创建失败")
        }
        val file = File(fileDirectory, md5pdfDefault)
        var successFile = file

        // When the file can't be created, shorter md5 prefixes are tried, then the default cache directory
        if (!file.exists()) {
            try {
                // This point is reached only after exists() was false, so a false result here
                // means the 15-character file could not be made, and a 12-character prefix is
                // tried next.
                if (file.createNewFile()) {
                    return file.absolutePath
                } else {
                    val tmpFile = File(fileDirectory, md5pdf.substring(0, 12) + ".pdf")
                    successFile = tmpFile
                    if (!successFile.exists()) {
                        try {
                            if (tmpFile.createNewFile()) {
                                return tmpFile.absolutePath
                            }
                        } catch (ignore: IOException) {
                            ignore.printStackTrace()
                            successFile = tmpFile
                        }

                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException from the 15-character attempt leads here, and the name is cut to
                // 10 hex characters.
                val tmpFile = File(fileDirectory, md5pdf.substring(0, 10) + ".pdf")
                successFile = tmpFile
                if (!successFile.exists()) {
                    try {
                        if (tmpFile.createNewFile()) {
                            return tmpFile.absolutePath
                        }
                    } catch (ignore: IOException) {
                        ignore.printStackTrace()
                        successFile = tmpFile
                    }

                }
            }

        }

        // If no attempt left a file on disk, the 15-character name is placed under the default
        // cache directory, and that file is not created here.
        if (!successFile.exists()) {
            successFile = File(FileUtils.getDefaultCacheDirectory(), md5pdfDefault)
        }

        // If the 15-character file already existed, it is still successFile, so its path comes
        // back unchanged.
        return successFile.absolutePath
    }

    override fun setupViews() {
        downloadBtn.visibility = View.GONE
    }

    override fun setupTitleBar() {
        // An empty title falls back to "预览".
        titleBar.setTitleText(if (TextUtil.isEmpty(title)) "预览" else title)
        titleBar.setOnLeftButtonClickListener(FinishActClickListener(this))
        // presenter is assigned in readIntentExtras, so the !! holds only once that has run.
        downloadBtn.setOnClickListener { presenter!!.openPdf(this@H5PdfAct, pdfPath) }
    }

    companion object {
        private val TAG = H5PdfAct::class.java.getSimpleName()

        fun start(context: Context, title: String, downloadUrl: String) {
            // The intent targets H5PdfAct_, the subclass that AndroidAnnotations generates from
            // @EActivity, and not this class itself.
            val intent = Intent(context, H5PdfAct_::class.java)
            intent.putExtra("downloadUrl", downloadUrl)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
