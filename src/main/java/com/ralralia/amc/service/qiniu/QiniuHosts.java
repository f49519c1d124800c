package com.ralralia.amc.service.qiniu;

import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The Qiniu addresses of the settings qiniu.up.url, qiniu.io.url, qiniu.rs.url, qiniu.api.url and
 * qiniu.fusion.url, and the SDK configuration that sends its uploads and processing calls there.
 */
@Component
public class QiniuHosts {

	private static String upUrl;
	private static String ioUrl;
	private static String rsUrl;
	private static String apiUrl;
	private static String fusionUrl;

	public QiniuHosts(@Value("${qiniu.up.url}") String up, @Value("${qiniu.io.url}") String io,
			@Value("${qiniu.rs.url}") String rs, @Value("${qiniu.api.url}") String api,
			@Value("${qiniu.fusion.url}") String fusion) {
		upUrl = up;
		ioUrl = io;
		rsUrl = rs;
		apiUrl = api;
		fusionUrl = fusion;
	}

	public static String ioUrl() {
		return ioUrl;
	}

	public static String rsUrl() {
		return rsUrl;
	}

	public static String apiUrl() {
		return apiUrl;
	}

	public static String fusionUrl() {
		return fusionUrl;
	}

	/** A configuration whose region is the hosts of the settings. */
	public static Configuration configuration() {
		Region region = new Region.Builder().srcUpHost(host(upUrl)).accUpHost(host(upUrl)).iovipHost(host(ioUrl))
				.rsHost(host(rsUrl)).rsfHost(host(rsUrl)).apiHost(host(apiUrl)).build();
		Configuration configuration = new Configuration(region);
		configuration.useHttpsDomains = upUrl.startsWith("https://");
		return configuration;
	}

	private static String host(String url) {
		return url.substring(url.indexOf("://") + 3);
	}
}
