/*
 * Checks QR codes both ways without a camera. Generated bitmaps are decoded with
 * CodeUtils.parseQRCode, and a scan is simulated by handing a SCAN_RESULT back to the main screen
 * as the result of its scan request. The scan screen is reached from the title bar's popup menu.
 * The main screen then routes a user code to FriendInfoActivity and a group code to
 * JoinGroupActivity.
 */
package com.alrerix.yyim

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.alrerix.yyim.logic.qrcode.QRCodeGenerateActivity
import com.alrerix.yyim.logic.qrcode.QRCodeScanActivity
import com.alrerix.yyim.logic.sns_friend.FriendInfoActivity
import com.alrerix.yyim.logic.sns_group.GroupInfoActivity
import com.alrerix.yyim.logic.sns_group.JoinGroupActivity
import com.alrerix.yyim.network.http.async.QueryGroupInfo
import com.king.zxing.CameraScan
import com.king.zxing.util.CodeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Screens

/** My QR code and a group's, made and scanned: a user's code opens the user, a group's the join screen. */
@RunWith(RobolectricTestRunner::class)
class QrCodeTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    /**
     * Reads the code as drawn on screen, so the decode covers what a scanner would see.
     */
    private fun code(screen: QRCodeGenerateActivity): Bitmap =
        (screen.findViewById<ImageView>(R.id.qrcode_generate_activity_qrIv)!!.drawable as BitmapDrawable).bitmap

    @Test
    fun myCodeAndAGroupsAreMadeAndScanned() {
        val main = ImTestApp.loginToMain()
        // the scan screen, from the conversations' "+" menu
        shadowOf(ImTestApp.app).grantPermissions(Manifest.permission.CAMERA)
        main.customeTitleBar.rightGeneralButton.performClick()
        val menu = shadowOf(ImTestApp.app).latestPopupWindow.contentView as android.view.ViewGroup
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.single { it.text == main.getString(R.string.main_alarms_more_menuitem_scan) }.performClick()
        val toScan = shadowOf(main).nextStartedActivityForResult
        // The scan result returns under request code 1016, so each later receiveResult must reuse
        // toScan.intent.
        assertEquals(1016, toScan.requestCode)
        val scan = Robolectric.buildActivity(QRCodeScanActivity::class.java, toScan.intent).setup().get()

        // my code, from the scan screen
        scan.onShowMyCard(null)
        val mine = next(scan, QRCodeGenerateActivity::class.java)
        // The user's code decodes to a URI ending in the logged-in uid.
        assertEquals("52im_rainbowchat://add_user/400001", CodeUtils.parseQRCode(code(mine)))

        // the group's code, from its info screen, as the scan screen reads it (no camera here): the join screen opens
        QueryGroupInfo.gotoWatchGroupInfo(main, "100001", null)
        val info = next(main, GroupInfoActivity::class.java)
        info.findViewById<TextView>(R.id.group_info_qrcodeBtn)!!.performClick()
        val groupCode = next(info, QRCodeGenerateActivity::class.java)
        assertEquals("周末球迷群", groupCode.findViewById<TextView>(R.id.qrcode_generate_activity_nickNameView)!!.text.toString())
        // The group code's text comes back as the scan result. The join screen must receive the
        // group id and 400001 joined by an underscore in __qrv__.
        shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, CodeUtils.parseQRCode(code(groupCode))))
        assertEquals("100001_400001", ImTestApp.waitForStarted(main, JoinGroupActivity::class.java).getStringExtra("__qrv__"))

        // a user's code opens that user
        shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, "52im_rainbowchat://add_user/400004"))
        val user = next(main, FriendInfoActivity::class.java)
        assertEquals("赵敏", user.findViewById<TextView>(R.id.sns_friend_info_form_nickNameView)!!.text.toString())
    }
}
