/*
 * Shows a list of images full screen, one page each, and saves the current one to the device on
 * request. The start helper puts the image list and a 0-based start index into the intent, and
 * initViews reads them back to fill the ViewPager and the "n / size" label. The save button opens
 * listDialog; choosing the album option turns the current page's string into a local File, either
 * as a plain path or through Fresco's main disk cache. saveImg then decodes that file, writes it
 * through ImageSaver, adds it to MediaStore and asks the media scanner to index it.
 */
package com.landemex.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.core.common.image.ImageSaver
import app.core.res.R.layout
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.main.alert.CommonSelectListDialog
import kotlinx.android.synthetic.main.activity_look_big_pic.*
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class LookPicActivity : BaseLibActivity() {
    /**
     * Created in initViews only after the image list passes its check, and shown by the save
     * button's click handler.
     */
    private lateinit var listDialog: CommonSelectListDialog

    companion object {
        /**
         * Public read-only views of the extra keys, so readers use the same keys that start
         * writes.
         */
        val extraImgList: String
            get() = EXTRA_IMG_LIST
        val extraImgIndex: String
            get() = EXTRA_IMG_INDEX

        private var EXTRA_IMG_LIST = "extra_img_list"
        private var EXTRA_IMG_INDEX = "extra_img_index"

        /**
         * index is the 0-based page to open first, and it defaults to the first image.
         */
        fun start(
            context: Context,
            imgs: ArrayList<String>, index: Int = 0
        ) {
            val it = Intent(context, LookPicActivity::class.java)
            it.putStringArrayListExtra(EXTRA_IMG_LIST, imgs)
            it.putExtra(EXTRA_IMG_INDEX, index)
            context.startActivity(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.activity_look_big_pic)
        initViews()
        bindListener()
    }

    private fun bindListener() {
        iv_save.setOnClickListener {
            listDialog.show()
        }
    }

    private fun initViews() {
        val imgList = intent?.getStringArrayListExtra(extraImgList)
        // A missing or empty list shows a message and finishes, returning before the dialog or the
        // adapter is created.
        if (imgList == null || imgList.isEmpty()) {
            show("图片列表为空")
            finish()
            return
        }
        // A missing index falls back to 0.
        val index = intent?.getIntExtra(extraImgIndex, 0) ?: 0
        val size = imgList.size
        listDialog = CommonSelectListDialog(this)
        listDialog.setChooseObserver { type ->
            if (type == CommonSelectListDialog.TYPE_ALBUM) {
                // The page is read when the choice is made, so the saved image is whichever page
                // is on screen then.
                val url = imgList[vp_viewpager.currentItem]
                // Plain paths are read directly, other urls from Fresco's disk cache
                val file = if (!url.startsWith("file:") && !url.startsWith("http") && !url.startsWith("content:")) {
                    File(url)
                } else {
                    val request = ImageRequest.fromUri(url)
                    // The key is built from a fresh request for the same url. The lookup only
                    // finds a file if Fresco has already written that image to its main disk
                    // cache; otherwise file stays null and the failure message is shown.
                    val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request!!, this)
                    val resource = ImagePipelineFactory.getInstance().mainFileCache.getResource(cacheKey)
                    (resource as? FileBinaryResource)?.file
                }
                if (file != null) {
                    saveImg(file)
                } else {
                    show("图片保存失败，未找到该图片")
                }
            }
        }
        // The label is 1-based, so index 2 of 5 images shows "3 / 5".
        tv_pos.text = String.format("%d / %d", index + 1, size)
        vp_viewpager.adapter = PhotoImageAdapter(imgList).apply {
            // A tap on the photo closes the viewer.
            this.setListener(object : me.relex.photodraweeview.OnViewTapListener {
                override fun onViewTap(view: View, x: Float, y: Float) {
                    finish()
                }
            })
        }
        // The start page is set before the listener is added, so onPageSelected is not told about
        // it, and that is why the label is set by hand above.
        vp_viewpager.currentItem = index
        vp_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // posi is 0-based, so the label adds 1 as it does for the start index.
            override fun onPageSelected(posi: Int) {
                tv_pos.text = String.format("%d / %d", posi + 1, size)
            }

        })
    }

    /**
     * All steps run in order between showLoading and hideLoading. The file name comes from the
     * current time.
     */
    private fun saveImg(file: File) {
        showLoading()
        val nowTime = Calendar.getInstance(Locale.getDefault())
        val fileName = DateFormat.format("yyyyMMdd_hhmmss.png", nowTime).toString()
        val dirPath = ImageSaver.getSaveDir(this)
        // One decoded bitmap feeds both the ImageSaver write and the MediaStore insert.
        val bmp = BitmapFactory.decodeFile(file.absolutePath)
        ImageSaver.saveBitmap(bmp, dirPath, fileName)
        val imgFile = File(dirPath, fileName)
        MediaStore.Images.Media.insertImage(
            contentResolver,
            bmp,
            fileName,
            null
        )
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The scanned path is built from the same dirPath and fileName that were passed to
        // saveBitmap.
        val mUri = Uri.fromFile(imgFile)
        mediaScanIntent.data = mUri
        sendBroadcast(mediaScanIntent)
        hideLoading()
        show("图片保存成功")
    }
}
