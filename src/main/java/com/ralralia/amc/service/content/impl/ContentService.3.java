package com.ralralia.amc.service.content.impl;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.ContentPushUtil;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.MemberSubscribe;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberSubscribeService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService{
	@Resource
	private ContentDao contentDao;
	@Resource
	private IActivityService activityService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IMemberSubscribeService memberSubscribevice;
	
	private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
	

	@SuppressWarnings("unchecked")
	@Override
	public List<Content> findNewContentsByChannelIdAndDays(Integer channelId, Integer appPublishFlag, Date startDate) { 
		return contentDao.findNewContentsByChannelIdAndDays(channelId, appPublishFlag, startDate);
	}
	@Override
	public List<Content> findListContributionsByTime(Integer contentType, Integer appPublishStatus, String startTime, String endTime) {
		return contentDao.findListContributionsByTime(contentType, appPublishStatus, startTime, endTime);
	}

	@Override
	public List<Content> findListByStickStatus(Integer contentType, Integer appPublishStatus, Integer stickStatus) {
		return contentDao.findListByStickStatus(contentType, appPublishStatus, stickStatus);
	}

	@SuppressWarnings("unchecked")
	private void updateActivity(Channel channel,Content content,Integer targetCategoryId,Integer type){
		Activity activity = activityService.findById(content.getContentId());	
		String columnName = activity.getColumnName();
		String names="";
		if(type==1){			
			names=addColumnName(columnName,channel.getId(),channel.getName());			
		}else{			
			names=delColumnName(columnName,channel.getId(),channel.getName());			
		}
		activity.setColumnName(names);
		activityService.update(activity);
		// The move re-reads columnName after the first update, so the target is added to the list
		// that already has the old channel removed. Both writes run in the class-level
		// transaction.
		if(null!=targetCategoryId){
			Channel newChannel = channelService.findChannelById(targetCategoryId);
			 columnName = activity.getColumnName();
			 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
			 activity.setColumnName(newNames);
			 activityService.update(activity);
		}
	}
	private void updateDrawRaffle(Channel channel, Content content, Integer targetCategoryId, Integer type) {
		DrawRaffle drawRaffle = drawRaffleService.getById(content.getContentId());	
		String columnName = drawRaffle.getColumnName();
		String names="";
		if(type==1){			
			names=addColumnName(columnName,channel.getId(),channel.getName());			
		}else{			
			names=delColumnName(columnName,channel.getId(),channel.getName());			
		}
		drawRaffle.setColumnName(names);
		drawRaffleService.updateModel(drawRaffle);
		if(null!=targetCategoryId){
			Channel newChannel = channelService.findChannelById(targetCategoryId);
			 columnName = drawRaffle.getColumnName();
			 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
			 drawRaffle.setColumnName(newNames);
			 drawRaffleService.updateModel(drawRaffle);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setColumName(Channel channel, Content content,Integer targetCategoryId, Integer type) {
		if(content.getContentType()==1){//活动
			updateActivity(channel, content, targetCategoryId, type);
			
		}else if(content.getContentType()==2){//抽奖
			updateDrawRaffle(channel, content, targetCategoryId, type);
			
		}else if(content.getContentType()==3){//投票
			Ballot ballot = ballotService.findById(content.getContentId());
			
			String columnName = ballot.getColumnName();
			String names="";
			if(type==1){			//添加
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			ballot.setColumnName(names);
			ballotService.updateBallot(ballot);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = ballot.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 ballot.setColumnName(newNames);
				 ballotService.updateBallot(ballot);
			}
		}else if(content.getContentType()==4){//直播间
			LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
			
			String columnName = liveRoom.getColumnName();
			String names="";
			if(type==1){			
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			liveRoom.setColumnName(names);			
			liveRoomService.updateLiveRoom(liveRoom);
					
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = liveRoom.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 liveRoom.setColumnName(newNames);
				 liveRoomService.updateLiveRoom(liveRoom);
			}
			
		}else if(content.getContentType()==5){//图文
			ImageText imageText = imageTextService.findById(content.getContentId());	
			String columnName = imageText.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());			
			}
			imageText.setColumnName(names);
			imageTextService.updateImageText(imageText);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = imageText.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 imageText.setColumnName(newNames);
				 imageTextService.updateImageText(imageText);
			}
			
		}else if(content.getContentType()==6){//图集
			Atlas atlas = atlasService.getById(content.getContentId());
			String columnName = atlas.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			atlas.setColumnName(names);
			
			atlasService.updateModel(atlas);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = atlas.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 atlas.setColumnName(newNames);
				 atlasService.updateModel(atlas);
			}
			
		}else if(content.getContentType()==7){//专题
			Special special = specialService.getById(content.getContentId());
			String columnName = special.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			special.setColumnName(names);
			specialService.updateModel(special);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = special.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 special.setColumnName(newNames);
				 specialService.updateModel(special);
			}
			
		}else if(content.getContentType()==8){//广告
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());	
			String columnName = placeholderAd.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			placeholderAd.setColumnName(names);
			 placeholderService.updatePlaceholderAd(placeholderAd);
			
			 //删除并转移
				if(null!=targetCategoryId){
					Channel newChannel = channelService.findChannelById(targetCategoryId);
					 columnName = placeholderAd.getColumnName();
					 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
					 placeholderAd.setColumnName(newNames);
					 placeholderService.updatePlaceholderAd(placeholderAd);
				}
			
			
		}else if(content.getContentType()==9){//专辑
			VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
			String columnName = videoMaterial.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = videoMaterial.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 videoMaterial.setColumnName(newNames);
				 videoMaterialService.updateVideoMaterial(videoMaterial);
			}
			
		}else if(content.getContentType()==10){//问卷
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			String columnName = questionnaire.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			questionnaire.setColumnName(names);
			questionnaireService.updateQuestionnaire(questionnaire);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = questionnaire.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 questionnaire.setColumnName(newNames);
				 questionnaireService.updateQuestionnaire(questionnaire);
			}
			
		}else if(content.getContentType()==11){//直播视频
			VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
			String columnName = videoMaterial.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = videoMaterial.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 videoMaterial.setColumnName(newNames);
				 videoMaterialService.updateVideoMaterial(videoMaterial);
			}
			
		}else if(content.getContentType()==12){//外链
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			String columnName = outerLink.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());			
			}
			outerLink.setColumnName(names);
			outerLinkService.updateOuterLink(outerLink);
			
			//删除并转移
			if(null!=targetCategoryId){
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = outerLink.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 outerLink.setColumnName(newNames);
				 outerLinkService.updateOuterLink(outerLink);
			}
			
		}
		
	}

	/**
	 * Appends the channel to the JSON array text of {"id","name"} entries. There is no check for
	 * an existing entry with the same id, so adding twice gives two entries. A null or "[]" input
	 * starts a new array, e.g. id 5, name "News" gives [{"id":"5","name":"News"}].
	 */
	private String addColumnName(String columnName,Integer id,String channelName){
		String names="";

		if(null!=columnName&&!(columnName.equals("[]"))){
			JSONArray fromObject = JSONArray.parseArray(columnName);
			String string = "{\"id\":\""+id+"\",\"name\":\""+channelName+"\"}";
			fromObject.add(string);
			names=fromObject.toString();			
		}else{
			names="[{\"id\":\""+id+"\",\"name\":\""+channelName+"\"}]";			
		}
		
		return names;

	}

	/**
	 * Removes every entry whose "id" equals the given id; channelName is not used. A null or "[]"
	 * input gives "[]", e.g. [{"id":"5"},{"id":"7"}] with id 5 gives [{"id":"7"}].
	 */
	private String delColumnName(String columnName,Integer id,String channelName){
		String names="";
		if(null!=columnName&&!(columnName.equals("[]"))){
			JSONArray fromObject = JSONArray.parseArray(columnName);
			JSONArray delArray=new JSONArray();		
			for (int i = 0; i < fromObject.size(); i++) {
				JSONObject jsonObject = fromObject.getJSONObject(i);
				// Each entry must carry an "id" readable as an integer; a missing one unboxes null
				// and throws.
				int channelId = (int) jsonObject.getInteger("id");

				// int == Integer unboxes id, so values are compared, and a null id throws here.
				if(channelId == id){
					delArray.add(jsonObject);
				}
			}
			// Matches are collected first and removed afterwards so the index loop does not skip
			// elements while the array shrinks.
			fromObject.removeAll(delArray);
			names=fromObject.toString();			
		}else{
			names="[]";
		}

		return names;

	}

	
	

	@Override
	public Content findByInfoid(Long infoid) {
		
		// Looked up as a unique property, so infoid is expected to match at most one row.
		return contentDao.findUniqueByProperty("infoid", infoid);
	}
	@Override
	public Content autoAddContent(String code, Integer categoryId, Integer publishStatus, Integer contentId, Integer contentType,
			String KeyWord, String subtitle, String tags, String title,String edit,String reporter, String author, String source) {		
		Content content = new Content();
		content.setAllowComment(true); //是否允许回帖
		content.setChannelId(categoryId);//栏目ID
		content.setCode(code);//新媒体编号
		content.setContentId(contentId);//内容ID
		content.setContentType(contentType);//内容类型
		// Creation and modification times come from separate new Date() calls, so they can differ
		// by a few milliseconds.
		content.setCreationTime(new Date());
		content.setManualCheckComment(true);//回帖是人工审核还是自动通过
		content.setModificationTime(new Date());
		content.setWapPublishStatus(0);//默认不上
		content.setWapPublishType(1);
		// Only publishStatus 1 sets the app listing to 2 and stamps a publish time; null or any
		// other value leaves it at 0. Both cases use publish type 1.
		if(publishStatus!=null&&publishStatus==1) {  //页面是否选择上架
			content.setAppPublishType(1); //资讯应用发布类型(导入)
			content.setAppPublishStatus(2);
			content.setAppPublishTime(new Date());
		}else {
			content.setAppPublishType(1); //资讯应用发布类型(导入)
			content.setAppPublishStatus(0);
		}
		content.setSortOrder(1);
		content.setRecommendStatus(0);
		content.setRecommendSort(null);
		content.setStickStatus(0);
		content.setStickSort(null);
		
		content.setKeyWord(KeyWord);
		content.setSubtitle(subtitle);
		content.setTags(tags);
		content.setTitle(title);
		content.setEdit(edit);
		content.setReporter(reporter);
		content.setAuthor(author);
		content.setSource(source);
		addContent(content);
		System.out.println(">>>>>>>>>>>>>>>>>>>>"+content.getId());
		// The sort weight is updated only when addContent left a non-zero id on the entity, that
		// is, when the insert assigned one.
		if(content.getId()==null||content.getId()==0) {//判断是否插入
		}else {
			updateContentSort(content.getId(), categoryId);//更新权重值
		}
		return content;
	}
	@Override
	public List<Content> getGlobalRecommendation(Integer contentType,
			String keywords, List<Integer> channelIds, Integer pageNo,
			Integer pageSize, Integer publishFlag, String nodeCode,
			Integer recommendFlag, Integer sortFlag) {
		List<Content> list=contentDao.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, publishFlag,
				nodeCode, recommendFlag, sortFlag);
		return list;
	}
	@Override
	public List<Content> getGlobalRecommendationInit(String beginDate,
			Integer contentType, String keywords, List<Integer> channelIds,
			Integer pageNo, Integer pageSize, Integer publishFlag,
			String nodeCode, Integer recommendFlag, Integer sortFlag) {
		List<Content> list = contentDao.getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, pageNo, pageSize,
				publishFlag, nodeCode, recommendFlag, sortFlag);
		return list;
	}

	
	
	@SuppressWarnings({ "null", "deprecation" })
	@Override
	public String pushLocalChannelContentBydeviceIds(Content content,String tit,String subTitle,String key,String secret){

		JSONObject jObject=new JSONObject();		
		Channel channel = channelService.findChannelById(content.getChannelId());
		Set<String> deviceIds = new HashSet<String>();
		String channelName = "";
		if(channel!=null)channelName = channel.getName();
		
		// Subscribers are matched by channel name, not id. When the channel is not found,
		// channelName is left at its initial value and the lookup runs with it.
		List<MemberSubscribe> list = memberSubscribevice.findListMemberSubscribeByChannel(channelName);

		// With no subscriber the method returns suc=0 before any client is built or any push is
		// sent.
		if(list==null||list.size()==0){
			jObject.put("suc", 0);
			jObject.put("message", "此栏目没有用户订阅！");	
			return jObject.toString();
		}
		// A non-empty memberId is used as the push alias, otherwise the deviceId. The Set drops
		// duplicates, so one alias is pushed once even if it subscribes twice.
		for(MemberSubscribe mems:list){
			if(mems.getMemberId()!=null&&!mems.getMemberId().equals("")){
				deviceIds.add(mems.getMemberId());
				System.out.println("**************"+mems.getMemberId());
			}else{
				deviceIds.add(mems.getDeviceId());
				System.out.println("**************"+mems.getDeviceId());
			}
		}
		
		String contentId = content.getId()+"";		
		String id = content.getContentId()+"";
	
		String contentType = content.getContentType()+"";
		
		String specialType="0";
		// Specials (type 7) carry their own specialType for the client. A missing special or
		// missing specialType falls back to "1"; every other content type sends "0".
		if(content.getContentType()==7){
			Special special = specialService.getById(content.getContentId());
			if(special!=null&&special.getSpecialType()!=null){
				specialType = special.getSpecialType()+"";
			}else{
				specialType = "1";
			}
			
		}

		Map<String, String> params = new HashMap<String,String>();
		params.put("id", id);
		params.put("contentId", contentId);
		params.put("contentType", contentType);
		params.put("specialType", specialType);
		params.put("selfMediaType","0");
		PushResult result =null;
		// JPushClient takes the master secret before the app key, so the argument order here
		// matches the library, not the method's parameter order.
		JPushClient jpushClient = new JPushClient(secret, key, null, ClientConfig.getInstance());
		// 按每批1000个别名分批推送
		int a=(deviceIds).size()/1000;
		if(a*1000<(deviceIds).size()||(deviceIds).size()<1000){
			a++;
		}
		List<String> deviceIdList = new ArrayList<String>(deviceIds);
		Boolean boo=true;
		// A non-zero statusCode or an "error" key stops the loop, but batches already sent stay
		// sent. An APIConnectionException or APIRequestException does not stop it, and a later
		// successful batch sets the flag back to true, so the reply then reports success.
		for(int i=0;i<a;i++){

			Set<String> alias =new HashSet<String>();
			// subList is bounded by the list size, so the last batch holds only the remainder,
			// e.g. indices 2000 to 2500.
			for(String str:deviceIdList.subList(i*1000, Math.min((i+1)*1000, deviceIdList.size()))){
				alias.add(str);
			}
			PushPayload payload = ContentPushUtil.buildPushObject_all_tagAnd_alertWithExtrasAndMessage(tit,subTitle,params,alias);
			try {		
				result = jpushClient.sendPush(payload);
				System.out.println(result.toString());
				// The PushResult text is read back as JSON, so the success check depends on its
				// toString carrying "error" or "statusCode".
				JSONObject json= JSONObject.parseObject(result.toString());

				if(json.containsKey("error")){
					boo= false;						  
					break;
				}
				String code = json.getString("statusCode");

				if(!code.equals("0")){
					boo= false;						  
					break;
				}else{
					boo=true;
				}

				} catch (APIConnectionException e) {
				boo=false;
				e.printStackTrace();
			} catch (APIRequestException e) {
				boo=false;			
				e.printStackTrace();
			}
			
		}
				
		// On failure suc is 0 with an empty message, unlike the no-subscriber case, which carries
		// a message.
		if(boo){
			jObject.put("suc", 1);
			jObject.put("message", "推送成功！");
		}else{
			jObject.put("suc", 0);
			jObject.put("message", "");
		}

		
			return  jObject.toString();
	}
}
