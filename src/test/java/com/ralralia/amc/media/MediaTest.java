/*
 * Covers image texts with their spoken audio, uploaded streams and the video materials made from
 * them, video import from a library, and manuscripts pushed in by an outside system. The library
 * tests send catalogs and videos to a local stub over real HTTP with the file's own post helper,
 * then read them back through the management calls. The manuscript test signs each request with an
 * MD5 token built from the request's fields.
 */
package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.MD5andKL;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.baiduApi.BaiduAipService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * ImageTextAction, BaiduVideoAction, StreamAction, VideoImportAction,
 * VideoMaterialAction, AppBlendingSchemeClientAction, ResourceClientAction (streams).
 */
class MediaTest extends MediaTestBase {

	@Resource
	BaiduAipService baiduAipService;

	@Test
	void imageTextsAreSpokenIntoAudioFiles() throws Exception {
		Picture p = picture(tag + ".png");
		// The content is a single paragraph, so there is text to turn into audio.
		call("/imagetext/addImageText.do", "publishStatus", 0, "data", "{\"title\":\"" + tag + "\",\"recommendedResourceId\":" + p.getId()
				+ ",\"listResourceId\":" + p.getId() + ",\"content\":\"<p>春天来了</p>\",\"keywords\":\"春\"}");
		int id = imageTextId();
		// The detail endpoint takes a GET, so it is built by hand with the admin's token instead
		// of going through call.
		String detail = mvc.perform(get("/imagetext/getImageText.do").param("id", String.valueOf(id)).header(tokenHeader, bearer(admin.getUserName())))
				.andReturn().getResponse().getContentAsString();
		assertEquals(tag, JSONObject.parseObject(detail).getJSONObject("data").getString("title"));
		assertEquals(1, call("/imagetext/listImageText.do", "currentPage", 0, "pageSize", 1, "keywords", tag).getIntValue("suc"));

		JSONObject audio = client("/findBaiduAudioByContentId", "contentId", id).getJSONObject("data");
		// The play URL points at an .mp3 in the free bucket of the stub file server.
		assertTrue(audio.getString("playUrl").matches("http://127.0.0.1:18080/qiniu/file/amc-free/.*\\.mp3"));
		byte[] mp3 = UploadTest.get(audio.getString("playUrl"));
		// The audio length follows the text length: the byte count divided by 417 and then by 10,
		// with integer division, must equal the tag length plus 5, so a 20-character tag needs 25.
		assertEquals(tag.length() + 5, mp3.length / 417 / 10);
		assertEquals("传入id异常", client("/findBaiduAudioByContentId", "contentId", -1).getString("message"));
		// Content made only of markup yields no audio and returns null.
		assertEquals(null, baiduAipService.transTxt2AudioMp3ToQiniu("<br/>", 5, id));
	}

	@Test
	void imageTextsAreUpdatedWithoutReporterOrPictureIds() throws Exception {
		// Both picture ids are 0, so the image text has no pictures.
		call("/imagetext/addImageText.do", "publishStatus", 0, "data", "{\"title\":\"" + tag + "\",\"recommendedResourceId\":0,\"listResourceId\":0,\"content\":\"c\"}");
		int id = imageTextId();
		String update = "{\"id\":" + id + ",\"title\":\"" + tag + "\",\"recommendedResourceId\":0,\"listResourceId\":0,\"pictureIds\":\"\"";
		assertEquals(1, call("/imagetext/updateImageText.do", "data", update + "}").getIntValue("suc"));
		String detail = mvc.perform(get("/imagetext/getImageText.do").param("id", String.valueOf(id)).header(tokenHeader, bearer(admin.getUserName())))
				.andReturn().getResponse().getContentAsString();
		// The empty pictureIds sent in the update come back as an empty string; the response body
		// is the failure message.
		assertEquals("", JSONObject.parseObject(detail).getJSONObject("data").getString("pictureIds"), detail);
		// An explicit null reporterFreId must also be taken by the update.
		assertEquals(1, call("/imagetext/updateImageText.do", "data", update + ",\"reporterFreId\":null}").getIntValue("suc"));
	}

	int imageTextId() throws Exception {
		// Filtering on the title with the tag and a page size of 1 picks out the one image text
		// this test made.
		JSONArray list = JSONArray.parseArray(call("/imagetext/listImageText.do", "currentPage", 0, "pageSize", 1, "keywords", tag, "searchTitle", 1).getString("list"));
		return list.getJSONObject(0).getIntValue("id");
	}

	@Test
	void uploadedStreamsBecomeVideoMaterials() throws Exception {
		enterprise();
		// The upload callback returns the new stream's id under data.
		int stream = client("/uploadStream", "bucket", "amc-free", "key", tag + ".mp4", "fsize", 2048, "fname", "v.mp4", "duration", "12.5",
				"_type", 1, "enterpriseCode", CODE, "source", 1, "userName", tag, "nodeUserId", admin.getId(), "w", 640, "h", 360, "frameRate", "25/1")
				.getJSONObject("data").getIntValue("streamId");
		// The access URL is the stub file server's address for the uploaded key.
		assertEquals("http://127.0.0.1:18080/qiniu/file/amc-free/" + tag + ".mp4",
				client("/getStreamAccessUrlByStreamId", "streamId", stream).getJSONObject("data").getString("url"));
		Picture cover = picture(tag + ".jpg");
		assertEquals(1, call("/stream/saveStream.do", "data", "{\"streamId\":" + stream + ",\"title\":\"" + tag + "\",\"coverId\":" + cover.getId() + "}").getIntValue("suc"));
		// An empty data object is refused because streamId is missing.
		assertEquals("streamId 参数为空", call("/stream/saveStream.do", "data", "{}").getString("message"));
		String streams = call("/stream/listStreamByProperty.do", "currentPage", 0, "pageSize", 5, "type", 1).toString();
		// The list shows the saved cover and the saved title as sourceTitle.
		assertTrue(streams.contains(tag + ".jpg") && streams.contains("\"sourceTitle\":\"" + tag + "\""), streams);

		int material = call("/stream/addVideoMaterial.do", "data", "{\"title\":\"" + tag + "\",\"recommendedResourceId\":" + cover.getId() + ",\"listResourceId\":"
				+ cover.getId() + ",\"keywords\":\"k\",\"content\":\"c\",\"streamId\":" + stream + ",\"type\":0,\"materialType\":1}").getJSONObject("data").getIntValue("id");
		JSONObject got = call("/stream/getVideoMaterial.do", "id", material).getJSONObject("data");
		assertEquals(tag, got.getString("title"));
		assertTrue(got.toString().contains(tag + ".mp4"));
		assertEquals(1, call("/stream/listVideoMaterial.do", "currentPage", 0, "pageSize", 5, "sortType", 1, "sortOrder", 1, "keywords", tag).getIntValue("suc"));
		call("/stream/deleteVideoMaterial.do", "ids", material);
		assertEquals(0, call("/stream/getVideoMaterial.do", "id", material).getIntValue("suc"));
		call("/stream/deleteLogicById.do", "id", stream);
	}

	/**
	 * Posts a form over real HTTP and fails the test on any status other than 200.
	 */
	static void post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
	}

	@Test
	void videosAreImportedFromTheVideoLibrary() throws Exception {
		// The remainder keeps the catalog id to at most six digits; the sub-catalog id appends a
		// 1, so 4217 gives 42171.
		String catalog = String.valueOf(System.nanoTime() % 1000000);
		post("http://127.0.0.1:18080/sobey/catalog", "catalogId=" + catalog + "&parentId=0&catalogName=" + tag);
		post("http://127.0.0.1:18080/sobey/catalog", "catalogId=" + catalog + "1&parentId=" + catalog + "&catalogName=sub");
		post("http://127.0.0.1:18080/sobey/video", "catalogId=" + catalog + "&title=" + tag + "&programLength=30&imagePath=http://i/1.jpg"
				+ "&imageWidth=64&imageHeight=32&url=http://127.0.0.1:18080/ftp/videos/" + tag + ".mp4");
		// The sub-catalog shows up among the library's columns.
		assertTrue(call("/stream/getListColumns.do").getJSONArray("data").toString().contains("\"catalogName\":\"sub\""));
		JSONArray videos = call("/stream/getListVideos.do", "catalogPath", catalog, "keywords", tag, "pageNo", 0, "pageSize", 10).getJSONArray("data");
		assertEquals(30, videos.getJSONObject(0).getIntValue("programLength"));
		JSONObject detail = call("/stream/getVideoDetails.do", "videoId", videos.getJSONObject(0).getString("id")).getJSONObject("data");
		assertEquals("http://127.0.0.1:18080/ftp/videos/" + tag + ".mp4", detail.getJSONArray("videoList").getJSONObject(0).getJSONArray("bitStreams")
				.getJSONObject(0).getString("playURL"));
		// The detail read back is saved again with the tag as its title.
		detail.put("title", tag);
		assertEquals(1, call("/stream/saveVideoDetails.do", "data", detail.toJSONString()).getIntValue("suc"));
		// An unknown video id returns a message instead of data.
		assertEquals("未获取到内容", call("/stream/getVideoDetails.do", "videoId", "none").getString("message"));
	}

	@Test
	void blendedManuscriptsArePublishedAsImageTexts() throws Exception {
		// Two members are stored, with roles 1 and 2 and names ending in their role.
		for (int role = 1; role <= 2; role++) {
			Member m = new Member();
			m.setUserName(tag + role);
			m.setNickName(tag + role);
			m.setRole(role);
			m.setCreationTime(new java.util.Date());
			m.setUniqueCode("YOUR_NODE_CODE");
			memberService.addMember(m);
		}
		String time = "2026-01-02 03:04:05";
		// The author is the role 2 member, and the remainder keeps the outside id to at most eight
		// digits.
		JSONObject saved = client("/export/i/save", "id", System.nanoTime() % 100000000, "title", tag, "content", "正文", "author", tag + 2, "cateid", 0,
				"createTime", time, "token", MD5andKL.getMD5("vendor.example" + tag + "-" + time), "desc", "摘要", "isPublish", 1);
		int info = saved.getIntValue("infoid");
		// Reading back needs a token built from the prefix and the returned info id.
		JSONObject got = client("/export/i/getInfoById", "infoid", info, "token", MD5andKL.getMD5("vendor.example" + info)).getJSONObject("data");
		assertEquals("正文", got.getString("content"));
		// A token that doesn't match the fields is refused.
		assertEquals("token验证失败", client("/export/i/save", "id", 1, "title", tag, "createTime", time, "token", "x").getString("message"));
	}
}
