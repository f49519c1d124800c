package com.ralralia.amc;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import stubs.SignIn;
import stubs.StandIns;

/**
 * The started program for the tests: the whole application context with MariaDB and Redis (bin/services),
 * the stand-ins of stubs/ in this process, and MockMvc on its endpoints.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AmcTestBase {

	static {
		System.setProperty("spring.data.mongodb.port", String.valueOf(StandIns.startMongo()));
		try {
			StandIns.startHttp();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected MockMvc mvc;

	@Value("${jwt.header}")
	protected String tokenHeader;

	/**
	 * The jwt header value of a management call by this user, as the sign-in service issues it.
	 */
	protected String bearer(String userName) throws Exception {
		return "Bearer " + SignIn.token(userName);
	}
}
