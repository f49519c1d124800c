/*
 * Declares beans for the stores other than the relational one. Each bean gets its address from
 * settings.
 */
package com.ralralia.amc.config;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The other stores: the driver's legacy DB handle that the MongoDB aggregations use (MongoTemplate
 * itself comes from spring.data.mongodb), Redis with plain-text keys, and the Elasticsearch client.
 */
@Configuration
public class StoreConfig {

	/**
	 * getDB is deprecated in the driver, so the warning is suppressed on purpose here.
	 */
	@Bean
	@SuppressWarnings("deprecation")
	public DB mongoDB(MongoClient mongoClient, @Value("${spring.data.mongodb.database}") String database) {
		// The database name is the same spring.data.mongodb.database setting that MongoTemplate
		// uses, so both talk to one database.
		return mongoClient.getDB(database);
	}

	/**
	 * Only keys and hash keys use plain strings. Values keep RedisTemplate's default JDK
	 * serialization, so stored values are binary and readable only by Java clients.
	 */
	@Bean
	public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
		RedisTemplate<Object, Object> template = new RedisTemplate<Object, Object>();
		template.setConnectionFactory(connectionFactory);
		template.setKeySerializer(new StringRedisSerializer());
		template.setHashKeySerializer(new StringRedisSerializer());
		return template;
	}

	/**
	 * close on shutdown releases the client's connection pool. The scheme is fixed to plain http.
	 */
	@Bean(destroyMethod = "close")
	public RestHighLevelClient restHighLevelClient(@Value("${es.host}") String host, @Value("${es.port}") int port) {
		return new RestHighLevelClient(RestClient.builder(new HttpHost(host, port, "http")));
	}
}
