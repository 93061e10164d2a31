package com.live.shuoqiudi.ui.fragment

/** 搜索：球员: the search's list of hits, as SearchCoachFragment lays them out. */
class SearchPlayerFragment : SearchCoachFragment()
