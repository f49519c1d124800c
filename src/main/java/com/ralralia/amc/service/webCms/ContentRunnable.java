/*
 * Captures the column, date range and paging of one task at construction. run asks
 * IWebCmsService.contentNewPubJson for the JSON and sends it to the queue named by a property key.
 * The fields and send are protected so subclasses can send other JSON to other queues.
 */
package com.ralralia.amc.service.webCms;

import com.ralralia.amc.common.utils.PropertiesUtil;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;

/**
 * 组装一个栏目一页的普通稿件，发送到稿件队列
 */
public class ContentRunnable implements Runnable {

	protected final QueueSender queueSender;
	protected final String type;
	protected final Integer columnId;
	protected final Integer contentType;
	protected final String columnName;
	protected final String startDate;
	protected final String endDate;
	protected final Integer pageNo;
	protected final Integer pageSize;
	protected final IWebCmsService webCmsService;

	public ContentRunnable(QueueSender queueSender, String type, Integer columnId, Integer contentType, String columnName,
			String startDate, String endDate, Integer pageNo, Integer pageSize, IWebCmsService webCmsService) {
		this.queueSender = queueSender;
		this.type = type;
		this.columnId = columnId;
		this.contentType = contentType;
		this.columnName = columnName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.webCmsService = webCmsService;
	}

	@Override
	public void run() {
		// The first argument is a property key; PropertiesUtil resolves it to the real queue name
		// on each send.
		send("activeMQ.sendToCmsNewsGalleryDiscloseVideoQueueName",
				webCmsService.contentNewPubJson(type, columnId, columnName, contentType, startDate, endDate, pageNo, pageSize));
	}

	protected void send(String queueNameKey, String jsonStr) {
		// null, "" and "{}" mean nothing to publish and are dropped without any log.
		if (null != jsonStr && !"".equals(jsonStr) && !"{}".equals(jsonStr)) {
			queueSender.send(PropertiesUtil.getInstance().getString(queueNameKey), jsonStr);
		}
	}
}
