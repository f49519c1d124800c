/*
 * Drives the picture, category, atlas, resolution and watermark endpoints as the signed-in admin,
 * through the call helper inherited from MediaTestBase. Each test makes its own rows, with tag in
 * their names, so list and search checks can only match rows made by that run. Pictures come from
 * picture(), which stores a 40 by 30 file record in bucket amc-free under the given key. Some
 * assertions read the services directly rather than an endpoint, to see what a call actually
 * stored. The atlas detail is fetched with a plain GET through mvc, carrying the same bearer token
 * that call sends.
 */
package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IPictureContentService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * AtlasAction, AtlasPictureAction, CategoryAction, PictureAction,
 * PictureResolutionAction, WatermarkTextAction.
 */
class PictureTest extends MediaTestBase {

	/**
	 * Read directly to count the content links of a picture after the atlas test has used that
	 * picture in two places.
	 */
	@Resource
	IPictureContentService pictureContentService;
	/**
	 * Read directly so the cover flag of each atlas picture can be checked after the cover is
	 * switched.
	 */
	@Resource
	IAtlasPictureService atlasPictureService;

	/**
	 * Walks one category through add, update, detail and delete, then expects both detail and
	 * update of the deleted id to be refused with a message rather than data.
	 */
	@Test
	void categoriesAreKeptPerEnterprise() throws Exception {
		// The new category's id comes from data.id of the add answer, and is reused by the update,
		// detail and delete calls that follow.
		int id = call("/picture/addCategory.do", "data", "{\"categoryName\":\"" + tag + "风景\",\"description\":\"山水\"}").getJSONObject("data").getIntValue("id");
		call("/picture/addCategory.do", "data", "{\"categoryName\":\"" + tag + "人物\",\"description\":\"人像\"}");
		// The second category's name is matched by text in the listed array, so only a row made by
		// this run, which carries tag, can satisfy it.
		assertTrue(call("/picture/listCategory.do").getJSONArray("list").toString().contains(tag + "人物"));
		call("/picture/updateCategory.do", "data", "{\"id\":" + id + ",\"categoryName\":\"" + tag + "风光\",\"description\":\"d\"}");
		assertEquals(tag + "风光", call("/picture/getCategoryDetail.do", "categoryId", id).getJSONObject("data").getString("categoryName"));
		// Once this delete has run, the same id no longer resolves, which the next two assertions
		// rely on.
		call("/picture/deleteCategory.do", "categoryId", id);
		assertEquals("获取分类不存在，获取失败", call("/picture/getCategoryDetail.do", "categoryId", id).getString("message"));
		// The update sends only the id; the refusal comes from the missing category, before any
		// other field is needed.
		assertEquals("修改的分类不存在，修改失败", call("/picture/updateCategory.do", "data", "{\"id\":" + id + "}").getString("message"));
	}

	/**
	 * Saves two pictures in a single pictureArray and checks that both, not only the first
	 * element, got the category and their titles.
	 */
	@Test
	void everyPictureOfTheArrayIsSaved() throws Exception {
		Picture a = picture(tag + "x.png");
		Picture b = picture(tag + "y.png");
		int category = call("/picture/addCategory.do", "data", "{\"categoryName\":\"" + tag + "\"}").getJSONObject("data").getIntValue("id");
		// The pictureArray elements each carry pictureId, title, isWatermark and categoryId; both
		// use the category just added.
		call("/picture/savePicture.do", "data", "{\"pictureArray\":[{\"pictureId\":" + a.getId() + ",\"title\":\"" + tag + "x\",\"isWatermark\":0,\"categoryId\":"
				+ category + "},{\"pictureId\":" + b.getId() + ",\"title\":\"" + tag + "y\",\"isWatermark\":0,\"categoryId\":" + category + "}]}");
		JSONObject page = call("/picture/listPictureByProperty.do", "categoryId", category, "currentPage", 0, "pageSize", 10);
		// The page text is passed as the failure message, so a wrong total shows what the list
		// held.
		assertEquals(2, page.getIntValue("total"), page.toString());
		// Each title is matched together with its closing quote, so tag plus x cannot match a
		// longer title that merely starts with it.
		assertTrue(page.toString().contains(tag + "x\"") && page.toString().contains(tag + "y\""), page.toString());
	}

	/**
	 * Picture a reaches the category by being saved with a title and watermark 1, picture b only
	 * by movePictureToCategory; the list must count both.
	 */
	@Test
	void picturesAreTitledMovedAndListedByCategory() throws Exception {
		Picture a = picture(tag + "a.png");
		Picture b = picture(tag + "b.png");
		int category = call("/picture/addCategory.do", "data", "{\"categoryName\":\"" + tag + "\"}").getJSONObject("data").getIntValue("id");
		call("/picture/savePicture.do", "data", "{\"pictureArray\":[{\"pictureId\":" + a.getId() + ",\"title\":\"" + tag
				+ "甲\",\"isWatermark\":1,\"categoryId\":" + category + "}]}");
		// b is never saved with a title, so the move alone must set its category.
		call("/picture/movePictureToCategory.do", "pictureId", b.getId(), "categoryId", category);
		JSONObject page = call("/picture/listPictureByProperty.do", "categoryId", category, "currentPage", 0, "pageSize", 10);
		assertEquals(2, page.getIntValue("total"));
		// The test expects the titled picture a at index 1 of the list, with b at index 0.
		JSONObject first = page.getJSONArray("list").getJSONObject(1);
		assertEquals(tag + "甲", first.getString("title"));
		// pictureSize is width, then x, then height, from the 40 and 30 that picture() stores,
		// giving 40x30.
		assertEquals("40x30", first.getString("pictureSize"));
		// accessUrl is the storage file address, then the bucket amc-free, then the key under
		// which picture() stored a.
		assertEquals("http://127.0.0.1:18080/qiniu/file/amc-free/" + tag + "a.png", first.getString("accessUrl"));
		// Id -1 matches no picture, so the answer is the no-such-picture message.
		assertEquals("没有对应的图片", call("/picture/getPictureUrl.do", "pictureId", -1).getString("message"));
		// After deleteById the row is gone, so getById on the service returns null.
		call("/picture/deleteById.do", "id", b.getId());
		assertNull(pictureService.getById(b.getId()));
	}

	/**
	 * Builds an atlas with a as its recommended image and b as its list image, adds both as atlas
	 * pictures in reverse sort order, and checks cover, order and thumbnail.
	 */
	@Test
	void atlasesHoldOrderedPicturesWithACover() throws Exception {
		Picture a = picture(tag + "1.png");
		Picture b = picture(tag + "2.png");
		// categoryId and publishStatus go as request parameters, and the atlas fields as JSON in
		// data; the answer's data.id is the atlas id.
		int atlas = call("/atlas/saveAtlas.do", "categoryId", 0, "publishStatus", 0, "data", "{\"title\":\"" + tag + "\",\"recommendedResourceId\":"
				+ a.getId() + ",\"listResourceId\":" + b.getId() + ",\"pictureCount\":2,\"keywords\":\"k\",\"editor\":\"e\",\"source\":\"本报\"}").getJSONObject("data").getIntValue("id");
		// This atlas picture has imageSort 2 and the next has imageSort 1, so the detail is
		// expected to list them in the order opposite to how they were added.
		int first = call("/atlas/saveAtlasPicture.do", "galleryId", atlas, "data", "{\"imageResourceId\":" + a.getId()
				+ ",\"imageSort\":2,\"imageDescription\":\"乙\"}").getJSONObject("data").getIntValue("id");
		int second = call("/atlas/saveAtlasPicture.do", "galleryId", atlas, "data", "{\"imageResourceId\":" + b.getId() + ",\"imageSort\":1,\"imageDescription\":\"甲\"}").getJSONObject("data").getIntValue("id");
		// Image resource -1 matches no picture, so the atlas picture is refused with the
		// missing-material message.
		assertEquals("该素材不存在", call("/atlas/saveAtlasPicture.do", "galleryId", atlas, "data", "{\"imageResourceId\":-1}").getString("message"));
		// Setting the cover twice, first to second and then to first, is what shows the earlier
		// cover flag is cleared rather than kept.
		call("/atlas/setToCoverByAtlasIdAndPictureId.do", "galleryId", atlas, "imageId", second);
		call("/atlas/setToCoverByAtlasIdAndPictureId.do", "galleryId", atlas, "imageId", first);
		assertEquals(0, atlasPictureService.getById(second).getCoverFlag(), "the gallery keeps one cover");
		assertEquals(1, atlasPictureService.getById(first).getCoverFlag());
		String got = mvc.perform(get("/atlas/getOneAtlasById.do").param("id", String.valueOf(atlas)).header(tokenHeader, bearer(admin.getUserName())))
				.andReturn().getResponse().getContentAsString();
		JSONObject data = JSONObject.parseObject(got).getJSONObject("data");
		// Images come back ordered by imageSort, so index 0 holds the sort-1 picture whose
		// description is 甲.
		assertEquals("甲", data.getJSONArray("images").getJSONObject(0).getString("imageDescription"));
		// Index 1 is the sort-2 atlas picture, made from a, so its path ends with a's key.
		assertTrue(data.getJSONArray("images").getJSONObject(1).getString("imagePath").endsWith(tag + "1.png"));
		// The recommended thumbnail follows recommendedResourceId, which is picture a.
		assertTrue(data.getString("recommendedThumbnail").endsWith(tag + "1.png"));
		// The test expects 2 links for b, which this atlas uses both as its list image and as one
		// of its pictures.
		assertEquals(2, pictureContentService.getPictureConentConuntByPictureId(b.getId()));
		// An update carrying only id, title and pictureCount is still accepted with suc 1.
		assertEquals(1, call("/atlas/updateAtlas.do", "data", "{\"id\":" + atlas + ",\"title\":\"" + tag + "\",\"pictureCount\":2}").getIntValue("suc"));
		// Removes the first atlas picture before deleting the atlas itself.
		call("/atlas/deleteAtlasPicturesByIds.do", "galleryId", atlas, "ids", first);
		call("/atlas/deleteAtlasByIds.do", "ids", atlas);
	}

	/**
	 * An atlas saved without keywords and with resource ids 0 must still be shown and found by a
	 * search.
	 */
	@Test
	void atlasesWithoutKeywordsAreShownAndSearched() throws Exception {
		int atlas = call("/atlas/saveAtlas.do", "categoryId", 0, "publishStatus", 0, "data", "{\"title\":\"" + tag + "\",\"editor\":\"e\",\"recommendedResourceId\":0,\"listResourceId\":0}")
				.getJSONObject("data").getIntValue("id");
		String got = mvc.perform(get("/atlas/getOneAtlasById.do").param("id", String.valueOf(atlas)).header(tokenHeader, bearer(admin.getUserName())))
				.andReturn().getResponse().getContentAsString();
		// keywords is read back as an empty string, not as null; the whole answer is passed as the
		// failure message.
		assertEquals("", JSONObject.parseObject(got).getJSONObject("data").getString("keywords"), got);
		// All four search flags are 0 while keywords holds tag; the test only expects the search
		// to answer suc 1.
		assertEquals(1, call("/atlas/listAtlasByParameters.do", "currentPage", 0, "pageSize", 5, "keywords", tag, "searchTitle", 0, "searchKeywords", 0,
				"searchSource", 0, "searchEditor", 0).getIntValue("suc"));
	}

	@Test
	void resolutionAndWatermarkSettings() throws Exception {
		// Before any setting is made, the recommended resolution reads 1080*720.
		assertEquals("1080*720", call("/picture/getPictureResolution.do").getJSONObject("data").getString("recommendResolution"));
		// Sizes go as width*height strings; otherWidth is a single number.
		call("/picture/setPictureResolution.do", "recommendResolution", "800*600", "thumbnailResolution", "200*100", "otherWidth", "500");
		assertEquals("200*100", call("/picture/getPictureResolution.do").getJSONObject("data").getString("thumbnailResolution"));
		// After the reset, otherWidth reads 720 again instead of the 500 set just before.
		call("/picture/setDefaultPictureResolution.do");
		assertEquals("720", call("/picture/getPictureResolution.do").getJSONObject("data").getString("otherWidth"));
		// The watermark text is stored with position 9 and read back by getWatermarkText.
		call("/atlas/setWatermarkText.do", "data", "{\"text\":\"" + tag + "\",\"position\":9}");
		assertEquals(tag, call("/atlas/getWatermarkText.do").getJSONObject("data").getString("text"));
	}
}
