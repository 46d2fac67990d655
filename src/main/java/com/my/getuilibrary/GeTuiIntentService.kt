/*
 * Receives Getui push callbacks and turns pass-through payloads into actions. onReceiveMessageData
 * acknowledges each message, decodes its payload as UTF-8 JSON and dispatches on openMode: "wx"
 * launches a WeChat mini program using this package's WX_APPID meta-data, and "app" tries the
 * payload's uri as a VIEW intent and opens its url in a browser only if that start throws. Command
 * results are routed by action code, with tag-set replies mapped to string resources. The
 * remaining callbacks only log or do nothing.
 */
package com.my.getuilibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
class GeTuiIntentService : GTIntentService() {
	
	override fun onReceiveServicePid(context: Context, pid: Int) {
		Log.d("GTIntentService", "onReceiveServicePid -> $pid")
	}
	
	override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
		val appid = msg.appid
		val taskid = msg.taskId
		val messageid = msg.messageId
		val payload_str = msg.payload
		val pkg = msg.pkgName
		val cid = msg.clientId
		// Feedback is sent before the payload is examined, so it goes out even when the payload is
		// null or not valid JSON.
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)
		if (payload_str == null) {
			Log.e("GETUI", "receiver payload = null")
		} else {
			val payload = payload_str.toString(Charsets.UTF_8)
			try {
				// A missing openMode makes getString throw, and the catch drops the message; any
				// openMode other than "wx" or "app" is ignored.
				val obj = JSONObject(payload)
				val openMode = obj.getString("openMode")
				if (openMode == "wx") {
					launchWxMiniProgram(context, obj)
				} else if (openMode == "app") {
					openAppByUri(context, obj)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	
	private fun openAppByUri(context: Context, obj: JSONObject) {
		val url: String
		val schema: String
		// fail stays false when schema is empty, so in that case the url fallback below is not
		// reached.
		var fail = false
		// Both keys must be present; if either is absent, getString throws and the method returns
		// without opening anything.
		try {
			url = obj.getString("url")
			schema = obj.getString("uri")
		} catch (e: Exception) {
			e.printStackTrace()
			return
		}
		try {// 如果存在schema且不为空  打开app
			if (!TextUtils.isEmpty(schema)) {
				val intent = Intent()
				intent.action = "android.intent.action.VIEW"
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
				intent.data = Uri.parse(schema.replace(" ", "").replace("\n", ""))
				context.startActivity(intent)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			fail = true
		}
		// Reached only when startActivity above threw, for example ActivityNotFoundException when
		// nothing handles the uri.
		if (!url.isEmpty() && fail) { // app 打开失败 且 url 不为空
			val uri = Uri.parse(url.trim())
			val intent = Intent("android.intent.action.VIEW", uri)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

			try {
				// If no browser resolves, the !! throws and the catch resends the same intent
				// without a component, letting the system pick a handler.
				val defaultBrower = findDefaultBrowser(context)
				val pkg = defaultBrower!!.activityInfo.packageName
				val cls = defaultBrower.activityInfo.name
				intent.component = ComponentName(pkg, cls)

				context.startActivity(intent)
			} catch (e: Exception) {
				e.printStackTrace()

				context.startActivity(intent)
			}
		}
	}
	
	/**
	 * Queries activities that can browse a fixed http URL, prefers the first one belonging to a
	 * system app and otherwise takes the first result; returns null when nothing matches.
	 */
	private fun findDefaultBrowser(context: Context): ResolveInfo? {
		val packageManager = context.packageManager
		val intent = Intent("android.intent.action.VIEW")
		intent.addCategory("android.intent.category.BROWSABLE")
		intent.data = Uri.parse("http://www.baidu.com/")
		val resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) as ArrayList<ResolveInfo>
		
		if (!resolveInfos.isEmpty()) {
			var resolveInfo: ResolveInfo? = null
			for (info in resolveInfos) {
				// Masking with FLAG_SYSTEM tests whether the activity's app is installed as part
				// of the system image.
				val isSystemProvider = (info.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
				if (isSystemProvider) {
					resolveInfo = info
					break
				}
			}
			return resolveInfo ?: resolveInfos[0]
		} else {
			return null
		}
	
	}
	
	
	private fun launchWxMiniProgram(context: Context, obj: JSONObject) {
		try {
			val wxUserName = obj.getString("wxUserName") // 小程序id
			val path = obj.getString("wxPath")
			// metaData comes from this app's manifest; if the manifest declares none, reading it
			// throws and the catch below prints the error.
			val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
			val appId = appInfo.metaData.getString("WX_APPID")
			if (appId != null) {
				val api = WXAPIFactory.createWXAPI(this, appId)
				val req = WXLaunchMiniProgram.Req()
				req.userName = wxUserName
				// A path that is empty after removing spaces and newlines is sent as ""; otherwise
				// the original, unstripped path is sent, so " \n" becomes "" while " /p " stays "
				// /p ".
				if (path.replace(" ","").replace("\n","") == " " || path.replace(" ","").replace("\n","") == "") {
					req.path = ""
				} else {
					req.path = path
				}

				// Always targets the released build of the mini program.
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
			
				api.sendReq(req)
			} else {
				// No request is sent when the manifest lacks WX_APPID.
				Log.e("GETUI", "\u6ca1\u6709\u83b7\u53d6\u5230WX_APPID")
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	
	override fun onReceiveClientId(context: Context, clientid: String) {
		Log.e("GETUI", "onReceiveClientId -> " + "clientid = " + clientid)
	}
	
	override fun onReceiveOnlineState(context: Context, online: Boolean) {
	
	}
	
	override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
		val action = cmdMessage.action
		// 10009: 设置标签回执, 10006: 第三方回执
		if (action == 10009) {
			setTagResult(cmdMessage as SetTagCmdMessage)
		} else if (action == 10006) {
			val feedbackResult = cmdMessage as FeedbackCmdMessage
			val appid = feedbackResult.appid
			val taskId = feedbackResult.taskId
			val actionId = feedbackResult.actionId
			val result = feedbackResult.result
			val timestamp = feedbackResult.timeStamp
			val cid = feedbackResult.clientId
		}
	}
	
	/**
	 * Maps the tag-set result code to a string resource id, defaulting to the unknown-exception
	 * message for codes not listed.
	 */
	private fun setTagResult(setTagResult: SetTagCmdMessage) {
		val sn = setTagResult.sn
		val code = setTagResult.code
		var text: Int = R.string.add_tag_unknown_exception
		when (Integer.valueOf(code)) {
			0 -> text = R.string.add_tag_success
			
			20001 -> text = R.string.add_tag_error_count
			
			20002 -> text = R.string.add_tag_error_frequency
			
			20003 -> text = R.string.add_tag_error_repeat
			
			20004 -> text = R.string.add_tag_error_unbind
			
			20005 -> text = R.string.add_tag_unknown_exception
			
			20006 -> text = R.string.add_tag_error_null
			
			20008 -> text = R.string.add_tag_error_not_online
			
			20009 -> text = R.string.add_tag_error_black_list
			
			20010 -> text = R.string.add_tag_error_exceed
			
			else -> {
			}
		}
	}
	
	override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {}
	
	override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {}
}
