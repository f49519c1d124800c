/*
 * Wraps a RedisTemplate with Object keys and values. It offers plain get, set with or without a
 * timeout, delete and increment, key search by prefix, single-field hash operations, and key
 * building by joining parts.
 */
package com.ralralia.amc.service.redis;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * The Redis cache: values by key, with an optional timeout in seconds, and hashes.
 */
@Service
public class RedisService {

	@Resource
	private RedisTemplate<Object, Object> redisTemplate;

	public Object get(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	public boolean exists(String key) {
		// hasKey can return null, which counts as false here.
		return Boolean.TRUE.equals(redisTemplate.hasKey(key));
	}

	public void set(String key, Object value) {
		redisTemplate.opsForValue().set(key, value);
	}

	public void set(String key, Object value, Long expireSeconds) {
		// expireSeconds is unboxed, so passing null throws NullPointerException.
		redisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
	}

	public void remove(String key) {
		redisTemplate.delete(key);
	}

	/**
	 * Returns the value after adding delta; Redis starts a missing key from 0.
	 */
	public Long increment(String key, long delta) {
		return redisTemplate.opsForValue().increment(key, delta);
	}

	/**
	 * The keys that begin with the prefix.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Set<String> getPrefixkeys(String prefix) {
		// Uses the KEYS pattern prefix*, which Redis evaluates over the whole keyspace. A * inside
		// the prefix also acts as a wildcard.
		return (Set) redisTemplate.keys(prefix + "*");
	}

	public void hmSet(String key, String field, Object value) {
		redisTemplate.opsForHash().put(key, field, value);
	}

	public boolean hmExists(String key, String field) {
		return redisTemplate.opsForHash().hasKey(key, field);
	}

	public void hmRemove(String key, String field) {
		redisTemplate.opsForHash().delete(key, field);
	}

	/**
	 * Returns the key unchanged.
	 */
	public String makeKey(String key) {
		return key;
	}

	/**
	 * The parts joined by the separator, e.g. makeKey("_", "image_text", 3, 1) gives "image_text_3_1".
	 */
	public String makeKey(String separator, Object... parts) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// The separator goes before every part except the first. No parts give "", and a null
			// part appears as "null".
			key.append(i > 0 ? separator : "").append(parts[i]);
		}
		return key.toString();
	}
}
