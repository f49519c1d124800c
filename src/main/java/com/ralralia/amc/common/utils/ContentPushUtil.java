/*
 * Assembles JPush payloads addressed to all devices or to a set of aliases. The builders only
 * construct PushPayload objects and send nothing. The push host is written into the process-wide
 * ClientConfig singleton when Spring injects this component, so the setting is global rather than
 * per instance.
 */
package com.ralralia.amc.common.utils;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import cn.jiguang.common.ClientConfig;
import cn.jpush.api.push.model.Message;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.notification.AndroidNotification;
import cn.jpush.api.push.model.notification.IosAlert;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;

/**
 * 极光推送消息体的组装。推送服务地址取设置jpush.push.host（ClientConfig全局生效）。
 */
@Component
public class ContentPushUtil {

	/**
	 * Spring calls this setter with the property value at startup. Nothing is kept on the
	 * component itself.
	 */
	@Value("${jpush.push.host}")
	public void setPushHost(String pushHost) {
		ClientConfig.getInstance().setPushHostName(pushHost);
	}

	/** 安卓全体推送：标题title，内容alert */
	public static PushPayload buildPushObject_android_tag_alertWithTitle(String title, String alert, Map<String, String> extras) {
		// Android only: alert is the notification text, title is its heading, and extras travel
		// with the notification.
		return PushPayload.newBuilder().setPlatform(Platform.android()).setAudience(Audience.all())
				.setNotification(Notification.android(alert, title, extras)).build();
	}

	/** iOS全体推送：提示内容为标题 */
	public static PushPayload buildPushObject_ios_tagAnd_alertWithExtrasAndMessage(String title, Map<String, String> extras) {
		return buildIos(title, extras);
	}

	/** iOS全体推送：提示带标题与副标题 */
	public static PushPayload buildPushObject_ios_tagAnd_alertWithExtrasAndMessage(String title, String subTitle, Map<String, String> extras) {
		// The subTitle argument is passed as the alert body, and the alert's subtitle is left
		// null.
		return buildIos(IosAlert.newBuilder().setTitleAndBody(title, null, subTitle).build(), extras);
	}

	/**
	 * alert is either a plain String or an IosAlert. Each push raises the app badge by one.
	 */
	private static PushPayload buildIos(Object alert, Map<String, String> extras) {
		return PushPayload.newBuilder().setPlatform(Platform.ios()).setAudience(Audience.all())
				.setNotification(Notification.newBuilder()
						.addPlatformNotification(IosNotification.newBuilder().setAlert(alert).incrBadge(1).addExtras(extras).build())
						.build())
				.build();
	}

	/** 安卓与iOS推送通知和自定义消息：alias为null时推送全体，否则只推送这些别名 */
	public static PushPayload buildPushObject_all_tagAnd_alertWithExtrasAndMessage(String title, String text, Map<String, String> extras, Set<String> alias) {
		// Carries both a notification, whose shared alert is text, and a custom message with the
		// same title, text and extras. The iOS part raises the badge by one.
		return PushPayload.newBuilder().setPlatform(Platform.android_ios())
				.setAudience(alias == null ? Audience.all() : Audience.alias(alias))
				.setNotification(Notification.newBuilder().setAlert(text)
						.addPlatformNotification(AndroidNotification.newBuilder().setTitle(title).addExtras(extras).build())
						.addPlatformNotification(IosNotification.newBuilder().incrBadge(1).addExtras(extras).build())
						.build())
				.setMessage(Message.newBuilder().setTitle(title).setMsgContent(text).addExtras(extras).build())
				.build();
	}
}
