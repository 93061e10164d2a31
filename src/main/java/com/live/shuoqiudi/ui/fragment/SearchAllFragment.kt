package com.live.shuoqiudi.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.SearchResListBean

/** 搜索：全部: a few hits of each kind (matches, leagues, teams, players, news), each kind under its heading. */
class SearchAllFragment : FragmentBase() {
    private val sections = LinkedHashMap<Int, MutableList<SearchResListBean.SearchDataBean>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_all, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sections.keys.forEach { show(it) }
    }

    fun setMatchData(list: MutableList<SearchResListBean.SearchDataBean>) = set(R.id.ll_all_match, list)
    fun setLinkMatchData(list: MutableList<SearchResListBean.SearchDataBean>) = set(R.id.ll_all_league, list)
    fun setTeamData(list: MutableList<SearchResListBean.SearchDataBean>) = set(R.id.ll_all_team, list)
    fun setPlayerData(list: MutableList<SearchResListBean.SearchDataBean>) = set(R.id.ll_all_player, list)
    fun setInfoData(list: MutableList<SearchResListBean.SearchDataBean>) = set(R.id.ll_all_info, list)

    /** Keeps a section's hits; they show now if the page is made, else when it is. */
    private fun set(section: Int, list: MutableList<SearchResListBean.SearchDataBean>) {
        sections[section] = list
        show(section)
    }

    private fun show(section: Int) {
        val box = view?.findViewById<LinearLayout>(section) ?: return
        val list = sections[section] ?: return
        // the heading stays, the rows under it are the new hits
        while (box.childCount > 1) box.removeViewAt(1)
        for (hit in list) {
            val row = layoutInflater.inflate(R.layout.item_search_res, box, false)
            row.findViewById<View>(R.id.iv_search_logo)!!.visibility = View.GONE
            row.findViewById<TextView>(R.id.tv_search_name)!!.text = if (TextUtils.isEmpty(hit.title)) hit.name else hit.title
            box.addView(row)
        }
        box.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
