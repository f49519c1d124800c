/*
 * Holds a queue name and a ready JSON string and, when run, hands both to QueueSender.send.
 */
package com.ralralia.amc.service.webCms;

import com.ralralia.amc.service.mq.producer.queue.QueueSender;

/**
 * 把组装好的json发送到CMS读取的ActiveMQ队列
 */
public class CmsCreateMsgThread implements Runnable {

	private final QueueSender queueSender;
	private final String queueName;
	private final String jsonStr;

	public CmsCreateMsgThread(QueueSender queueSender, String queueName, String jsonStr) {
		this.queueSender = queueSender;
		this.queueName = queueName;
		this.jsonStr = jsonStr;
	}

	@Override
	public void run() {
		// Sends jsonStr as given, without the empty check that ContentRunnable.send makes.
		queueSender.send(queueName, jsonStr);
	}
}
