/*
 * Stores push-notification records through PushContentDao and sends them through the JPush client.
 * pushContentTimertask takes the records from listPushContentTimertask, loads the linked Content
 * and the target Member by code, and calls pushContent. It then saves status 2 with the send time
 * on success, or status 3 with no time on failure. pushContent picks the JPush app key and master
 * secret, builds extras describing the content, and chooses the payload builder by platform. The
 * CRUD and list methods print DAO exceptions and return nothing or null.
 */
package com.ralralia.amc.service.content.impl;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.ContentPushUtil;
import com.ralralia.amc.dao.content.PushContentDao;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PushContentService implements IPushContentService{
	
    @Resource
    private PushContentDao PushContentDao;
    @Resource
    private IMemberService memberService;
    @Resource
    private IContentService contentService;

	@Override
	public void addPushContent(PushContent PushContent) {
		try{
			PushContentDao.save(PushContent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void updatePushContent(PushContent PushContent) {
		try{
			// Errors are only printed, so the status writes in pushContentTimertask can fail
			// without notice.
			PushContentDao.update(PushContent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void deletePushContent(int id) {
		try{
			PushContentDao.delete(id);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void deletePushContent(PushContent PushContent) {
		try{
			PushContentDao.delete(PushContent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public PushContent findPushContentById(int id) {
		try{
			return PushContentDao.getPushContent(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public Pagination listPushContent(String contentPushTitle,String contentPushSubTitle,String contentTItle,Date startCreateTime,Date endCreateTime,String contentPushStatus,String code,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder) {
		try{
			return PushContentDao.listPushContent(contentPushTitle,contentPushSubTitle,contentTItle,startCreateTime,endCreateTime,contentPushStatus,code,pageNo,pageSize,sortType,sortOrder);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}


	//根据推送对象，状态进行分页查询
	@Override
	public Pagination listPushContent(String pushObject, Integer pushStatus, String code, int pageNo, int pageSize){
		try {
			return PushContentDao.listPushContent(pushObject,pushStatus, code, pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//根据contentId查询pushContent
	@Override
	public PushContent findPushContentByContentId(int contentId) {
		try {
			return PushContentDao.findPushContentByContentId(contentId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//消息推送
	@Override
	public boolean pushContent(Member eu, Content content, String title, String text, String platform) {
		String appKey = "";
		String masterSecret = "";
		// Members with role 2 send with the credentials of the member found by a fixed code; other
		// members use their own pushKey and pushValue.
		if(eu.getRole() == 2){
			Member fatherMember = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");//写死
			appKey = fatherMember.getPushKey();
			masterSecret = fatherMember.getPushValue();
		}else{
			appKey = eu.getPushKey();
			masterSecret = eu.getPushValue();
		}
		// subTitle always carries the push text, with or without content.
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("subTitle", text);
		if(content != null){
			extras.put("contentType", String.valueOf(content.getContentType()));
			// Content types 1, 2, 3, 4, 8 and 10 send getContentId() as contentId. Any other type
			// sends the content's own id; for example, type 5 sends getId().
			if(!(content.getContentType() == 1 || content.getContentType() == 2 || content.getContentType() == 3
					|| content.getContentType() == 4 || content.getContentType() == 8 || content.getContentType() == 10)){
				extras.put("contentId", String.valueOf(content.getId()));
			}else{
				extras.put("contentId", String.valueOf(content.getContentId()));
			}
		}else{//消息推送
			// A push without content is marked with contentType "0" and carries no contentId.
			extras.put("contentType", String.valueOf(0));//0-消息推送
		}

		// The JPush client takes the master secret first, then the app key, with no proxy.
		JPushClient jpushClient = new JPushClient(masterSecret, appKey, null, ClientConfig.getInstance());
		PushPayload payload = null;
		// The match is case-sensitive: only "Android" and "IOS" get platform-specific payloads.
		// Any other value builds the all-platform payload, passing null as the last argument.
		if(platform.equals("Android")){
			payload = ContentPushUtil.buildPushObject_android_tag_alertWithTitle(title, text, extras);
		}else if(platform.equals("IOS")){
			payload = ContentPushUtil.buildPushObject_ios_tagAnd_alertWithExtrasAndMessage(title, text, extras);
		}else{
			payload = ContentPushUtil.buildPushObject_all_tagAnd_alertWithExtrasAndMessage(title, text, extras,null);
		}
		// Only the two JPush exceptions turn into false; any other exception propagates to the
		// caller.
		try {
			PushResult result = jpushClient.sendPush(payload);
			System.out.println(result+"................."+new Date()+"【消息推送：成功】【title："+title+"】【text："+text+"】................");
			return true;
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	* 内容推送定时任务
	* */
	@Override
	public void pushContentTimertask() {
		//缓存中的推送对象
		Map<String,Member> map = new HashMap<>();
		List<PushContent> list = PushContentDao.listPushContentTimertask();
		for (PushContent pushContent : list) {
			Content content = null;
			if(pushContent.getContentId() != null) {
				content = contentService.findContentById(pushContent.getContentId());
				// A record whose linked content no longer exists is marked as failed (status 3)
				// without sending.
				if(content == null){
					pushContent.setContentPushTime(null);
					pushContent.setContentPushStatus(3);
					updatePushContent(pushContent);
					continue;
				}
			}
			// Records with no code, or whose code matches no member, are left unchanged.
			if(pushContent.getCode() != null){//已选择推送对象
				Member eu = null;
				if(map.containsKey(pushContent.getCode())){
					eu = map.get(pushContent.getCode());
				}else{
					eu = memberService.findByCode(pushContent.getCode());
				}
				if(eu != null){
					// The record's title, subtitle and push object are passed as the title, text
					// and platform.
					boolean pushResult = pushContent(eu,content, pushContent.getContentPushTitle(), pushContent.getContentPushSubTitle(),pushContent.getContentPushObject());
					//推送状态
					if(pushResult){
						pushContent.setContentPushTime(new Date());
						pushContent.setContentPushStatus(2);
					}else{
						pushContent.setContentPushTime(null);
						pushContent.setContentPushStatus(3);
					}
					updatePushContent(pushContent);//更新
				}
			}
		}
	}
}
