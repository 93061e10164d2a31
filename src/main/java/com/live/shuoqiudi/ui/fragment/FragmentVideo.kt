/*
 * Loads the list of video tags from a URL kept in settings and builds one web page per tag under a
 * row of tab titles. getTabData fetches the tags with OkHttp off the main thread. On a reply with
 * code "200" it stores them in mTitles and hands over to initData on the UI thread, which makes a
 * FragmentWeb for each tag, shows the first and sets up a CommonNavigator on the MagicIndicator.
 * Tapping a title calls switchFragment, which hides the page in curFragment and adds or shows the
 * tapped one in tab_host_fragment. mTitles and mDataFragmentList share indices, and reload fetches
 * again only while no tags are held.
 */
package com.live.shuoqiudi.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.VideoTabDataBean
import com.live.shuoqiudi.utils.SystemUtils
import com.live.shuoqiudi.utils.XQ
import com.live.shuoqiudi.widget.VideoPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 视频
 */
class FragmentVideo : FragmentBase() {

    /**
     * Same order and size as mTitles after initData, so a title index picks its page.
     */
    private val mDataFragmentList: MutableList<Fragment> = ArrayList()
    private var mTitles: List<VideoTabDataBean.DataBean> = ArrayList()
    /**
     * Null until the first switchFragment; afterwards it is the page currently shown.
     */
    private var curFragment: Fragment? = null
    private lateinit var mViewPager: ViewPager
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var tabHostFragment: FrameLayout
    companion object {
        /** The videos' pages, a tag's at `?tag=<id>` (the setting "video_page_url"; FragmentWeb knows them by it). */
        @JvmStatic
        fun pageUrl(): String = SPUtils.getInstance().getString("video_page_url", "http://video.sports.example/")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun lazyInit() {
        magicIndicator = findViewById(R.id.magic_indicator)
        tabHostFragment = findViewById(R.id.tab_host_fragment)
        // Nothing else is built here; the pages and titles wait for the tag reply.
        getTabData()

    }


    private fun initData() {
        // Clearing first keeps the list aligned with mTitles if the tags are loaded again.
        mDataFragmentList.clear()
        // One page per tag, made once here, so a tab tapped again shows its page again. This one
        // tag id opens the base page with no tag parameter. Every other id is passed as the `tag`
        // query value.
        for (title in mTitles) {
            mDataFragmentList.add(FragmentWeb.newInstance(if ("96fc0fe7140144cdb6b01d73d193d21a" == title.id) pageUrl() else pageUrl() + "?tag=" + title.id))
        }
        if (mTitles.isNotEmpty()) {
            // The first tab's page is shown as soon as the tags arrive.
            switchFragment(curFragment, mDataFragmentList[0])
        }
        // The click listeners below use this local, which finds the same view the field was set to
        // in lazyInit.
        val magicIndicator = findViewById(R.id.magic_indicator) as MagicIndicator
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // One title per tag; with zero tags the bar is empty and no page is shown.
                return mTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val commonPagerTitleView = VideoPagerTitleView(context)
                commonPagerTitleView.setNormalColor(Color.parseColor("#999999"))
                commonPagerTitleView.setSelectedColor(Color.WHITE)
                commonPagerTitleView.textSize = 15.0f


                commonPagerTitleView.text = mTitles.get(index).tagName
                commonPagerTitleView.setOnClickListener { // 点击事件
                    mViewPager.currentItem = index
                }
                // Each title is 30dp tall with a 10dp gap on its left.
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtils.dp2px(context, 30f))
                lp.leftMargin = SystemUtils.dp2px(context, 10f)
                commonPagerTitleView.layoutParams = lp
                // Set last, this replaces the listener above, so a click moves the indicator and
                // swaps the web page. Each click passes the tab's own FragmentWeb, so switchFragment
                // adds it the first time and shows it again after.
                commonPagerTitleView.setOnClickListener {
                    // 点击时切换页面
                    magicIndicator.onPageSelected(index)
                    switchFragment(curFragment, mDataFragmentList[index])
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 1
                return null
            }
        }

        // Assigning the navigator makes it ask the adapter for the count and for a title view at
        // each index.
        magicIndicator.navigator = commonNavigator
    }

    fun reload() {
        // Refetches only when no tags are held, such as after a failed or rejected request; a
        // loaded set is kept.
        if (mTitles.isEmpty()) {
            getTabData()
        }
    }

    private fun getTabData() {
        // The dialog is closed in both callbacks, on failure and on any response.
        XQ.showLoadingDialog2()
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
            .url(SPUtils.getInstance().getString("video_tags_url", "https://api.sports.example/video-app/api/tags/all"))
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback{
            // mTitles stays as it was, so a later reload can try again.
            override fun onFailure(call: Call, e: IOException) {
                XQ.dismissLoadingDialog()
            }

            // This runs on an OkHttp worker thread, which is why initData is posted to the UI
            // thread.
            override fun onResponse(call: Call, response: Response) {
                XQ.dismissLoadingDialog()
                try {
                    val string = response.body?.string()
                    if (!TextUtils.isEmpty(string)){
                        val dataBean: VideoTabDataBean = GsonUtils.fromJson(string, VideoTabDataBean::class.java)
                        // Any other code, an empty body or an exception caught below leaves the
                        // tabs unchanged.
                        if ("200"== dataBean.code ){
                            mTitles = dataBean.data
                            // If the fragment is no longer attached, activity is null and the
                            // pages are not built.
                            activity?.runOnUiThread{
                                initData()
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

        })
    }


    /**
     * Shows to in tab_host_fragment, adding it on first use and showing it again if already added,
     * while hiding from. Each change goes on the back stack and is committed with
     * commitAllowingStateLoss, which does not throw after the state has been saved.
     */
    private fun switchFragment(from: Fragment?, to: Fragment) {
        if (from == null) {
            // 当前没有显示的 Fragment，所以不需要 hide
            curFragment = to
            val transaction = childFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            if (!to.isAdded) {
                transaction.add(R.id.tab_host_fragment, to).commitAllowingStateLoss()
            } else {
                transaction.show(to).commitAllowingStateLoss()
            }
        } else {
            // Comparing by identity makes a tap on the tab already shown do nothing.
            if (curFragment !== to) {
                curFragment = to
                val transaction = childFragmentManager.beginTransaction()
                transaction.addToBackStack(null)
                if (!to.isAdded) {
                    transaction.hide(from).add(R.id.tab_host_fragment, to).commitAllowingStateLoss()
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss()
                }
            }
        }
    }
}
