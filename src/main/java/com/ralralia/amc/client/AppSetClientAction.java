/*
 * Serves an enterprise's app home-page settings and its published button lists through two POST
 * endpoints, selected by nodeCode. Both wrap their JSON with CORSUtil.getResult, using status 1 on
 * success and status 0 after a caught exception. getHomePageSet reads AppSet rows whose
 * backgroundPic and homeButton fields hold JSON array strings and keeps only the entries with
 * isUsed equal to 1. It joins these with the type 1 published buttons and, for one fixed nodeCode,
 * the type 2 buttons. listButton returns the published buttons of whatever type is asked for,
 * using the same per-button fields.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.appSet.AppButton;
import com.ralralia.amc.model.appSet.AppSet;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.appSet.IAppSetService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "企业APPClientController", tags = { "企业APPClientAction"})
@Controller
public class AppSetClientAction {

	@Resource
	private IAppSetService appSetService;
	@Resource
	private IAppButtonService appButtonService;

	@ApiOperation(value = "153获取app设置", notes = "153获取app设置")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "nodeCode", value = "企业Code"),
			@ApiImplicitParam(name = "callback", value = "回调") })
	@RequestMapping(value = "/getHomePageSet", method = RequestMethod.POST)
	@ResponseBody
	public String getHomePageSet(String nodeCode, String callback) {
		JSONObject result = new JSONObject();
		try {
			// resJson is a single object shared across the loop, so with several AppSet rows each
			// row overwrites the same keys and only the last row's values remain; with no rows it
			// stays an empty object.
			JSONObject resJson = new JSONObject();
			List<AppSet> appSetList = appSetService.listAppSetByCode(nodeCode);
			if (appSetList.size()>0) {
				for (AppSet appSet : appSetList) {
					resJson.put("id", appSet.getId());
					
					// Each used background entry overwrites picId and picUrl, so if two entries
					// have isUsed equal to 1, the later one in the array is returned.
					JSONObject backgroundPicResJson = new JSONObject();
					String backgroundPic = appSet.getBackgroundPic();
					JSONArray backgroundPicArray = JSONArray.parseArray(backgroundPic);
					for (int i = 0; i < backgroundPicArray.size(); i++) {
						JSONObject backgroundPicJson = (JSONObject)backgroundPicArray.get(i);
						// getInteger yields an Integer that is unboxed here, so an entry without
						// isUsed throws and the request ends with the failure reply.
						int isUsed = backgroundPicJson.getInteger("isUsed");
						if (isUsed==1) {
							backgroundPicResJson.put("picId", backgroundPicJson.getInteger("picId"));
							backgroundPicResJson.put("picUrl", backgroundPicJson.getString("picUrl"));
						}
					}
					resJson.put("backgroundPic", backgroundPicResJson);
					
					// Unlike the background picture, every used button is kept, in array order,
					// with six of its fields copied.
					JSONArray homeButtonResArray = new JSONArray();
					String homeButton = appSet.getHomeButton();
					JSONArray homeButtonArray = JSONArray.parseArray(homeButton);
					for (int i = 0; i < homeButtonArray.size(); i++) {
						JSONObject homeButtonJson = (JSONObject)homeButtonArray.get(i);
						int isUsed = homeButtonJson.getInteger("isUsed");
						if (isUsed==1) {
							JSONObject homeButtonResJson = new JSONObject();
							homeButtonResJson.put("name", homeButtonJson.getString("name"));
							homeButtonResJson.put("buttonCode", homeButtonJson.getString("buttonCode"));
							homeButtonResJson.put("picUrl", homeButtonJson.getString("picUrl"));
							homeButtonResJson.put("picId", homeButtonJson.getInteger("picId"));
							homeButtonResJson.put("picClickedUrl", homeButtonJson.getString("picClickedUrl"));
							homeButtonResJson.put("picClickedId", homeButtonJson.getInteger("picClickedId"));
							homeButtonResArray.add(homeButtonResJson);
						}
					}
					resJson.put("homeButton", homeButtonResArray);
					
					resJson.put("theme", appSet.getTheme());
				}
			}
			// Type 1 is the home navigation button list, as listButton's parameter description
			// states.
			List<AppButton> appButtonList = appButtonService.listPulishButton(1, nodeCode);
			JSONArray homepageButtonArr = new JSONArray();
			for (AppButton appButton : appButtonList) {
				JSONObject json = new JSONObject();
				json.put("id", appButton.getId());
				json.put("name", appButton.getName());
				json.put("buttonCode", appButton.getButtonCode());
				json.put("type", appButton.getType());
				json.put("picUrl", appButton.getPicUrl());
				json.put("picId", appButton.getPicId());
				homepageButtonArr.add(json);
			}
			JSONArray researchButtonArr = new JSONArray();
			// Only this one fixed nodeCode gets type 2 buttons; every other code gets an empty
			// array, so the researchButtonList key is still present.
			if ("89e1e38b-0137-4928-a40c-a6f72954baca".equals(nodeCode)) {
				List<AppButton> appResearchButtonList = appButtonService.listPulishButton(2, nodeCode);
				for (AppButton appResearchButton :appResearchButtonList) {
					JSONObject json = new JSONObject();
					json.put("id", appResearchButton.getId());
					json.put("name", appResearchButton.getName());
					json.put("buttonCode", appResearchButton.getButtonCode());
					json.put("type", appResearchButton.getType());
					json.put("picUrl", appResearchButton.getPicUrl());
					json.put("picId", appResearchButton.getPicId());
					researchButtonArr.add(json);
				}
			}
			// The three keys are put only after all lookups have succeeded, so a failure before
			// this point returns an empty result.
			result.put("appSet", resJson);
			result.put("homepageButtonList", homepageButtonArr);
			result.put("researchButtonList", researchButtonArr);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result passed here is usually empty, because an exception raised earlier skips the
		// puts above.
		return CORSUtil.getResult(0, "获取异常", result, callback);
	}
	
	@ApiOperation(value = "获取按钮", notes = "获取按钮")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "type", value = "1.主页导航按钮  2.发现按钮"),
			@ApiImplicitParam(name = "nodeCode", value = "企业CODE"),
			@ApiImplicitParam(name = "callback", value = "回调") })
	@RequestMapping(value = "/listButton", method = RequestMethod.POST)
	@ResponseBody
	public String listButton(int type,String nodeCode, String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray  jsonArr = new JSONArray ();
			// type is passed to the service without checks; per the API description, 1 means home
			// navigation and 2 means discovery buttons.
			List<AppButton> appButtonList = appButtonService.listPulishButton(type, nodeCode);
			for (AppButton appButton : appButtonList) {
				JSONObject json = new JSONObject();
				json.put("id", appButton.getId());
				json.put("name", appButton.getName());
				json.put("buttonCode", appButton.getButtonCode());
				json.put("picUrl", appButton.getPicUrl());
				json.put("picId", appButton.getPicId());
				json.put("type", appButton.getType());
				jsonArr.add(json);
			}
			// The buttons are nested under a list key rather than returned as a bare array.
			result.put("list", jsonArr);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} catch (Exception e) {
			// As in getHomePageSet, the exception is only printed and the status 0 reply carries
			// an empty result object.
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "获取异常", result, callback);
	}
	
	
}
