package com.ralralia.amc.config;

import org.apache.activemq.broker.BrokerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The embedded ActiveMQ broker that MqSenderConfig's connections reach over vm://, kept up for the
 * program's life; the consumers of its queues are other programs, which reach it at activeMQ.connector.
 */
@Configuration
public class BrokerConfig {

	@Bean(initMethod = "start", destroyMethod = "stop")
	public BrokerService broker(@Value("${activeMQ.brokerName}") String brokerName, @Value("${activeMQ.connector}") String connector) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName(brokerName);
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(connector);
		return broker;
	}
}
