/*
 * Lets the user pick a chat session and share either a local file or a link into it. onCreate
 * reads the "path" and "url" extras once, and clickItem picks the file when a path is present,
 * otherwise the link. A file share is confirmed in a dialog, uploaded through RestFileEngine, and
 * posted as a message once the upload callback reports success. A link share skips the upload and
 * posts a "url" message at once. Both paths show progress first; the server callback closes it,
 * then opens the session on success or shows a toast on failure.
 */
package com.cc.zxy.ui.activity.im

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import com.velvavo.eamp.ccppp.R
import core.eamp.cc.base.application.BaseApplication
import core.eamp.cc.base.engine.DE
import core.eamp.cc.base.utils.FileUtil
import core.eamp.cc.base.utils.StrUtils
import core.eamp.cc.base.utils.ToastManager
import core.eamp.cc.net.http.ServerCallback
import core.eamp.cc.net.http.ServerEngine
import core.eamp.cc.net.upload.RestFileEngine
import creator.eamp.cc.im.moudle.MessageSession
import java.io.File
import java.util.HashMap

class ShareContactSessionActivity :ContactSessionActivity(){

    var path:String?=null
    var url:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isfromshare=true
        toolbar.setTitle("选择一个聊天")
        // clickItem later decides between file and link from these two extras alone.
        path=intent.getStringExtra("path")
        url=intent.getStringExtra("url")
    }

    override fun clickItem(messageSession: MessageSession) {
        // A blank path with a non-blank url goes to the link dialog. Every other case falls
        // through to the file dialog, so when both extras are set, the file wins.
        if (StrUtils.isBlank(path)){
            if (!StrUtils.isBlank(url)){
                showUrl(messageSession)
                return
            }
        }
        showFilePath(messageSession)
    }

    private fun showUrl(messageSession:MessageSession) {
        val builder=AlertDialog.Builder(this)
        builder.setTitle("发送给"+messageSession.title)
        var title = intent.getStringExtra("title")?:""
        builder.setMessage(title)
        builder.setPositiveButton("发送") { dialog: DialogInterface, _: Int ->
            var url=StrUtils.o2s(url)
            sendUrl(url,messageSession)
            dialog.cancel()
        }.setNegativeButton("取消") { dialog, _ ->
            dialog.cancel()
        }.create().show()
    }

    private fun showFilePath(messageSession: MessageSession) {
        // With a null path, no dialog appears and the click has no effect.
        if (path!=null){
            val file=java.io.File(path!!)
            val builder=AlertDialog.Builder(this)
            builder.setTitle("发送给"+messageSession.title)
            builder.setMessage(file.name)
            builder.setPositiveButton("发送") { dialog: DialogInterface, _: Int ->
                showProgress()
                val params: MutableMap<String, Any> = HashMap()
                params["file"] = path!!
                // Both keys carry the same byte count as a string. java.io.File.length gives 0
                // when the file does not exist.
                params["app_length"] = file.length().toString()
                params["fileSize"] = file.length().toString()
                val fileName = FileUtil.getFileNameByAbsolutePath(path!!)
                params["fileName"] = fileName
                uploadFile("file", params,messageSession)
                dialog.cancel()
            }.setNegativeButton("取消") { dialog, _ ->
                dialog.cancel()
            }.create().show()
        }
    }
    /**
     * The message type is mapped to an upload type: "audio" becomes "voice", "video" becomes
     * "smallvideo", and anything else, including the "file" passed here, becomes "file". The
     * returned string is always the empty initial value, since results arrive only through the
     * callback.
     */
    fun uploadFile( messageType: String, params: MutableMap<String, Any>,session:MessageSession): String {
        val sid=session.sessionId
        val upMessageType = when (messageType) {
            "audio" -> "voice"
            "video" -> "smallvideo"
            else -> "file"
        }
        var url = ""
        RestFileEngine.upLoadFile(upMessageType, sid, params, object : ServerCallback {
            override fun serverCallback(
                funcName: String?,
                input: MutableMap<String, Any>?,
                inputIsOk: Boolean,
                code: Int,
                msg: String?,
                output: MutableMap<String, Any>?
            ): Boolean {
                // The message is sent only when the upload reports success with a non-null input.
                // It reuses the same params map as its content.
                if (inputIsOk && input != null) {
                    val sendId = DE.getUserId()
                    sendMessage2Service(
                        messageType,
                        params,
                        sendId,session
                    )
                } else {
                    // The callback is not assumed to run on the main thread, so progress and toast
                    // work are posted to it.
                    runOnUiThread {
                        closeProgress()
                        ToastManager.getInstance(this@ShareContactSessionActivity).showToast(R.string.eampim_upload_fail_err)
                    }
                }

                return false
            }

        })
        return url
    }

    /*
     * 发送消息到消息服务
     */
    private fun sendMessage2Service(
        mediaTyep: String,
        params: MutableMap<String, Any>,
        sendId: String,
        messageSession: MessageSession?
    ) {
        val application=BaseApplication.getInstance()
        val deviceid=application.uuid
        var uuId = deviceid
        // This writes into the caller's map, which becomes the message content. Both file and url
        // messages therefore carry the device id.
        params["msg_device"] = uuId

        val payload = HashMap<String, Any>()
        payload["type"] = mediaTyep
        payload["content"] = params
        payload["source"] = "app_android"
        val dataBody = HashMap<String, Any>()

        // Only notification sessions put appId into the request data; all other sessions send an
        // empty dataBody.
        if (messageSession != null && messageSession.sessionType == "notification") {
            dataBody["appId"] = messageSession.oppositeId
        }
        // The session id fills the path, so "abc" gives "/im/v1/sessions/abc/messages". A null
        // session throws here.
        val uri = "/im/v1/sessions/%s/messages".format(messageSession!!.sessionId)
        ServerEngine.serverCallRest(
            "POST",
            uri,
            dataBody,
            payload,
            object : ServerCallback {
                override fun serverCallback(
                    funcName: String?,
                    input: MutableMap<String, Any>?,
                    inputIsOk: Boolean,
                    code: Int,
                    msg: String?,
                    output: MutableMap<String, Any>?
                ): Boolean {
                    if (inputIsOk) {
                        runOnUiThread {
                            closeProgress()
                            // On success the user is taken to the session the item was shared
                            // into.
                            jump(messageSession!!)
                        }
                    } else {
                        runOnUiThread {
                            closeProgress()
                            ToastManager.getInstance(this@ShareContactSessionActivity).showToast(R.string.eampim_resend_toast)
                        }
                    }
                    return false
                }

            })
    }
    /**
     * A link message is built from the intent extras, with missing extras sent as empty strings.
     * The same "title" extra was shown as the message in the confirm dialog.
     */
    protected fun sendUrl( url: String,messageSession: MessageSession) {
        //url:text
        val payload = HashMap<String, Any>()
        payload["text"] = url
        // This progress indicator is closed only in the sendMessage2Service callback.
        showProgress()
        payload["icon"] = intent.getStringExtra("picUrl")?:""
        payload["description"] = intent.getStringExtra("detail")?:""
        val userName = intent.getStringExtra("title")?:""
        payload["title"] = userName
        val sendId = DE.getUserId()
        sendMessage2Service("url", payload, sendId, messageSession)
    }
}
