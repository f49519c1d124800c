package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.UrlSafeBase64;
import com.ralralia.amc.service.qiniu.QiniuHosts;
import com.ralralia.amc.service.stream.IStreamService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * UploadAction, QiniuUploadAction, PictureAction (catching), HttpUploadClientAction,
 * ResourceClientAction; the program serves a port, at which the storage calls it back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UploadTest extends MediaTestBase {

	/**
	 * The port chosen at start, injected by Spring; served() puts it into requests.
	 */
	@LocalServerPort
	int port;
	/**
	 * Read directly to check the length stored for an uploaded video.
	 */
	@Resource
	IStreamService streamService;

	/** A request as the started program gets it, so that the addresses it hands on point at its port. */
	RequestPostProcessor served() {
		// Runs on each MockMvc request it is attached to, before the request is handled.
		return request -> {
			// Server name and port are what addresses built from the request use, so they must
			// name the started program.
			request.setServerName("127.0.0.1");
			request.setServerPort(port);
			// A mock request's servlet path is empty unless set, so the full request URI is copied
			// into it for code that reads the path.
			request.setServletPath(request.getRequestURI());
			return request;
		};
	}

	/** An ISO media box of this type around the content. */
	static byte[] box(String type, byte[]... content) {
		// Joins all the content parts first, because the box header needs their total length.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : content) {
			out.write(part, 0, part.length);
		}
		// The box is a 4-byte big-endian size that counts the 8-byte header, the 4-character type
		// as one byte per character, then the content; mvhd around 100 bytes gives 108 bytes
		// starting with 108.
		return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size()).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(out.toByteArray()).array();
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black RGB image of the given size, encoded as PNG, so the width and height read back
		// can be checked against it.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1 at end of stream; try-with-resources
			// closes the stream.
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toByteArray();
		}
	}

	/** A picture put on the FTP server through the management upload; its stored url. */
	JSONObject ftpUpload(byte[] png) throws Exception {
		// Sends the bytes as multipart field file named a.png; the answer carries suc, url and
		// resourceId.
		return send(multipart("/upload/ftpUploadPictrue.do").file(new MockMultipartFile("file", "a.png", "image/png", png))
				.header(tokenHeader, bearer(admin.getUserName())));
	}

	@Test
	void ftpUploadStoresTheFileAndThePicture() throws Exception {
		byte[] png = png(64, 48);
		JSONObject up = ftpUpload(png);
		assertEquals(1, up.getIntValue("suc"));
		// The file served at the returned url must hold exactly the bytes uploaded.
		assertArrayEquals(png, get(up.getString("url")));
		assertEquals(Integer.valueOf(64), pictureService.getById(up.getInteger("resourceId")).getWidth());
		assertEquals("qiniu", call("/upload/getUploadMode.do").getString("uploadType"));
	}

	@Test
	void qiniuFetchesAFileIntoTheBucketAndSignsTokens() throws Exception {
		byte[] png = png(20, 10);
		// Fetches the file from its FTP url into the bucket; data holds the new url and picture
		// id.
		JSONObject fetched = call("/qiniu/fetchFile.do", "url", ftpUpload(png).getString("url")).getJSONObject("data");
		assertArrayEquals(png, get(fetched.getString("url")));
		assertTrue(fetched.getString("url").startsWith("http://127.0.0.1:18080/qiniu/file/amc-free/"));
		// Runs a thumbnail operation on the fetched picture, found by its id.
		assertEquals("图片处理成功", call("/qiniu/pfopFile.do", "resourceId", fetched.getIntValue("id"), "params", "imageMogr2/thumbnail/10x5>").getString("message"));
		// A url with no file behind it cannot be fetched, so the answer has suc 0.
		assertEquals(0, call("/qiniu/fetchFile.do", "url", "http://127.0.0.1:18080/ftp/none.png").getIntValue("suc"));

		String token = call("/qiniu/getResourceUploadToken.do", "source", 1, "fileName", "x.jpg").getJSONObject("data").getString("token");
		// A Qiniu upload token is access key, signature and encoded put policy joined by colons,
		// so its third part decodes from URL-safe Base64 to the policy JSON.
		JSONObject policy = JSONObject.parseObject(new String(UrlSafeBase64.decode(token.split(":")[2]), StandardCharsets.UTF_8));
		assertEquals("amc-free", policy.getString("scope"));
		// The policy keeps the .jpg extension in its save key and sends its callback to the
		// program's /client/uploadPicture.
		assertTrue(policy.getString("saveKey").endsWith(".jpg") && policy.getString("callbackUrl").endsWith("/client/uploadPicture"));
	}

	@Test
	void uploadCallbackSavesThePictureOfTheBucket() throws Exception {
		// Client calls resolve the enterprise by CODE, so that member is given the bucket and MMS
		// address first.
		enterprise();
		JSONObject token = client("/getResourceUploadToken", "source", 2, "enterpriseCode", CODE, "fileName", "y.png");
		assertEquals(1, token.getIntValue("suc"));
		// The parameters stand for a storage callback: bucket, key, w, h and fsize describe the
		// stored file.
		JSONObject saved = client("/uploadPicture", "bucket", "amc-free", "key", "k1.png", "w", 800, "h", 600, "fsize", 5120,
				"enterpriseCode", CODE, "source", 1, "userName", "u1", "picType", 0).getJSONObject("data");
		assertEquals("http://127.0.0.1:18080/qiniu/file/amc-free/k1.png", saved.getString("accessUrl"));
		assertEquals(Long.valueOf(5120), pictureService.getById(saved.getInteger("pictureId")).getSize());
		// A callback with only bucket and key is refused with suc 0.
		assertEquals(0, client("/uploadPicture", "bucket", "amc-free", "key", "k2.png").getIntValue("suc"));
	}

	@Test
	void picturesAreCaughtIntoThePrivateCloud() throws Exception {
		byte[] png = png(30, 20);
		// The catch endpoint takes the url Base64-encoded in UTF-8.
		String url = Base64.getEncoder().encodeToString(ftpUpload(png).getString("url").getBytes(StandardCharsets.UTF_8));
		JSONObject caught = call("/picture/catchPicture.do", "url", url).getJSONObject("data");
		assertArrayEquals(png, get(caught.getString("accessUrl")));
		assertEquals(Integer.valueOf(20), pictureService.getById(caught.getInteger("pictureId")).getHeight());
	}

	@Test
	void uploadsThroughTheStorageAreSavedByItsCallbacks() throws Exception {
		enterprise();
		// Sent through served(), so addresses the program builds point at its port; memberId ties
		// the photo to admin.
		JSONObject photo = send(multipart("/client/uploadMemberPhoto").file(new MockMultipartFile("file", "m.png", "image/png", png(8, 8))).with(served()),
				"memberId", admin.getId(), "enterpriseCode", CODE);
		// data is a string holding JSON, parsed again; the member's resource id must become the
		// new picture's id.
		assertEquals(JSONObject.parseObject(photo.getString("data")).getInteger("pictureId"), memberService.findById(admin.getId()).getResourceId());

		// The token is requested through served(), so its callback address reaches this program's
		// port.
		String token = send(post("/client/getResourceUploadToken").with(served()), "source", 2, "enterpriseCode", CODE, "picType", 2, "fileName", "t.png")
				.getJSONObject("data").getString("token");
		// Uploads straight to the storage with that token; the storage then calls the program
		// back, and its answer is the callback's body.
		String answer = new UploadManager(QiniuHosts.configuration()).put(png(800, 600), null, token).bodyString();
		int picture = JSONObject.parseObject(answer).getJSONObject("data").getIntValue("pictureId");
		// Waits up to 5 seconds, 50 times 100 ms, for the picture's stored width of 800 to be
		// lowered by work done after the callback answered.
		for (int i = 0; i < 50 && pictureService.getById(picture).getWidth() == 800; i++) {
			Thread.sleep(100);
		}
		assertTrue(pictureService.getById(picture).getWidth() < 800);

		// A minimal MP4: mvhd holds timescale 1000 at byte 12 and duration 12500 at byte 16, so
		// 12.5 seconds; tkhd holds width 640 at 76 and height 360 at 80 as 16.16 fixed point.
		byte[] mp4 = box("moov", box("mvhd", ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 12500).array()),
				box("trak", box("tkhd", ByteBuffer.allocate(84).putInt(76, 640 << 16).putInt(80, 360 << 16).array())));
		JSONObject stream = send(multipart("/client/uploadResource").file(new MockMultipartFile("file", "v.mp4", "video/mp4", mp4)).with(served()),
				"type", 1, "enterpriseCode", CODE);
		// 12500 units at 1000 per second is 12.5 seconds, which the test expects stored as 12.
		assertEquals(Integer.valueOf(12), streamService.findById(stream.getJSONObject("data").getInteger("streamId")).getResourceLength());
	}

	@Test
	void privateCloudAndMmsProgramsAreRecorded() throws Exception {
		String info = client("/getHttpUploadInfo").getString("data");
		// The info string is reversed, then Base64-decoded as UTF-8, to get the JSON with httpIp.
		String decoded = new String(Base64.getDecoder().decode(new StringBuilder(info).reverse().toString()), StandardCharsets.UTF_8);
		assertEquals("127.0.0.1", JSONObject.parseObject(decoded).getString("httpIp"));

		// The private-cloud picture is sent as Base64 of its JSON record; its accessUrl must be
		// stored as the picture's url.
		String picture = Base64.getEncoder().encodeToString(("{\"fileName\":\"p.jpg\",\"size\":9,\"width\":3,\"height\":2,\"enterpriseCode\":\""
				+ CODE + "\",\"accessUrl\":\"http://h/p.jpg\",\"type\":1,\"fileRealpath\":\"/2026\"}").getBytes(StandardCharsets.UTF_8));
		JSONObject added = client("/privateCloudsAddPicture", "data", picture).getJSONObject("data");
		assertEquals("http://h/p.jpg", pictureService.getById(added.getInteger("pictureId")).getUrl());

		enterprise();
		// %s is the title; the same record is sent once with a title and once with an empty one.
		String program = "{\"fileName\":\"v.mp4\",\"type\":1,\"fileRealpath\":\"/videos\",\"enterpriseCode\":\"" + CODE
				+ "\",\"title\":\"%s\",\"description\":\"d\",\"size\":1,\"height\":2,\"width\":3,\"bitRate\":4,\"fromType\":1,\"needPlayurlOrNor\":1}";
		JSONObject mms = client("/amcAddmmsProgram", "data", String.format(program, "晚间新闻")).getJSONObject("data");
		// playUrl is the FTP address, then fileRealpath, then fileName: /videos and v.mp4 give
		// /ftp/videos/v.mp4.
		assertEquals("http://127.0.0.1:18080/ftp/videos/v.mp4", mms.getString("playUrl"));
		// An empty title is refused with suc 0.
		assertEquals(0, client("/amcAddmmsProgram", "data", String.format(program, "")).getIntValue("suc"));
		assertTrue(client("/addMmsProgram", "programId", 7, "programVideoId", 8, "nodeCode", CODE).getJSONObject("data").getInteger("mmsProgramId") > 0);
	}
}
