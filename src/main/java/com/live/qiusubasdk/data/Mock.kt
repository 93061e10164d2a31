/*
 * Supplies fixed sample content: a list of VideoInfo entries for a video list, and a function that
 * parses an embedded JSON search response into MediaSearchResp.
 */
package com.live.qiusubasdk.data

import com.live.qiusubasdk.remote.resp.MediaSearchResp

/**
 * As a Kotlin object, Mock builds its sample values once, on first access. All six VideoInfo
 * entries share playCount "335" and duration "39:55". Each category value ("电视剧", "电影", "综艺") is a
 * key of Global.categoryCodeDict, so a code lookup on it succeeds.
 */
object Mock {
    /**
     * Entries exercise both branches of getDisplayText. "更新至8集", "04-48期" and "24集全" are shown in
     * place of any score, even the 9.0 entry. The entry with no playCountText here shows its score
     * "30集全". The sample also marked the first, second and fourth entries as camera, 1080P and VIP
     * (isCamera, isHD1080, isVip), which VideoInfo has no field for.
     */
    val MainVideoListData: List<VideoInfo> = listOf(
        VideoInfo(
            title = "凌云志",
            playCount = "335",
            duration = "39:55",
            desc = "废柴妖猴开挂逆袭",
            category = "电视剧",
            playCountText = "更新至8集",
            imageUrl = "https://pic.media.example/upload/vod/2023-01-01/16725561771.jpg"
        ),
        VideoInfo(
            title = "隐形战队",
            playCount = "335",
            duration = "39:55",
            desc = "特警街头激战悍匪",
            score = "30集全",
            category = "电视剧",
            imageUrl = "https://pic.media.example/upload/vod/2023-04-02/16803945881.jpg"
        ),
        VideoInfo(
            title = "古惑仔3只手遮天",
            playCount = "335",
            duration = "39:55",
            desc = "古惑仔系列伤感之作",
            score = "9.0",
            category = "电影",
            playCountText = "04-48期",
            imageUrl = "https://pic.media.example/upload/vod/2023-04-08/16809135201.jpg"
        ),
        VideoInfo(
            title = "2023必追的宝藏古装喜剧",
            playCount = "335",
            duration = "39:55",
            desc = "廖凡白羽正义接力",
            category = "综艺",
            playCountText = "04-48期",
            imageUrl = "https://pic.media.example/upload/vod/2023-04-06/202304061680711444.jpg"
        ),
        VideoInfo(
            title = "完美受害人",
            playCount = "335",
            duration = "39:55",
            desc = "连环凶案全程烧脑",
            score = "7.1",
            category = "电影",
            playCountText = "04-48期",
            imageUrl = "https://pic.media.example/upload/vod/2022-10-11/16655016121.jpg"
        ),
        VideoInfo(
            title = "玫瑰行者",
            playCount = "335",
            duration = "39:55",
            desc = "女卧底孤身端毒窝",
            score = "7.1",
            category = "电视剧",
            playCountText = "24集全",
            imageUrl = "https://pic.media.example/upload/vod/2022-04-17/165013481613.jpg"
        )
    )

    /**
     * This is a function rather than a value, so each call parses the string again and returns a
     * new MediaSearchResp. The single list item stores AF2 and AF5 as escaped JSON strings, which
     * is the String form transToVideoInfoTag parses, while AF3 is null, which that function maps
     * to an empty list. Note that pg is quoted as a string while ps and total_pg are bare numbers,
     * so the target fields must accept those shapes.
     */
    val SearchData: () -> MediaSearchResp = {
        Global.GSON.fromJson(
            "\n                {\n    \"code\": 0,\n    \"data\": {\n        \"list\": [\n            {\n                \"AF2\": \"[{\\\"TagName\\\": \\\"英国\\\", \\\"TagType\\\": 1, \\\"TagNamePinYin\\\": \\\"yingguo\\\"}]\",\n                \"AF3\": null,\n                \"AF5\": \"[{\\\"TagName\\\": \\\"剧情\\\", \\\"TagType\\\": 4, \\\"TagNamePinYin\\\": \\\"juqing\\\"}, {\\\"TagName\\\": \\\"传记\\\", \\\"TagType\\\": 4, \\\"TagNamePinYin\\\": \\\"chuanji\\\"}, {\\\"TagName\\\": \\\"历史\\\", \\\"TagType\\\": 4, \\\"TagNamePinYin\\\": \\\"lishi\\\"}]\",\n                \"ArtSummary\": \"这部虚构剧集基于历史事件创作，戏剧化地讲述了伊丽莎白二世女王的故事，以及塑造了其统治时期的政治和私人事件。\",\n                \"CurrentPlayNum\": \"第10集\",\n                \"ID\": 986002,\n                \"ImgUrl\": \"https://cover.media.example/cover/ca20e1d8e1d19a92fbfc28f0b467dd5b.jpg\",\n                \"Keyword\": \"2022\",\n                \"Score\": \"8.0\",\n                \"Title\": \"王冠 第五季\"\n            }\n        ],\n        \"pg\": \"2\",\n        \"ps\": 30,\n        \"total_pg\": 52\n    }\n}\n",
            MediaSearchResp::class.java
        )
    }
}
