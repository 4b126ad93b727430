package net.telnorel.ns.repository.remote.bean

data class FootballProperties(
    val additional_time: Int,//伸延時間
    val away_formation: String,//客Team陣型
    val home_formation: String,//主Team陣型
    val kickoff_at: Int,//開球時間
    val minutes: Int//比賽時間
)
