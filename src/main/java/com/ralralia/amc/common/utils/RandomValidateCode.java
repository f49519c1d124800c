/*
 * Makes four-character captcha codes and draws them as PNG. The caller has to keep the code itself
 * for the later comparison.
 */
package com.ralralia.amc.common.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

/**
 * 图形验证码: createCode 生成4位验证码, writeImage 把它画成PNG写入响应
 */
public class RandomValidateCode {

	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	public static String createCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(ThreadLocalRandom.current().nextInt(CHARS.length())));
		}
		return code.toString();
	}

	public static void writeImage(String code, HttpServletResponse response) throws IOException {
		// The canvas is 80×26 pixels. The text at baseline y=21 with a 20-point bold font fits
		// four characters.
		BufferedImage image = new BufferedImage(80, 26, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 26);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
		g.setColor(Color.DARK_GRAY);
		g.drawString(code, 8, 21);
		g.dispose();
		// The headers are set before ImageIO writes, because the body stream is taken from the
		// response right after.
		response.setContentType("image/png");
		response.setHeader("Cache-Control", "no-cache");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
