package com.ralralia.amc.security.config;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Reads the tokens that the sign-in service issues: HS512, signed with the secret setting jwt.secret,
 * the user name as subject.
 */
@Component
public class JwtTokenUtil {

	@Value("${jwt.secret}")
	private String secret;

	/**
	 * The user name of a valid token; a token that is expired, badly signed or malformed is refused
	 * with the parser's exception.
	 */
	public String getUsernameFromToken(String token) {
		Claims claims = Jwts.parser().setSigningKey(secret.getBytes(StandardCharsets.UTF_8)).parseClaimsJws(token).getBody();
		return claims.getSubject();
	}
}
