package stubs;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;

/**
 * Stand-in for the outside sign-in service: issues a token for a user name, signed with the program's
 * jwt.secret setting, the way the management endpoints read it ("Bearer " + token in the jwt.header header).
 * Run: java -cp target/app -Dloader.main=stubs.SignIn org.springframework.boot.loader.PropertiesLauncher USERNAME
 */
public class SignIn {

	public static String token(String userName) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = SignIn.class.getResourceAsStream("/application.properties")) {
			settings.load(in);
		}
		String secret = System.getProperty("jwt.secret", settings.getProperty("jwt.secret"));
		return Jwts.builder().setSubject(userName).setIssuedAt(new Date())
				.setExpiration(new Date(System.currentTimeMillis() + 12 * 3600 * 1000L))
				.signWith(SignatureAlgorithm.HS512, secret.getBytes(StandardCharsets.UTF_8)).compact();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(token(args[0]));
	}
}
