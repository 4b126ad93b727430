package net.telnorel.ns.repository.remote.bean

/**
 * One channel snapshot: chat messages, the play-by-play log and the online count together.
 */
data class ChannelData(
    val channel_id:String,//房间id
    val messages:List<Message>,//聊天消息
    val play_by_play_msgs:List<PbpMsg>,//live log
    val user_count:Int//用户在线数
)
