package com.live.shuoqiudi.http

import com.live.shuoqiudi.entity.MatchEntry
import com.live.shuoqiudi.enums.MatchStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIns
import support.Screens
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ApiLoaderTest {
    /** A day's football list comes from the sports stand-in, filtered by day and status, paged, each match worked up. */
    @Test
    fun matchListOfADay() {
        StandIns.startAll()
        var page1: List<MatchEntry>? = null
        var page2: List<MatchEntry>? = null
        ApiLoader.getMatchListForTime(1, 0, 0, 1, 1, LocalDate.now().toString(), null, "", 0, -1, "").subscribe { page1 = it.dataList }
        ApiLoader.getMatchListForTime(1, 0, 0, 2, 1, LocalDate.now().toString(), null, "", 0, -1, "").subscribe { page2 = it.dataList }
        // Both calls answer later, through their subscribe callbacks, so the looper is turned
        // until both lists are set.
        Screens.waitUntil(10_000, "the match lists") { page1 != null && page2 != null }
        assertEquals(listOf(MatchStatus.MATCHING), page1!!.map { it.matchStatus })
        assertEquals(listOf(MatchStatus.UN_START), page2!!.map { it.matchStatus })
        assertTrue(page1!![0].allLiveUrlList.isNotEmpty())
    }
}
