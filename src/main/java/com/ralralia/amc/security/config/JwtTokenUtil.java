package com.ralralia.amc.security.config;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Makes and reads the management tokens: HS512, signed with the secret setting jwt.secret, the user name
 * as subject, valid for twelve hours.
 */
@Component
public class JwtTokenUtil {

	@Value("${jwt.secret}")
	private String secret;

	private static final long EXPIRATION = 12 * 3600 * 1000L;

	public String generateToken(String username) {
		Date now = new Date();
		return Jwts.builder().setSubject(username).setIssuedAt(now).setExpiration(new Date(now.getTime() + EXPIRATION))
				.signWith(SignatureAlgorithm.HS512, secret.getBytes(StandardCharsets.UTF_8)).compact();
	}

	/**
	 * The user name of a valid token; a token that is expired, badly signed or malformed is refused
	 * with the parser's exception.
	 */
	public String getUsernameFromToken(String token) {
		Claims claims = Jwts.parser().setSigningKey(secret.getBytes(StandardCharsets.UTF_8)).parseClaimsJws(token).getBody();
		return claims.getSubject();
	}
}
