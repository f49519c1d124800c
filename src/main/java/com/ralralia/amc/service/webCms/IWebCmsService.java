/*
 * Builders take ids, a type string and sometimes paging or date strings, and give their payload
 * back as a JSONObject or a String for the caller to send. SpecialRunnable, for one, passes the
 * String from the eight-argument publicStatusSpecialAdd straight to its send. The void members,
 * such as sendCmsHtmlMsgTotal and the del… pair that take a CmsHtmlDto, return nothing.
 * publicStatusSpecialAdd is overloaded with different return types, and contentNewPubJson is
 * overloaded with two parameter lists.
 */
package com.ralralia.amc.service.webCms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;

import java.util.List;

/**
 * web站静态化：组装稿件、栏目、专题数据，发送到CMS读取的ActiveMQ队列
 */
public interface IWebCmsService {

	void sendCmsHtmlMsgTotal(CmsHtmlDto cmsHtmlDto);

	JSONObject createColumnListJson(String type, Integer columnId, Integer contentId, Integer contentType, String code, Integer pageNo, Integer pageSize, Integer focusNo);

	JSONObject createColumnJson(Content content, Integer pageNo, Integer pageSize, Integer focusNo);

	JSONObject createColumnJson2(Channel channel);

	JSONObject createChannelListJson();

	JSONObject createAreaListJson(String deviceId, Integer flag);

	String createDetailHtmlJson(Integer contentId);

	String createRecommandDetail(Integer contentId);

	JSONObject createTopicListJson(String nodeCode, Integer contentClassifyId, Integer specialId);

	JSONObject publicStatusSpecialUpdate(String type, Integer topicResourceId);

	/**
	 * This three-argument form returns a JSONObject; the eight-argument form at the end returns a
	 * String instead.
	 */
	JSONObject publicStatusSpecialAdd(String type, Integer topicId, Integer columnId);

	String createTopicContentDetail(Integer topicCategaryContentId, ContentClassifyContent contentClassifyContentForm);

	String createTopicClassifyUpdateJson(String type, Integer topicContentClassifyId, ContentClassify delContentClassify);

	void delTopicClassifyUpdateJson(CmsHtmlDto cmsHtmlDto, ContentClassify delContentClassify);

	String createTopicClassifyContentUpdateJson(String type, Integer topicCategaryContentId);

	String contentNewPubJson(String type, Integer columnId, String columnName, Integer contentId);

	/**
	 * Overload of the four-argument form above, taking a content type, start and end date strings
	 * and paging in place of a single content id.
	 */
	String contentNewPubJson(String type, Integer columnId, String columnName, Integer contentType, String startDate, String endDate, Integer pageNo, Integer pageSize);

	String contentUpdatePubJson(String type, Integer contentType, Integer contentResourceId, String nodeCode);

	JSONObject PoliticalSituationContent(String type, Integer columnId);

	String channelUpdatePubJson(String type, String nodeCode, Integer operateType, Integer channelId, Channel delChannel);

	void delChannelUpdatePubJson(CmsHtmlDto cmsHtmlDto, Channel delChannel);

	void delContentByContentId(String type, List<Integer> channelsLst);

	void UnPublicSpecial(String type, Integer topicCategaryContentId);

	void publicOrNPolitical(String type, Integer topicResourceId, Integer topicContentId, Integer operType);

	JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContents, JSONObject templateStyleJson, String shareURL);

	void moveContent(String type, Integer cId, Integer channelId);

	/**
	 * SpecialRunnable.run passes this String to send, together with the property key
	 * activeMQ.sendToCmsTopicQueueName.
	 */
	String publicStatusSpecialAdd(String type, Integer columnId, String columnName, Integer contentType, String startDate, String endDate, Integer pageNo, Integer pageSize);
}
