/*
 * Builds the JMS sending stack from the spring.activemq and spring.jms properties. A broker
 * connection factory with credentials is wrapped in a connection pool, which is wrapped again in a
 * session-caching factory, and that factory backs the JmsTemplate used to send messages. Each
 * @Bean method calls the one below it directly; because the class is a full @Configuration, those
 * calls return the container's single instance rather than new factories. Every property is
 * injected without a default, so a missing key stops startup.
 */
package com.ralralia.amc.config.activemq;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * Activemq 服务  配置类
 **/
@Configuration
public class MqSenderConfig {

    @Value("${spring.activemq.user}")
    private String usrName;

    @Value("${spring.activemq.password}")
    private String password;

    @Value("${spring.activemq.broker-url}")
    private String brokerUrl;

    @Value("${spring.activemq.pool.max-connections}")
    private Integer maxConnections;

    @Value("${spring.activemq.pool.maximum-active-session-per-connection}")
    private Integer maximumActiveSessionPerConnection;

    @Value("${spring.activemq.idle-timeout}")
    private Integer idleTimeout;

    @Value("${spring.jms.pub-sub-domain}")
    private Boolean pubSubDomain;


    @Bean
    public ActiveMQConnectionFactory connectionFactory(){
        return new ActiveMQConnectionFactory(usrName, password, brokerUrl);
    }

    @Bean
    public PooledConnectionFactory pooledConnectionFactory() {
        // The pool properties cap the number of connections and the active sessions per
        // connection.
        PooledConnectionFactory poolConnectionFactory = new PooledConnectionFactory(connectionFactory());
        poolConnectionFactory.setMaxConnections(maxConnections);
        poolConnectionFactory.setMaximumActiveSessionPerConnection(maximumActiveSessionPerConnection);
        poolConnectionFactory.setIdleTimeout(idleTimeout);
        return poolConnectionFactory;
    }


    @Bean
    public CachingConnectionFactory cachingConnectionFactory(){
        CachingConnectionFactory cConnectionFactory = new CachingConnectionFactory(pooledConnectionFactory());
        // Up to 100 sessions are cached for reuse across sends instead of being opened per send.
        cConnectionFactory.setSessionCacheSize(100);
        return cConnectionFactory;
    }

    @Bean
    public JmsTemplate jmsTemplate(){
        JmsTemplate jmsTemplate = new JmsTemplate(cachingConnectionFactory());
        // When true, the template resolves destination names as topics; when false, as queues.
        jmsTemplate.setPubSubDomain(pubSubDomain);
        return jmsTemplate;
    }

}
