/*
 * Sends plain-text JMS messages to a named queue and holds six queue names, which Spring fills
 * from activeMQ.* property placeholders when the bean is created. The setters let those names be
 * replaced afterwards. Each Runnable in this package builds a JSON string, reads its queue name
 * through the matching getter and hands both to send, so one instance of this bean is shared by
 * all of them.
 */
package com.ralralia.amc.service.mq.producer.queue;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Component;

/**
 * 队列发送者类
 */
@Component("queueSender")
public class QueueSender {
	
	@Autowired
	private JmsTemplate jmsTemplate;
	
	@Value("${activeMQ.statisticsPublishCountQueueName}")
	private String statisticsPublishCountQueueName;
	
	@Value("${activeMQ.statisticsPlayCountQueueName}")
	private String statisticsPlayCountQueueName;
	
	@Value("${activeMQ.statisticsTopCountQueueName}")
	private String statisticsTopCountQueueName;
	
	@Value("${activeMQ.statisticsBallotQueueName}")
	private String statisticsBallotQueueName;
	
	@Value("${activeMQ.recommendPublishContentQueueName}")
	private String recommendPublishContentQueueName;
	

	@Value("${activeMQ.recommendPlayContentQueueName}")
	private String recommendPlayContentQueueName;
	
	/**
	 * JmsTemplate.send resolves queueName to a destination through the template's destination
	 * resolver and sends on the calling thread; any JmsException reaches the caller, which is why
	 * the Runnables wrap this call in a catch.
	 */
	public void send(String queueName, final String message){

		jmsTemplate.send(queueName, new MessageCreator() {
			
			@Override
			public Message createMessage(Session session) throws JMSException {
				
				// The template calls this creator with its own session; message is declared final
				// so this anonymous class can capture it, and the text is sent unchanged.
				return session.createTextMessage(message);
			}
		});
		
	}

	public String getStatisticsPublishCountQueueName() {
		return statisticsPublishCountQueueName;
	}

	public void setStatisticsPublishCountQueueName(
			final String statisticsPublishCountQueueName) {
		this.statisticsPublishCountQueueName = statisticsPublishCountQueueName;
	}

	public String getStatisticsPlayCountQueueName() {
		return statisticsPlayCountQueueName;
	}

	public void setStatisticsPlayCountQueueName(
			final String statisticsPlayCountQueueName) {
		this.statisticsPlayCountQueueName = statisticsPlayCountQueueName;
	}
	

	public String getStatisticsTopCountQueueName() {
		return statisticsTopCountQueueName;
	}

	public void setStatisticsTopCountQueueName(
			final String statisticsTopCountQueueName) {
		this.statisticsTopCountQueueName = statisticsTopCountQueueName;
	}
	
	public String getStatisticsBallotQueueName() {
		return statisticsBallotQueueName;
	}

	public void setStatisticsBallotQueueName(
			final String statisticsBallotQueueName) {
		this.statisticsBallotQueueName = statisticsBallotQueueName;
	}

	public String getRecommendPublishContentQueueName() {
		return recommendPublishContentQueueName;
	}

	public void setRecommendPublishContentQueueName(
			final String recommendPublishContentQueueName) {
		this.recommendPublishContentQueueName = recommendPublishContentQueueName;
	}

	public String getRecommendPlayContentQueueName() {
		return recommendPlayContentQueueName;
	}

	public void setRecommendPlayContentQueueName(
			final String recommendPlayContentQueueName) {
		this.recommendPlayContentQueueName = recommendPlayContentQueueName;
	}


	
	
}
