package com.live.shuoqiudi.ui.fragment

/** 搜索：比赛: the search's list of hits, as SearchCoachFragment lays them out. */
class SearchMatchFragment : SearchCoachFragment()
