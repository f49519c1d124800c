/*
 * Boots the full application on a random port with the client token check turned on and its own
 * in-VM broker name. It then posts to one client endpoint over real HTTP, sending token,
 * requestTime and deviceId headers. It checks the suc code for a wrong token, a stale time, an
 * empty token and a correct token.
 */
package com.ralralia.amc.start;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.common.utils.MD5andKL;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/** With the check on, a /client call needs a token made from the salt, the time and the device id. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"client.api.token.isCheck=true", "activeMQ.brokerName=amcFilterTest",
		"spring.activemq.broker-url=vm://amcFilterTest?create=false"})
class ClientTokenFilterTest extends AmcTestBase {

	@LocalServerPort
	private int port;

	// Each call builds a new TestRestTemplate and posts an empty body carrying only the three
	// headers. The reply is parsed as JSON whatever its HTTP status.
	private JSONObject call(String token, long requestTime) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("token", token);
		headers.set("requestTime", String.valueOf(requestTime));
		headers.set("deviceId", "device-1");
		String body = new TestRestTemplate().postForObject("http://127.0.0.1:" + port + "/client/listHotSearchWord?pageNo=0&pageSize=10",
				new HttpEntity<String>(headers), String.class);
		return JSONObject.parseObject(body);
	}

	@Test
	void badTokensAreRefusedAndAGoodOnePasses() {
		long now = System.currentTimeMillis();
		// The token is MD5("device-1$" + MD5("amc-local-salt$" + now) + "$" + now). Both the
		// device id and the time must match the headers sent, and the salt must match the one the
		// filter uses.
		String good = MD5andKL.getMD5("device-1$" + MD5andKL.getMD5("amc-local-salt$" + now) + "$" + now);
		assertEquals(4, call("bad", now).getIntValue("suc"));
		// This is the valid token, but with a requestTime one minute older than the time it was
		// built from. The expected code is 3, not the 4 given for a wrong token.
		assertEquals(3, call(good, now - 60000).getIntValue("suc"));
		assertEquals(0, call("", now).getIntValue("suc"));
		JSONObject passed = call(good, now);
		assertEquals(1, passed.getIntValue("suc"), passed.toString());
		// A successful call also has to reach the controller. The test database is expected to
		// hold no hot search words, so the total is 0.
		assertEquals(0, passed.getJSONObject("data").getIntValue("total"));
	}
}
