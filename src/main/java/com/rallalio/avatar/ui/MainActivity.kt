/*
 * Hosts the tabbed main screen. initView fills the base class's page, tab-label and two icon
 * lists, marks the window secure, places a floating view and empties the saved-image folder. A tap
 * on the iv_main_zdy_sc image asks for camera permission, shows a login dialog when not logged in,
 * and otherwise opens GeneratePhotoActivity. Activity results are passed on to every page
 * fragment.
 */
package com.rallalio.avatar.ui

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DeviceUtils
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.utils.File10Util
import com.yc.basis.utils.PermissionUtils
import com.yc.basis.utils.SPUtils
import com.yc.basis.utils.Toaster
import com.yc.basis.widget.MoveView
import com.rallalio.avatar.R
import com.rallalio.avatar.dialog.LoginDialog
import com.rallalio.avatar.ui.fragment.OneFragment
import com.rallalio.avatar.ui.fragment.ThreeFragment
import com.rallalio.avatar.ui.fragment.TwoFragment
import com.rallalio.avatar.ui.fragment.WorksFragment
import com.rallalio.avatar.utils.BuildConfigUtils
import java.io.File

class MainActivity : BasisMainVpActivity() {

    override fun initView() {
        setContentView(R.layout.activity_main)
        // FLAG_SECURE stops screenshots and screen recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The floating view starts at the right edge, 100 px below mid-height; on a 1080×2340
        // screen that is (1080, 1270).
        moveView.initLocation(DeviceUtils.getWidth(), DeviceUtils.getHeight() / 2+100)
        // mImage is a lazy findViewById, so it must first be read after setContentView; earlier it
        // would resolve against an empty layout.
        mImage.setOnClickListener(this)
        pager = findViewById(R.id.vp_main)
        // mData, textViews, drawablesY and drawablesN use the same two BuildConfigUtils checks in
        // the same order, so index i names one tab in all four lists. With isHuaWei() true and
        // isOppo() false, pages are One, Works, Three and labels are jx, zp, wd.
        if (!BuildConfigUtils.isHuaWei()) {
            mData.add(TwoFragment())
        }
        if (!BuildConfigUtils.isOppo()) {
            mData.add(OneFragment())
        }
        mData.add(WorksFragment())
        mData.add(ThreeFragment())

        // Hidden tabs are set to GONE so their labels leave the bar instead of leaving a gap.
        if (!BuildConfigUtils.isHuaWei()) {
            textViews.add(findViewById(R.id.tv_main_zz))
            findViewById<TextView>(R.id.tv_main_zz).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_main_zz).visibility = View.GONE
        }
        if (!BuildConfigUtils.isOppo()) {
            textViews.add(findViewById(R.id.tv_main_jx))
            findViewById<TextView>(R.id.tv_main_jx).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_main_jx).visibility = View.GONE
        }
        textViews.add(findViewById(R.id.tv_main_zp))
        textViews.add(findViewById(R.id.tv_main_wd))

        if (!BuildConfigUtils.isHuaWei()) {
            drawablesY.add(DrawableUtil.getDrawable(R.drawable.zhizuo_s))
        }
        if (!BuildConfigUtils.isOppo()) {
            drawablesY.add(DrawableUtil.getDrawable(R.drawable.jingxuan_s))
        }
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.zuoping_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))

        if (!BuildConfigUtils.isHuaWei()) {
            drawablesN.add(DrawableUtil.getDrawable(R.drawable.zhizuo))
        }
        if (!BuildConfigUtils.isOppo()) {
            drawablesN.add(DrawableUtil.getDrawable(R.drawable.jingxuan))
        }
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.zuoping))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))

        colorN = resources.getColor(R.color.color_999999)
        colorY = resources.getColor(R.color.main_color)
        deletePhoto()
    }

    /**
     * Deletes each entry directly inside the "image" base path on every initView, so images from
     * earlier sessions are not kept.
     */
    private fun deletePhoto() {
        val mPath = File10Util.getBasePath("image")
        val file = File(mPath)
        for (f in file.listFiles()!!) {
            f.delete()
        }
    }

    private val mImage by lazy { findViewById<ImageView>(R.id.iv_main_zdy_sc) }
    private val moveView by lazy { findViewById<MoveView>(R.id.move_view) }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 11010 is the request code baseClick passes to PermissionUtils.isPermission, so this path
        // completes a permission request started by a tap.
        if (requestCode == 11010 && PermissionUtils.verificationPermission(this, permissions)) {
            if (!SPUtils.isLogin()) {
                LoginDialog(this).myShow()
                return
            }
            startActivity(Intent(applicationContext, GeneratePhotoActivity::class.java))
        } else {
            Toaster.toast("请去权限管理开通权限，才能更好的使用此功能")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment receives each result whatever the request code, and each must ignore
        // codes it did not start.
        val size = mData.size
        for (i in 0 until size) {
            mData[i]!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun baseClick(v: View?) {
        when (v?.id) {
            // When isPermission returns true, the action runs at once. It uses the same login
            // check and launch as the permission-result path.
            R.id.iv_main_zdy_sc -> if (PermissionUtils.isPermission(this, "该操作需要相机权限，用于拍照并获取图片",
                    arrayOf("android.permission.CAMERA"), 11010
                )
            ) {
                if (!SPUtils.isLogin()) {
                    LoginDialog(this).myShow()
                    return
                }
                startActivity(Intent(applicationContext, GeneratePhotoActivity::class.java))
            }
        }

    }
}
