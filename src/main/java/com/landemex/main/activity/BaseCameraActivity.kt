/*
 * Base activity that lets subclasses pick images and compress them. A choice in the select dialog
 * leads to a permission request tagged with CODE_CAMERA or CODE_ALBUM. When permission is granted,
 * allAllowPermissionResult opens the image picker with that same code, and onActivityResult maps
 * the returned "select_result" paths onto choosedImgs before handing them to the choosedImages
 * hook. Compression runs through Luban into the local cache directory and reports to the
 * compressSuccessFile and compressFailed hooks, which subclasses override. currentPosition
 * survives recreation through the saved instance state.
 */
package com.landemex.main.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.resources.image.picker.ImagePicker
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.utils.FilePathUtil
import com.landemex.main.alert.CommonSelectPicDialog
import java.io.File
import top.zibin.luban.InputStreamProvider
import top.zibin.luban.OnCompressListener
import top.zibin.luban.Luban

/**
 * 打开相机或相册封装的 Activity
 */
open class BaseCameraActivity :BaseNetWorkActivity() {
    companion object CompanionObject{

        var EXTRA_IMAGE_PATH = "IMAGE_PATH"

        /**
         * These codes serve both as permission request codes and as picker request codes, so each
         * step of a flow is matched by the same value.
         */
        var CODE_CAMERA = 0x01
        var CODE_ALBUM = 0x02
        var CODE_CROP_IMG = 0x03
    }

    /**
     * 选择弹框
     */
    lateinit var picDialog: CommonSelectPicDialog

    /**
     * 已经选择的相片路径
     */
    var choosedImgs: MutableList<String>? = null

    /**
     * 是否裁剪
     */
    var isCrop = true

    /**
     * 最大选择相片数量
     */
    var maxImageCount = 1

    /** 当前 position  */
    protected var currentPosition: Int = 0


    private fun getImgFromAlbum() {
        val imagePicker = ImagePicker.create()
        imagePicker.setShowCamera(true)

        imagePicker.setCrop(isCrop) // 是否开启裁剪功能
        imagePicker.setAspectRatio(1f)// 裁剪框的比例，目前为1:1
        // Single-select mode is turned on only when exactly one image is allowed; otherwise
        // setMaxCount caps the multi-selection.
        imagePicker.setSingleSelect(maxImageCount == 1) // 是否单选
        imagePicker.setMaxCount(maxImageCount) // 图片选择数量
        // The current choosedImgs list, which may be null, is passed to the picker as its
        // already-selected set.
        imagePicker.setSelectedImages(choosedImgs) // 已经选择的相片
        imagePicker.setCompress(true)
        imagePicker.start(this, CODE_ALBUM)
    }

    private fun getImgFromCamera() {
        val imagePicker = ImagePicker.create()
        imagePicker.setCrop(isCrop)    // 是否开启裁剪功能
        imagePicker.setAspectRatio(1f)// 裁剪框的比例，目前为1:1
        imagePicker.setSelectedImages(choosedImgs)// 已经选择的相片
        imagePicker.setCameraOnly(true)
        imagePicker.start(this, CODE_CAMERA)
    }

    private fun initViews() {
        // picDialog is lateinit and is first assigned here from onCreate, so touching it before
        // onCreate throws.
        picDialog= CommonSelectPicDialog(this)
        picDialog.setChooseObserver {
            if (it== CommonSelectPicDialog.TYPE_CAMERA){
                requestCameraPermission()
            }else if (it== CommonSelectPicDialog.TYPE_ALBUM){
                requestAlbumPermission()
            }
        }
    }

    /**
     * 权限申请成功，打开相册或相机操作
     */
    override fun allAllowPermissionResult(requestCode: Int) {
        //相机
        if (requestCode == CODE_CAMERA) {
            getImgFromCamera()
        } else if (requestCode == CODE_ALBUM) {
            getImgFromAlbum()
        }
    }

    /**
     * 获取到相片
     */
    open fun choosedImages(choosedImgs: MutableList<String>?){
        this.choosedImgs = choosedImgs
    }


    /**
     * 压缩图片
     */
    fun compressImg(path: String) {
        // ignoreBy(100) tells Luban to leave images under 100 KB uncompressed; the result is
        // written to the local storage cache directory.
        Luban.with(this@BaseCameraActivity)
                .load(path).ignoreBy(100)
                .setTargetDir(FilePathUtil.getLocalStorageCacheDir())
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(t: File?) {
                        compressSuccessFile(t)
                    }

                    // In this overload and the Uri one, a failure reaches neither hook, so a
                    // subclass gets no compressFailed call.
                    override fun onError(e: Throwable?) {

                    }
                }).launch()
    }

    /**
     * 压缩图片
     * @param uri
     */
    fun compressImg(uri: Uri) {
        Luban.with(this@BaseCameraActivity)
                .load(uri).ignoreBy(100)
                .setTargetDir(FilePathUtil.getLocalStorageCacheDir())
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(t: File?) {
                        compressSuccessFile(t)
                    }

                    override fun onError(e: Throwable?) {

                    }
                }).launch()
    }

    fun compressImg(provoder: InputStreamProvider) {
        Luban.with(this@BaseCameraActivity)
                .load(provoder).ignoreBy(100)
                .setTargetDir(FilePathUtil.getLocalStorageCacheDir())
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(t: File?) {
                        compressSuccessFile(t)
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        compressFailed()
                    }
                }).launch()
    }

    /**
     * Each list element goes to Luban, and onSuccess calls compressSuccessFile once for every
     * compressed file, not once for the whole list.
     */
    fun <T> compressImg(files: List<T>) {
        Luban.with(this@BaseCameraActivity)
                .load(files).ignoreBy(100)
                .setTargetDir(FilePathUtil.getLocalStorageCacheDir())
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(t: File?) {
                        compressSuccessFile(t)
                    }

                    override fun onError(e: Throwable?) {
                        compressFailed()
                        e?.printStackTrace()
                    }
                }).launch()
    }

    /**
     * 压缩成功
     */
    open fun compressSuccessFile(file: File?){

    }

    /**
     * 压缩失败
     */
    open fun compressFailed(){

    }


    /**
     * 请求相册权限
     */
    fun requestAlbumPermission() {
        // The album flow asks only for storage permissions, while the camera flow below adds
        // CAMERA; the request code decides which picker allAllowPermissionResult opens.
        requestPermissionOwn(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), CODE_ALBUM)
    }


    /**
     * 请求相机和相册权限
     */
    fun requestCameraPermission() {
        requestPermissionOwn(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), CODE_CAMERA)
    }


    /**
     * 获取到相片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks leave the selection unchanged.
        if (resultCode == RESULT_OK) {
            var imgs: MutableList<String>? = null
            // A camera result is added to the existing selection. For example, choosedImgs [a]
            // plus a shot [b] gives [a, b]. On the first pick the returned list itself becomes
            // choosedImgs.
            if (requestCode == CODE_CAMERA) {
                imgs = data?.getStringArrayListExtra("select_result")
                if (choosedImgs == null) {
                    choosedImgs = imgs
                } else {
                    // A null or empty camera result adds nothing, but the hook below still
                    // receives the existing list.
                    if (imgs != null && !imgs.isEmpty()) {
                        choosedImgs?.addAll(imgs)
                    }
                }
                choosedImages(choosedImgs)
            } else if (requestCode == CODE_ALBUM) {
                // An album result replaces the selection outright, because the picker was started
                // with the current selection. For example, [a] followed by a pick returning [a, c]
                // passes [a, c].
                imgs = data?.getStringArrayListExtra("select_result")
                //返回图片集合
                choosedImages(imgs)
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The default of 0 applies when no "position" was saved.
        currentPosition = savedInstanceState.getInt("position",0)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onRestoreInstanceState, or the restored position
        // falls back to 0.
        outState.putInt("position",currentPosition)
    }
}
