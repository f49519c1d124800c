/*
 * Reuses ContentRunnable's fields and send and changes only run: the payload comes from the
 * eight-argument publicStatusSpecialAdd and goes to the topic queue property.
 */
package com.ralralia.amc.service.webCms;

import com.ralralia.amc.service.mq.producer.queue.QueueSender;

/**
 * 组装一个栏目下的一个专题，发送到专题队列
 */
public class SpecialRunnable extends ContentRunnable {

	public SpecialRunnable(QueueSender queueSender, String type, Integer columnId, Integer contentType, String columnName,
			String startDate, String endDate, Integer pageNo, Integer pageSize, IWebCmsService webCmsService) {
		// ContentRunnable keeps all ten values, and run reads them back as inherited fields.
		super(queueSender, type, columnId, contentType, columnName, startDate, endDate, pageNo, pageSize, webCmsService);
	}

	@Override
	public void run() {
		send("activeMQ.sendToCmsTopicQueueName",
				webCmsService.publicStatusSpecialAdd(type, columnId, columnName, contentType, startDate, endDate, pageNo, pageSize));
	}
}
