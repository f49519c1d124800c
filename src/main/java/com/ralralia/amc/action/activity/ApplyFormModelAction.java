/*
 * Serves four POST endpoints that manage the custom application forms of an activity
 * (ApplyFormModel) and the per-field rows attached to each form (ApplyFormExt). The list and get
 * endpoints read through the model and field services and turn rows into JSON: file rows become
 * the single videoUpload and imagUpload objects, and all other rows go into a custom array. The
 * update and delete endpoints first resolve the caller from the JWT, check the login role and
 * check activity ownership through isActivityOwner. They then write through the same services and
 * record an operating log. Every endpoint returns a JSON string carrying suc 1 or 0, and catches
 * every exception into a suc 0 reply rather than an HTTP error.
 */
package com.ralralia.amc.action.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormExtService;
import com.ralralia.amc.service.activity.IApplyFormModelService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 参选表格模型
 * 
 */
@Api(value = "参选表格模型Controller", tags = { "参选表格模型Action" })
@Controller
public class ApplyFormModelAction {

	private final static Logger log = LoggerFactory.getLogger(ApplyFormModelAction.class);

	// Stores and loads the individual field rows that belong to a form model; used by every
	// endpoint except the list.
	@Resource
	private IApplyFormExtService applyFormExtService;
	
	// Loads, saves, updates and deletes the form models themselves.
	@Resource
	private IApplyFormModelService applyFormModelService;

	// Used only by the update endpoint to load the activity that the ownership check runs against.
	@Resource
	private IActivityService activityService;

	// Receives one log entry after each successful update or delete.
	@Resource
	private IOperatingLogService operatingLogService;
	
	// Resolves the logged-in member for role checks in isActivityOwner and for the nickname, id
	// and role written to the operating log.
	@Resource
	private IMemberService memberService;

	/**
	 * JWT插件
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	// Turns the username carried in the token into a JwtUser, whose login role and id drive the
	// permission checks.
	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that carries the token; the update and delete endpoints drop its
	// first seven characters before parsing the rest.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	
	/**
	 * 根据活动ID获取该获取下的自定义参选表单列表
	 */
	@ApiOperation(value = "根据活动ID获取该获取下的自定义参选表单列表", notes = "根据活动ID获取该获取下的自定义参选表单列表")
	@ApiImplicitParam(name = "activityId", value = "活动Id")
	@RequestMapping(value = "/activity/listApplyFormModelByActivityId.do", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormModelByActivityId(@RequestParam(required = true) Integer activityId) {
		log.info("listApplyFormModelByActivityId[根据活动ID获取该获取下的自定义参选表单列表]，listApplyFormModelByActivityId>>>>start");
		log.info("入参activityId=" + activityId);
		JSONObject result = new JSONObject();
		try {
			// Each model becomes one JSON entry, kept in the order the service returns; an empty
			// list yields suc 1 with an empty list array.
			List<ApplyFormModel> models = applyFormModelService.listApplyFormModelByActivityId(activityId);
			JSONArray list = new JSONArray();
			Date now = new Date();
			// The pattern puts a single space between date and time, so split(" ") always yields
			// two parts: the yyyy-MM-dd part goes to the date key and the HH:mm:ss part to the
			// time key.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (ApplyFormModel model : models) {
				JSONObject modelJSON = new JSONObject();
				modelJSON.put("id", model.getId());
				modelJSON.put("modelTitle", model.getModelTitle());
				// These flags record which bounds exist, so the status block below can pick the
				// right comparison without null checks on the dates.
				boolean existStartTime = false;
				if (model.getStartTime() != null) {
					String start = sdf.format(model.getStartTime());
					String[] split = start.split(" ");
					modelJSON.put("startDate", split[0]);
					modelJSON.put("startTime", split[1]);
					existStartTime = true;
				} else {
					// A missing bound is sent as empty strings rather than omitted, so the client
					// always receives all four keys.
					modelJSON.put("startDate", "");
					modelJSON.put("startTime", "");
				}
				boolean existEndTime = false;
				if (model.getEndTime() != null) {
					String end = sdf.format(model.getEndTime());
					String[] split = end.split(" ");
					modelJSON.put("endDate", split[0]);
					modelJSON.put("endTime", split[1]);
					existEndTime = true;
				} else {
					modelJSON.put("endDate", "");
					modelJSON.put("endTime", "");
				}
				// With both bounds set, status is 0 before the start, 1 strictly between start and
				// end, and 2 after the end. Because before and after are strict, a time exactly
				// equal to either bound matches none of the three checks and no status key is
				// written.
				if (existStartTime && existEndTime) {
					if (now.before(model.getStartTime())) {
						modelJSON.put("status", 0);// 未开始
					}
					if (now.after(model.getStartTime()) && now.before(model.getEndTime())) {
						modelJSON.put("status", 1);// 进行中
					}
					if (now.after(model.getEndTime())) {
						modelJSON.put("status", 2);// 已结束
					}
				} else if (existStartTime) {
					if (now.before(model.getStartTime())) {
						modelJSON.put("status", 0);// 未开始
					} else {
						modelJSON.put("status", 1);// 进行中
					}
				} else if (existEndTime) {
					if (now.after(model.getEndTime())) {
						modelJSON.put("status", 2);// 已结束
					} else {
						modelJSON.put("status", 1);// 进行中
					}
				} else {
					// A form with neither bound is always reported as in progress.
					modelJSON.put("status", 1);// 进行中
				}
				list.add(modelJSON);
			}
			result.put("suc", 1);
			result.put("message", "");
			result.put("list", list);
			return result.toString();
		} catch (Exception e) {
			log.error("根据活动ID获取该获取下的自定义参选表单列表，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常");
			// On failure, list is the string "[]" rather than a JSON array.
			result.put("list", "[]");
			return result.toString();
		}
	}
	
	
	/**
	 * 获取参选自定义表单
	 */
	@ApiOperation(value = "获取参选自定义表单", notes = "获取参选自定义表单")
	@ApiImplicitParam(name = "modelId", value = "模板Id")
	@RequestMapping(value = "/activity/getApplyFormModel.do", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyFormModel(@RequestParam(required = true) Integer modelId) {
		JSONObject result = new JSONObject();
		log.info("getApplyFormModel[获取参选自定义表单]，getApplyFormModel>>>>start");
		log.info("入参modelId=" + modelId);
		
		try {
			
			ApplyFormModel model = applyFormModelService.findById(modelId);
			// A missing model still answers suc 1; only the message and the "{}" string in data
			// show that nothing was found.
			if(model == null){
				result.put("suc", 1);
				result.put("message", "没有对应的参选表单!");
				result.put("data", "{}");
				return result.toString();
			}
			
			List<ApplyFormExt> list = applyFormExtService.listByApplyFormModelId(model.getId());
			
			// Both upload objects start with support 0 and empty ids, so a form without file
			// fields still returns complete objects that mark upload as unsupported.
			JSONObject videoUpload = new JSONObject();
			videoUpload.put("customId", 0);
			videoUpload.put("customUUID", "");
			videoUpload.put("support", 0);
			videoUpload.put("required", 0);
			videoUpload.put("limited", 0);
			
			JSONObject imageUpload = new JSONObject();
			imageUpload.put("customId", 0);
			imageUpload.put("customUUID", "");
			imageUpload.put("support", 0);
			imageUpload.put("required", 0);
			imageUpload.put("limited", 0);
			
			JSONArray custom = new JSONArray();
			for(ApplyFormExt ext : list){
				// File types 1 and 2 both feed the video object, and file type 3 feeds the image
				// object. clear() drops the defaults and any earlier match, so when several rows
				// share a kind, the last one in list order wins.
				if(ext.getFileType() != null && (ext.getFileType() == 1 || ext.getFileType() == 2)){
					//视频上传
					videoUpload.clear();
					videoUpload.put("customId", ext.getId());
					videoUpload.put("customUUID", ext.getFieldUUID());
					videoUpload.put("support",1);
					videoUpload.put("description",ext.getHelp());
					// required is the inverse of allowNull: allowNull true gives 0 and false gives
					// 1, matching how the update endpoint maps required 1 to allowNull false.
					videoUpload.put("required",ext.getAllowNull() == true ? 0 : 1);
					videoUpload.put("limited",ext.getFileCount());
					videoUpload.put("fileType",ext.getFileType());
					continue;
				}else if(ext.getFileType() != null && ext.getFileType() == 3){
					//图片上传
					imageUpload.clear();
					imageUpload.put("customId", ext.getId());
					imageUpload.put("customUUID", ext.getFieldUUID());
					imageUpload.put("support",1);
					imageUpload.put("description",ext.getHelp());
					imageUpload.put("required",ext.getAllowNull() == true ? 0 : 1);
					imageUpload.put("limited",ext.getFileCount());
					continue;
				}else{
					JSONObject customItem = new JSONObject();
					customItem.put("customId", ext.getId());
					customItem.put("customUUID", ext.getFieldUUID());
					customItem.put("customSort", ext.getSort());
					customItem.put("required", ext.getAllowNull() == true ? 0 : 1);
					customItem.put("displayName", ext.getDisplayName());
					customItem.put("description", ext.getHelp());
					customItem.put("type", ext.getFieldType());
					customItem.put("isKeyword", ext.getIsKeyword());
					customItem.put("numerical", ext.getNumerical());
					customItem.put("maxLength", ext.getSize());
					customItem.put("default", ext.getDefValue());
					customItem.put("options", ext.getOptValue());
					custom.add(customItem);
				}
			}
			JSONObject data = new JSONObject();
			// Manual review is reported as 0 only when contentNeedCheck is explicitly false; both
			// true and null give 1.
			Integer manuaCheck = ((model.getContentNeedCheck() != null && model.getContentNeedCheck() == false) ? 0 : 1);
			Integer targetType = ((model.getApplyFormType() == null) ? 0 : model.getApplyFormType());
			data.put("modelTitle",model.getModelTitle());
			data.put("manuaCheck",manuaCheck);
			data.put("targetType",targetType);
			data.put("title",model.getTitle());
			data.put("profile",model.getProfile());
			data.put("videoUpload",videoUpload);
			// The key is spelled imagUpload, the same key the update endpoint reads back from its
			// input.
			data.put("imagUpload",imageUpload);
			data.put("custom",custom);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startTime = (model.getStartTime() != null ? (sdf.format(model.getStartTime())):"");
			if(!startTime.equals("")){
				String[] split = startTime.split(" ");
				data.put("startDate", split[0]);
				data.put("startTime", split[1]);
			}else{
				data.put("startDate", "");
				data.put("startTime", "");
			}
			String endTime = (model.getEndTime() != null ? (sdf.format(model.getEndTime())):"");
			if(!endTime.equals("")){
				String[] split = endTime.split(" ");
				data.put("endDate", split[0]);
				data.put("endTime", split[1]);
			}else{
				data.put("endDate", "");
				data.put("endTime", "");
			}
			
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("data", data);
		}catch(Exception e){
			log.error("获取参选自定义表单，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "操作失败!");
		}
		
		return result.toString();
	}
	
	/**
	 * 修改参选自定义表单
	 */
	@ApiOperation(value = "修改参选自定义表单", notes = "修改参选自定义表单")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "modelId", value = "模板Id"),
			@ApiImplicitParam(name = "deleteCustomIds", value = "删除自定义ID（可批量）"),
			@ApiImplicitParam(name = "dataStr", value = "json格式如下：{"
					+ "manuaCheck: [ Integer ] 是否手动审核参选申请。1、是；0、否,"
					+ "targetType: [ Integer ] 投票对象类型。1、报名人；2、提交内容,"
					+ "title: [ String ] 参选内容标题,"
					+ "thumbnail: [ String ] 参选人头像,"
					+ "videoUpload: 视频上传"
					+ "*customId: [ Integer ] 自定义字段id,"
					+ "support: [ Integer ] 是否支持上传。1、是；0、否,"
					+ "required: [ Integer ] 是否必填。1、是；0、否,"
					+ "limited: [ Integer ] 限制数量。0为不限"
					+ "},"
					+ "imagUpload: 图片上传,"
					+ "{"
					+ "customId: [ Integer ] 自定义字段id,"
					+ "support: [ Integer ] 是否支持上传。1、是；0、否,"
					+ "required: [ Integer ] 是否必填。1、是；0、否,"
					+ "limited: [ Integer ] 限制数量。0为不限"
					+ "},"
					+ "custom: 其他自定义项,"
					+ "[{ "
						+ "customId: [ Integer ] 自定义字段id,"
						+ "customSort: [ Integer ] 自定义项排序,"
						+ "required: [ Integer ] 是否必填。1、是；0、否,"
						+ "displayName: [ String ] 字段名称,"
						+ "discription: [ String ] 提示信息,"
						+ "type: [ Integer ] 组件类型："
							+ "1、单行文本；"
							+ "2、多行文本；"
							+ "3、单选按钮；"
							+ "4、多选按钮；"
						+ "numerical: [ Integer ] 是否填写数字。1、是；0、否。（文本）,"
						+ "maxLength: [ Integer ] 最大字符数。0为不限。（文本）,"
						+ "default: [ String ] 默认值（文本）,"
						+ "options："
						+ "选项（单选、多选）"
						+ "[{"
							+ "label："
							+ "选项内容,"
							+ "isDefault："
							+ "是否默认选中。1、是；0、否"
					+ "}]}]"
				+ "}"	
			),@ApiImplicitParam(name = "request", value = "请求") 	
		})
	@RequestMapping(value = "/activity/updateApplyFormModel.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateApplyFormModel(
			@RequestParam(required = true) Integer activityId,
			Integer modelId,
			@RequestParam(required = false) String deleteCustomIds,
			@RequestParam(required = true,value = "data") String dataStr,
			HttpServletRequest request) {
		log.info("updateApplyFormModel[修改参选自定义表单]，updateApplyFormModel>>>>start");
		log.info("入参activityId=" + activityId);
		log.info("入参modelId=" + modelId);
		log.info("入参deleteCustomIds=" + deleteCustomIds);
		log.info("入参dataStr=" + dataStr);
		JSONObject result = new JSONObject();
		try {
			// The part after the first seven characters is parsed as the token; a missing header
			// throws, and the catch reports suc 0.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);

			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// 当前用户为企业或管理员企业
			if (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4 || loginRole == 6) {
			} else {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			//查询活动
			Activity activity = activityService.findById(activityId);
			// 只能修改本企业（联盟）活动下、属于该活动的参选表单
			if (!isActivityOwner(activity, loginRole, user.getId())
					|| (modelId != null && modelId != 0 && !activityId.equals(applyFormModelService.findById(modelId).getActivity().getId()))) {
				result.put("suc", 0);
				result.put("message", "操作失败!");
				return result.toString();
			}
			//删除自定义项
			if(deleteCustomIds != null && deleteCustomIds.length() > 0){
				String[] strs = deleteCustomIds.split(",");
				for(String s : strs){
					ApplyFormExt delExt = applyFormExtService.findById(Integer.valueOf(s));
					if(delExt != null && delExt.getApplyFormModel() != null && delExt.getApplyFormModel().getId().equals(modelId)){
						applyFormExtService.delete(Integer.valueOf(s));
					}
				}
			}
			//解析json
			JSONObject data = JSONObject.parseObject(dataStr);
			ApplyFormModel model = null;
			// A null or 0 modelId takes the create branch below; any other value updates the
			// stored model in place.
			if(modelId != null && modelId != 0){
				//更新
				model = applyFormModelService.findById(modelId);
				model.setProfile(data.getString("profile"));
				model.setTitle(data.getString("title"));
				model.setModificationTime(new Date());
				model.setModelTitle(data.getString("modelTitle"));
				// manuaCheck must be present: 1 maps to true, any other number to false, and a
				// missing key fails on unboxing and ends in the catch.
				model.setContentNeedCheck((data.getInteger("manuaCheck") == 1));
				model.setApplyFormType(data.getInteger("targetType"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startDate = data.getString("startDate");
				String startTime = data.getString("startTime");
				// A bound is replaced only when Assure.isNotNull accepts both its date and its
				// time; otherwise the stored value is kept. A value that does not fit the pattern
				// makes parse throw before update() runs, so the model stays unchanged.
				if(Assure.isNotNull(startDate) && Assure.isNotNull(startTime)){
					Date start = sdf.parse(startDate + " " + startTime);
					model.setStartTime(start);
				}
				String endDate = data.getString("endDate");
				String endTime = data.getString("endTime");
				if(Assure.isNotNull(endDate) && Assure.isNotNull(endTime)){
					Date end = sdf.parse(endDate + " " + endTime);
					model.setEndTime(end);
				}
				// The model is stored before its fields are processed, so a failure in the loops
				// below leaves the model updated and only some fields written.
				applyFormModelService.update(model);
				JSONArray custom = data.getJSONArray("custom");
				for(int i = 0; i < custom.size(); i++){
					JSONObject o = (JSONObject) custom.get(i);
					// customId 0 means a new field, and any other value updates an existing one.
					// The key must be present, because unboxing a missing value into the int
					// throws.
					int customId = o.getInteger("customId");
					if(customId == 0){
						//新增
						ApplyFormExt afe = new ApplyFormExt();
						afe.setCreationTime(new Date());
						afe.setModificationTime(new Date());
						afe.setApplyFormModel(model);
						// Each new field gets a random UUID with its hyphens removed, giving 32
						// hex characters as its identifier.
						String fieldUUID = UUID.randomUUID().toString();
						fieldUUID = fieldUUID.replaceAll("-", "");
						afe.setFieldUUID(fieldUUID);
						// required 1 gives allowNull false; any other value, including 0, gives
						// allowNull true.
						afe.setAllowNull(o.getInteger("required") == 1 ? false : true );
						afe.setDisplayName(o.getString("displayName"));
						afe.setHelp(o.getString("description"));
						afe.setFieldType(o.getInteger("type"));
						afe.setIsKeyword(o.getInteger("isKeyword"));
						afe.setDefValue(o.getString("default"));
						afe.setOptValue(o.getString("options"));
						afe.setSize(o.getInteger("maxLength"));
						afe.setSort(o.getInteger("customSort"));
						afe.setNumerical(o.getInteger("numerical"));
						applyFormExtService.add(afe);
						
					}else{
						//修改
						ApplyFormExt afe = applyFormExtService.findById(customId);
						// An id that no longer exists, or that belongs to another form, is skipped
						// silently instead of failing the whole request.
						if(afe == null || afe.getApplyFormModel() == null || !model.getId().equals(afe.getApplyFormModel().getId())){
							continue;
						}
						afe.setModificationTime(new Date());
						afe.setApplyFormModel(model);
						afe.setAllowNull(o.getInteger("required") == 1 ? false : true );
						afe.setDisplayName(o.getString("displayName"));
						afe.setHelp(o.getString("description"));
						afe.setFieldType(o.getInteger("type"));
						afe.setIsKeyword(o.getInteger("isKeyword"));
						afe.setDefValue(o.getString("default"));
						afe.setOptValue(o.getString("options"));
						afe.setSize(o.getInteger("maxLength"));
						afe.setSort(o.getInteger("customSort"));
						afe.setNumerical(o.getInteger("numerical"));
						applyFormExtService.update(afe);
					}
				}
				
				// A support value other than 1 leaves any existing video field untouched; removing
				// it is done only through deleteCustomIds. The videoUpload object and its support
				// key must be present, or the request ends in the catch.
				JSONObject videoUploadObj = data.getJSONObject("videoUpload");
				if(videoUploadObj.getInteger("support") == 1 ){
					//选择上传
					int customId = videoUploadObj.getInteger("customId");
					if(customId == 0){
						//新增
						ApplyFormExt afe = new ApplyFormExt();
						afe.setCreationTime(new Date());
						afe.setApplyFormModel(model);
						String fieldUUID = UUID.randomUUID().toString();
						fieldUUID = fieldUUID.replaceAll("-", "");
						afe.setFieldUUID(fieldUUID);
						// File fields are stored with fieldType 5 and sort -1; the get endpoint
						// tells them apart from ordinary fields by fileType.
						afe.setFieldType(5);
						afe.setIsKeyword(0);
						// The video fileType comes from the client, so the get endpoint recognises
						// the row as video only when that value is 1 or 2.
						afe.setFileType(videoUploadObj.getInteger("fileType"));
						afe.setHelp(videoUploadObj.getString("description"));
						afe.setFileCount(videoUploadObj.getInteger("limited"));
						afe.setAllowNull((videoUploadObj.getInteger("required") == 1 ? false : true));
						afe.setSort(-1);
						applyFormExtService.add(afe);
					}else{
						//更新
						ApplyFormExt afe = applyFormExtService.findById(customId);
						afe.setModificationTime(new Date());
						afe.setApplyFormModel(model);
						afe.setFieldType(5);
						afe.setIsKeyword(0);
						afe.setFileType(videoUploadObj.getInteger("fileType"));
						afe.setHelp(videoUploadObj.getString("description"));
						afe.setFileCount(videoUploadObj.getInteger("limited"));
						afe.setAllowNull((videoUploadObj.getInteger("required") == 1 ? false : true));
						afe.setSort(-1);
						applyFormExtService.update(afe);
					}
				}
				
				// The image field follows the video path, except that fileType is fixed at 3, the
				// value the get endpoint reads as an image row.
				JSONObject imagUploadObj = data.getJSONObject("imagUpload");
				if(imagUploadObj.getInteger("support") == 1 ){
					//选择上传
					int customId = imagUploadObj.getInteger("customId");
					if(customId == 0){
						//新增
						ApplyFormExt afe = new ApplyFormExt();
						afe.setCreationTime(new Date());
						afe.setApplyFormModel(model);
						String fieldUUID = UUID.randomUUID().toString();
						fieldUUID = fieldUUID.replaceAll("-", "");
						afe.setFieldUUID(fieldUUID);
						afe.setFieldType(5);
						afe.setFileType(3);
						afe.setIsKeyword(0);
						afe.setHelp(imagUploadObj.getString("description"));
						afe.setFileCount(imagUploadObj.getInteger("limited"));
						afe.setAllowNull((imagUploadObj.getInteger("required") == 1 ? false : true));
						afe.setSort(-1);
						applyFormExtService.add(afe);
					}else{
						//更新
						ApplyFormExt afe = applyFormExtService.findById(customId);
						afe.setModificationTime(new Date());
						afe.setApplyFormModel(model);
						afe.setFieldType(5);
						afe.setFileType(3);
						afe.setIsKeyword(0);
						afe.setHelp(imagUploadObj.getString("description"));
						afe.setFileCount(imagUploadObj.getInteger("limited"));
						afe.setAllowNull((imagUploadObj.getInteger("required") == 1 ? false : true));
						afe.setSort(-1);
						applyFormExtService.update(afe);
					}
				}
				
			}else{
				//新增
				model = new ApplyFormModel();
				model.setCreationTime(new Date());
				model.setActivity(activity);
				model.setProfile(data.getString("profile"));
				model.setTitle(data.getString("title"));
				model.setModelTitle(data.getString("modelTitle"));
				model.setContentNeedCheck((data.getInteger("manuaCheck") == 1));
				model.setApplyFormType(data.getInteger("targetType"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startDate = data.getString("startDate");
				String startTime = data.getString("startTime");
				if(Assure.isNotNull(startDate) && Assure.isNotNull(startTime)){
					Date start = sdf.parse(startDate + " " + startTime);
					model.setStartTime(start);
				}
				String endDate = data.getString("endDate");
				String endTime = data.getString("endTime");
				if(Assure.isNotNull(endDate) && Assure.isNotNull(endTime)){
					Date end = sdf.parse(endDate + " " + endTime);
					model.setEndTime(end);
				}
				applyFormModelService.save(model);
				JSONArray custom = data.getJSONArray("custom");
				// In the create branch, customId is ignored and every custom entry becomes a new
				// field.
				for(int i = 0; i < custom.size(); i++){
					JSONObject o = (JSONObject) custom.get(i);
					//新增
					ApplyFormExt afe = new ApplyFormExt();
					afe.setCreationTime(new Date());
					afe.setApplyFormModel(model);
					String fieldUUID = UUID.randomUUID().toString();
					fieldUUID = fieldUUID.replaceAll("-", "");
					afe.setFieldUUID(fieldUUID);
					afe.setAllowNull(o.getInteger("required") == 1 ? false : true );
					afe.setDisplayName(o.getString("displayName"));
					afe.setHelp(o.getString("description"));
					afe.setFieldType(o.getInteger("type"));
					afe.setIsKeyword(o.getInteger("isKeyword"));
					afe.setDefValue(o.getString("default"));
					afe.setOptValue(o.getString("options"));
					afe.setSize(o.getInteger("maxLength"));
					afe.setSort(o.getInteger("customSort"));
					afe.setNumerical(o.getInteger("numerical"));
					applyFormExtService.add(afe);
				}
				
				JSONObject videoUploadObj = data.getJSONObject("videoUpload");
				// Only support 1 creates a video field; any other value creates none.
				if(videoUploadObj.getInteger("support") == 1 ){
					//选择上传
					//新增
					ApplyFormExt afe = new ApplyFormExt();
					afe.setCreationTime(new Date());
					afe.setApplyFormModel(model);
					String fieldUUID = UUID.randomUUID().toString();
					fieldUUID = fieldUUID.replaceAll("-", "");
					afe.setFieldUUID(fieldUUID);
					afe.setFieldType(5);
					afe.setIsKeyword(0);
					afe.setFileType(videoUploadObj.getInteger("fileType"));
					afe.setHelp(videoUploadObj.getString("description"));
					afe.setFileCount(videoUploadObj.getInteger("limited"));
					afe.setAllowNull((videoUploadObj.getInteger("required") == 1 ? false : true));
					afe.setSort(-1);
					applyFormExtService.add(afe);
				}
				
				JSONObject imagUploadObj = data.getJSONObject("imagUpload");
				// As with video, an image field is created only when support is 1, with fileType
				// fixed at 3.
				if(imagUploadObj.getInteger("support") == 1 ){
					//选择上传
					//新增
					ApplyFormExt afe = new ApplyFormExt();
					afe.setCreationTime(new Date());
					afe.setApplyFormModel(model);
					String fieldUUID = UUID.randomUUID().toString();
					fieldUUID = fieldUUID.replaceAll("-", "");
					afe.setFieldUUID(fieldUUID);
					afe.setFieldType(5);
					afe.setFileType(3);
					afe.setIsKeyword(0);
					afe.setHelp(imagUploadObj.getString("description"));
					afe.setFileCount(imagUploadObj.getInteger("limited"));
					afe.setAllowNull((imagUploadObj.getInteger("required") == 1 ? false : true));
					afe.setSort(-1);
					applyFormExtService.add(afe);
				}
			}
			// Success is set before logging; if writing the log throws, the catch overwrites it
			// with suc 0 even though the form changes have already been saved.
			result.put("suc", 1);
			result.put("message", "操作成功!");
			// 操作日志
			Member loginUser = null;
			UnionAdmin unionAdmin = null;
			// Role 6 is logged under its union admin's nickname and id with role 6 and an empty
			// last argument. Other roles are logged under the member's own nickname, id and role,
			// with the fixed code literal as the last argument.
			if (loginRole == 6) {
				unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
				operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(),
						6, "update", request.getRemoteHost(), "activity",
						"在[活动管理]修改参选自定义表单，id:" + model.getId() + ",名称：" + model.getModelTitle(), "");
			} else {
				loginUser = memberService.findById(user.getId());
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
						loginUser.getRole(), "update", request.getRemoteHost(), "activity",
						"在[活动管理]修改参选自定义表单，id:" + model.getId() + ",名称：" + model.getModelTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
		}catch(Exception e){
			log.error("修改参选自定义表单，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "操作失败!");
		}
		
		return result.toString();
	}
	
	/**
	 * 删除自定义参选表单
	 */
	@ApiOperation(value = "删除自定义参选表单", notes = "删除自定义参选表单")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "modelId", value = "模板ID"),
			@ApiImplicitParam(name = "request", value = "请求")
	})
	@RequestMapping(value = "/activity/deleteApplyFormModel.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteApplyFormModel(
			Integer modelId,
			HttpServletRequest request) {
		JSONObject result = new JSONObject();
		log.info("deleteApplyFormModel[删除自定义参选表单]，deleteApplyFormModel>>>>start");
		log.info("入参modelId=" + modelId);
			
		try {
			// The token is read the same way as in the update endpoint; a missing header ends in
			// the catch.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);

			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// 当前用户为企业或管理员企业
			if (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4 || loginRole == 6) {
			} else {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			// 只能删除本企业（联盟）活动下的参选表单
			ApplyFormModel model = applyFormModelService.findById(modelId);
			if (model != null && !isActivityOwner(model.getActivity(), loginRole, user.getId())) {
				result.put("suc", 0);
				result.put("message", "删除失败！");
				return result.toString();
			}
			applyFormModelService.delete(modelId);
			result.put("suc", 1);
			result.put("message", "删除成功");
			// 操作日志
			Member loginUser = null;
			UnionAdmin unionAdmin = null;
			// The delete is logged with the action string "update", in the same two-way split
			// between union admin and member as the update endpoint.
			if (loginRole == 6) {
				unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
				operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(),
						6, "update", request.getRemoteHost(), "activity",
						"在[活动管理]删除参选自定义表单，id:" + modelId, "");
			} else {
				loginUser = memberService.findById(user.getId());
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
						loginUser.getRole(), "update", request.getRemoteHost(), "activity",
						"在[活动管理]删除参选自定义表单，id:" + modelId, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
		} catch (Exception e) {
			log.error("删除自定义参选表单，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "删除失败！");
		}
		return result.toString();
	}

	/**
	 * 活动是否属于当前登录的企业（联盟管理员：其联盟）
	 */
	private boolean isActivityOwner(Activity activity, Integer loginRole, Integer userId) {
		// Role 6 passes when its member's union admin id equals the activity's union id. Every
		// other role passes when the activity's enterprise user code equals the fixed string
		// literal, so userId is used only in the role 6 branch. A null activity throws, and the
		// callers' catch turns this into suc 0.
		if (loginRole == 6) {
			return memberService.findById(userId).getUnionAdmin().getId().equals(activity.getUnionId());
		}
		return "ecdc5307-888e-4322-8817-f04bd81a7e82".equals(activity.getEnterpriseUserCode());
	}
	
}
