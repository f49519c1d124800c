/*
 * Builds, edits, publishes and deletes vote topics together with their subtopics (questions) and
 * items (options), taking most input as JSON strings. addVoteTopic reads the topic fields, saves
 * the topic, then walks the "questions" array to save each subtopic and, for types 1 and 2, its
 * items. updateVoteTopic reloads the topic by id and overwrites its fields. It then deletes the
 * listed subtopics and items, and adds or updates each question and option depending on whether
 * its id is 0. publishVoteTopic sets the WAP or APP publish type, status and time. The class is
 * @Transactional, so each public call runs inside one Spring transaction.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.voteTopic.VoteTopicDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.voteTopic.VoteItem;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.voteTopic.IVoteItemService;
import com.ralralia.amc.service.voteTopic.IVoteSubtopicService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 调研业务逻辑层实现
 * 
 */
@Service
@Transactional
public class VoteTopicService implements IVoteTopicService {
	/**
	 * DAO that loads, saves, updates, deletes and pages VoteTopic rows.
	 */
	@Resource
	private VoteTopicDao voteTopicDao;

	/**
	 * Persists and looks up subtopics; the add and update paths below call it once per question.
	 */
	@Resource
	private IVoteSubtopicService voteSubtopicService;
	/**
	 * Persists, looks up and deletes items, one call per option.
	 */
	@Resource
	private IVoteItemService voteItemService;
	/**
	 * Used only to resolve nodeUserid into a display name stored on the topic.
	 */
	@Resource
	private IMemberService memberService;

	/**
	 * Plain lookup by primary key; updateVoteTopic(String, ...) and publishVoteTopic both start
	 * from the entity it returns.
	 */
	@Override
	public VoteTopic findVTById(Integer id) {
		return voteTopicDao.get(id);
	}

	/***
	 * 获取满足条件的调研集合
	 */
	@Override
	public Pagination getAll(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String nodeCode, String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus,
			Integer appPublishStatus, String startDate, String endDate) {
		// Only the day part is parsed here, so the DAO receives dates at midnight rather than full
		// timestamps.
		String format = "yyyy-MM-dd";
		// 将String类型的开始日期、结束日期转化为date类型，以便比较
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		return voteTopicDao.getAll(currentPage, pageSize, sortOrder, sortType, nodeCode, keywords, searchTitle,
				searchKeywords, wapPublishStatus, appPublishStatus, start, end);
	}

	/**
	 * Parses the whole form as one JSON object; fastjson getString and getInteger give null for
	 * absent keys, and those nulls are copied onto the entity as they are.
	 */
	@Override
	public VoteTopic addVoteTopic(String data, String nodeCode, Integer nodeUserid) {
		System.out.println(data + "@@@@@@@@@@@@@@@@@@@@@@@@@@");
		JSONObject object = JSONObject.parseObject(data);
		String title = object.getString("researchName");
		String startD = object.getString("startDate");
		String startT = object.getString("startTime");
		String endD = object.getString("endDate");
		String endT = object.getString("endTime");
		Integer commentSupport = object.getInteger("commentSupport");
		Integer commentManualCheck = object.getInteger("commentManualCheck");
		String foreword = object.getString("foreword");
		String peroration = object.getString("peroration");
		Integer multiple = object.getInteger("multiple");
		Integer recommendedResourceId = object.getInteger("recommendedResourceId");
		String recommendedThumbnail = object.getString("recommendedThumbnail");
		Integer listResourceId = object.getInteger("listResourceId");
		String listThumbnail = object.getString("listThumbnail");
		String keywords = object.getString("keywords");
		String questions = object.getString("questions");

		// New topics start unpublished on both WAP and APP with the immediate publish type, and
		// are not restricted to members.
		VoteTopic vt = new VoteTopic();
		vt.setCreationTime(new Date());
		vt.setTitle(title);
		vt.setForeword(foreword);
		vt.setPeroration(peroration);
		vt.setSupportComment(commentSupport);
		vt.setCheckComment(commentManualCheck);
		vt.setIsRestrictMember(0); // 是否限制会员默认为否
		vt.setFocusPictureid(recommendedResourceId);
		vt.setRecommendedThumbnail(recommendedThumbnail);
		vt.setSmallPictureid(listResourceId);
		vt.setListThumbnail(listThumbnail);
		vt.setWapPublishStatus(0);// 默认WAP未发布
		vt.setWapPublishType(1);// 默认WAP立即发布
		vt.setAppPublishStatus(0); // 默认APP未发布
		vt.setAppPublishType(1); // 默认APP立即发布
		// This default is replaced at the later setIsMultipleTopic(multiple) call, so the saved
		// value is whatever "multiple" holds in the JSON.
		vt.setIsMultipleTopic(0); // 默认是普通专题
		// When no member matches nodeUserid, the name is stored as "---" instead of leaving it
		// null.
		Member user = memberService.findById(nodeUserid);
		if (user == null) {
			vt.setNodeUserName("---");
		} else {
			vt.setNodeUserName(user.getUserName());
		}
		vt.setNodeUserId(nodeUserid);
		vt.setNodeCode(nodeCode);
		vt.setKeyWords(keywords);

		// 将字符串日期 开始日期+时间、结束日期+时间 转为date对象
		String start = startD + " " + startT;
		// Date and time are joined with one space so the string matches the "yyyy-MM-dd HH:mm:ss"
		// pattern, e.g. date "yyyy-MM-dd" plus time "HH:mm:ss" becomes one full timestamp.
		String end = endD + " " + endT;
		String format = "yyyy-MM-dd HH:mm:ss";
		Date startTime = MyBeanUtils.stringToDate(start, format);
		Date endTime = MyBeanUtils.stringToDate(end, format);

		vt.setStartTime(startTime);
		vt.setEndTime(endTime);
		vt.setIsMultipleTopic(multiple);
		// The topic is saved before its questions so that every subtopic and item created next
		// refers to a topic that has already been persisted in this transaction.
		voteTopicDao.save(vt);

		// 保存题目
		addVoteSubtopic(questions, vt);

		return vt;
	}

	/**
	 * "questions" must be a JSON array of objects. The direct (Integer) casts need type,
	 * multipleChoise and imageChoise to be JSON integers; a quoted number such as "1" throws
	 * ClassCastException.
	 */
	private void addVoteSubtopic(String questions, VoteTopic vt) {
		JSONArray arrayQuestions = JSONArray.parseArray(questions);
		for (int i = 0; i < arrayQuestions.size(); i++) {
			JSONObject obj = (JSONObject) arrayQuestions.get(i);
			String question = obj.getString("question");
			Integer type = (Integer) obj.get("type");
			Integer multipleChoise = (Integer) obj.get("multipleChoise");
			Integer imageChoise = (Integer) obj.get("imageChoise");

			VoteSubtopic vs = new VoteSubtopic();
			vs.setCreationTime(new Date());
			vs.setTitle(question);
			vs.setSubtopicType(type);
			vs.setIsMultiselect(multipleChoise);
			vs.setSupportPicture(imageChoise);
			vs.setVoteTopic(vt);

			// Each subtopic is saved before its items because every VoteItem points back to it.
			voteSubtopicService.addVoteSubtopic(vs);

			// Unboxing means type must be present. Type 3 (free text) has no options, and any type
			// other than 1 or 2 reaching addVoteItem saves no items.
			if (type != 3) {
				String options = obj.getString("options");
				addVoteItem(type, options, vs, vt);
			}
		}
	}

	/**
	 * Type 1 options carry a label, an optional image, a default flag and a priority. Type 2
	 * options store only a title and a priority.
	 */
	private void addVoteItem(Integer type, String options, VoteSubtopic vs, VoteTopic vt) {
		if (type == 1) {// 单、多选值
			JSONArray arrayOptions = JSONArray.parseArray(options);
			for (int i = 0; i < arrayOptions.size(); i++) {
				JSONObject obj = (JSONObject) arrayOptions.get(i);
				String label = obj.getString("label");
				Integer imageResourceId = (Integer) obj.get("imageResourceId");
				String imagePath = obj.getString("imagePath");
				Integer isDefault = (Integer) obj.get("isDefault");
				Integer priority = (Integer) obj.get("priority");

				VoteItem vi = new VoteItem();
				vi.setCreationTime(new Date());
				vi.setTitle(label);
				vi.setResourceId(imageResourceId);
				vi.setResourceUrl(imagePath);
				vi.setIsDefault(isDefault);
				vi.setPriority(priority);
				vi.setVoteSubtopic(vs);
				vi.setVoteTopic(vt);

				voteItemService.addVoteItem(vi);
			}
		} else if (type == 2) {// 排序值
			JSONArray arrayOptions = JSONArray.parseArray(options);
			for (int i = 0; i < arrayOptions.size(); i++) {
				JSONObject obj = (JSONObject) arrayOptions.get(i);
				String before = obj.getString("before");
				String after = obj.getString("after");
				Integer priority = (Integer) obj.get("priority");
				// For ranking options, the two ends are kept as one comma-joined title; before "A"
				// and after "B" give "A,B". A missing side becomes the text "null".
				String title = before + "," + after;

				VoteItem vi = new VoteItem();
				vi.setCreationTime(new Date());
				vi.setTitle(title);
				vi.setPriority(priority);
				vi.setVoteSubtopic(vs);
				vi.setVoteTopic(vt);

				voteItemService.addVoteItem(vi);
			}
		} else if (type == 3) {// 文本值
		}
	}

	/**
	 * Unlike addVoteTopic, this path leaves creationTime and all four publish fields untouched,
	 * sets modificationTime, and expects the JSON to carry the topic "id".
	 */
	@Override
	public VoteTopic updateVoteTopic(String data, String nodeCode, Integer nodeUserid) {
		JSONObject object = JSONObject.parseObject(data);
		Integer id = (Integer) object.get("id");
		String title = object.getString("researchName");
		String startD = object.getString("startDate");
		String startT = object.getString("startTime");
		String endD = object.getString("endDate");
		String endT = object.getString("endTime");
		Integer commentSupport = object.getInteger("commentSupport");
		Integer commentManualCheck = object.getInteger("commentManualCheck");
		String foreword = object.getString("foreword");
		String peroration = object.getString("peroration");
		Integer multiple = object.getInteger("multiple");
		Integer recommendedResourceId = object.getInteger("recommendedResourceId");
		String recommendedThumbnail = object.getString("recommendedThumbnail");
		Integer listResourceId = object.getInteger("listResourceId");
		String listThumbnail = object.getString("listThumbnail");
		String keywords = object.getString("keywords");
		String questions = object.getString("questions");
		// Comma-separated ids of questions to remove, such as "12,15"; an empty string means none.
		String deleteQuestionIds = object.getString("deleteQuestionIds");

		// The id must name an existing topic; otherwise findVTById returns null and the next line
		// throws.
		VoteTopic vt = findVTById(id);
		vt.setModificationTime(new Date());
		vt.setTitle(title);
		vt.setForeword(foreword);
		vt.setPeroration(peroration);
		vt.setSupportComment(commentSupport);
		vt.setCheckComment(commentManualCheck);
		vt.setIsRestrictMember(0); // 是否限制会员默认为否
		vt.setFocusPictureid(recommendedResourceId);
		vt.setRecommendedThumbnail(recommendedThumbnail);
		vt.setSmallPictureid(listResourceId);
		vt.setListThumbnail(listThumbnail);
		vt.setIsMultipleTopic(0); // 默认是普通专题
		Member user = memberService.findById(nodeUserid);
		if (user == null) {
			vt.setNodeUserName("---");
		} else {
			vt.setNodeUserName(user.getUserName());
		}
		vt.setNodeUserId(nodeUserid);
		vt.setNodeCode(nodeCode);
		vt.setKeyWords(keywords);

		// 将字符串日期 开始日期+时间、结束日期+时间 转为date对象
		String start = startD + " " + startT;
		String end = endD + " " + endT;
		String format = "yyyy-MM-dd HH:mm:ss";
		Date startTime = MyBeanUtils.stringToDate(start, format);
		Date endTime = MyBeanUtils.stringToDate(end, format);

		vt.setStartTime(startTime);
		vt.setEndTime(endTime);
		vt.setIsMultipleTopic(multiple);
		voteTopicDao.update(vt);
		// Deletions and question changes run after the topic update, inside the same transaction.
		updateVoteSubtopic(questions, vt, deleteQuestionIds);

		return vt;
	}

	/**
	 * "deleteQuestionIds" must be present: an empty string skips deletion, but null goes on to
	 * split and throws.
	 */
	private void updateVoteSubtopic(String questions, VoteTopic vt, String deleteQuestionIds) {
		// 删除题目
		if (!"".equals(deleteQuestionIds)) {
			// Each piece goes straight to Integer.valueOf, so "12,15" deletes subtopics 12 and 15,
			// while "12, 15" throws NumberFormatException because of the space.
			String[] ids = deleteQuestionIds.split(",");
			for (String s : ids) {
				voteSubtopicService.deleteSubtopic(Integer.valueOf(s));
			}
		}
		// 保存题目
		JSONArray arrayQuestions = JSONArray.parseArray(questions);
		for (int i = 0; i < arrayQuestions.size(); i++) {
			JSONObject obj = (JSONObject) arrayQuestions.get(i);
			Integer questionId = (Integer) obj.get("questionId");
			String question = obj.getString("question");
			Integer type = (Integer) obj.get("type");
			Integer multipleChoise = (Integer) obj.get("multipleChoise");
			Integer imageChoise = (Integer) obj.get("imageChoise");
			String options = obj.getString("options");
			String deleteOptionIds = obj.getString("deleteOptionIds");

			// A questionId of 0 marks a question added on the form; it follows the same path as
			// addVoteSubtopic. Any other value must be an existing subtopic id.
			if (questionId == 0) {// 新增题目
				VoteSubtopic vs = new VoteSubtopic();
				vs.setCreationTime(new Date());
				vs.setTitle(question);
				vs.setSubtopicType(type);
				vs.setIsMultiselect(multipleChoise);
				vs.setSupportPicture(imageChoise);
				vs.setVoteTopic(vt);
				voteSubtopicService.addVoteSubtopic(vs);

				if (type != 3) {
					addVoteItem(type, options, vs, vt);
				}
			} else {// 修改题目
				VoteSubtopic vs = voteSubtopicService.findById(questionId);
				vs.setModificationTime(new Date());
				vs.setTitle(question);
				vs.setSubtopicType(type);
				vs.setIsMultiselect(multipleChoise);
				vs.setSupportPicture(imageChoise);
				vs.setPriority(questionId);
				vs.setVoteTopic(vt);
				voteSubtopicService.updateVoteSubtopic(vs);

				// Unlike the new-question branch, this call runs for every type, including 3. For
				// text questions it still processes deleteOptionIds and then adds or changes
				// nothing.
				updateVoteItem(type, options, vs, vt, deleteOptionIds);
			}
		}
	}

	/**
	 * Removals run first, then each option is added when optionId is 0 or loaded and overwritten
	 * otherwise. An option can therefore be deleted and re-sent in one request without conflict.
	 */
	private void updateVoteItem(Integer type, String options, VoteSubtopic vs, VoteTopic vt, String deleteOptionIds) {
		// 删除
		if (!"".equals(deleteOptionIds)) {
			// Same format as deleteQuestionIds: comma-separated integers with no spaces, and the
			// key must be present with "" meaning none.
			String[] ids = deleteOptionIds.split(",");
			for (String s : ids) {
				voteItemService.deleteVoteItem(Integer.valueOf(s));
			}
		}
		// 修改、新增
		if (type == 1) {// 单、多选值
			JSONArray arrayOptions = JSONArray.parseArray(options);
			for (int i = 0; i < arrayOptions.size(); i++) {
				JSONObject obj = (JSONObject) arrayOptions.get(i);
				Integer optionId = (Integer) obj.get("optionId");
				String label = obj.getString("label");
				Integer imageResourceId = (Integer) obj.get("imageResourceId");
				String imagePath = obj.getString("imagePath");
				Integer isDefault = (Integer) obj.get("isDefault");
				Integer priority = (Integer) obj.get("priority");

				if (optionId == 0) {// 新增选项
					VoteItem vi = new VoteItem();
					vi.setCreationTime(new Date());
					vi.setTitle(label);
					vi.setResourceId(imageResourceId);
					vi.setResourceUrl(imagePath);
					vi.setIsDefault(isDefault);
					vi.setPriority(priority);
					vi.setVoteSubtopic(vs);
					vi.setVoteTopic(vt);
					voteItemService.addVoteItem(vi);
				} else {// 修改选项
					// A nonzero optionId must match an existing item, or the setters below fail on
					// null. The item is re-linked to vs and vt even when it already belonged to
					// them.
					VoteItem vi = voteItemService.findById(optionId);
					vi.setModificationTime(new Date());
					vi.setTitle(label);
					vi.setResourceId(imageResourceId);
					vi.setResourceUrl(imagePath);
					vi.setIsDefault(isDefault);
					vi.setPriority(priority);
					vi.setVoteSubtopic(vs);
					vi.setVoteTopic(vt);
					voteItemService.updateVoteItem(vi);
				}
			}
		} else if (type == 2) {// 排序值
			JSONArray arrayOptions = JSONArray.parseArray(options);
			for (int i = 0; i < arrayOptions.size(); i++) {
				JSONObject obj = (JSONObject) arrayOptions.get(i);
				Integer optionId = (Integer) obj.get("optionId");
				String before = obj.getString("before");
				String after = obj.getString("after");
				Integer priority = (Integer) obj.get("priority");
				// Same "before,after" title encoding as addVoteItem, so new and edited ranking
				// options read back alike.
				String title = before + "," + after;

				if (optionId == 0) {// 新增选项
					VoteItem vi = new VoteItem();
					vi.setCreationTime(new Date());
					vi.setTitle(title);
					vi.setPriority(priority);
					vi.setVoteSubtopic(vs);
					vi.setVoteTopic(vt);
					voteItemService.addVoteItem(vi);
				} else {// 修改选项
					VoteItem vi = voteItemService.findById(optionId);
					vi.setModificationTime(new Date());
					vi.setTitle(title);
					vi.setPriority(priority);
					vi.setVoteSubtopic(vs);
					vi.setVoteTopic(vt);
					voteItemService.updateVoteItem(vi);
				}
			}
		} else if (type == 3) {// 文本值
		}
	}

	/**
	 * Removes only the topic row through the DAO; this method makes no separate calls for its
	 * subtopics or items.
	 */
	@Override
	public void deleteVoteTopic(Integer VoteTopicId) {
		voteTopicDao.delete(VoteTopicId);
	}

	/**
	 * operateType 1 publishes; any other value cancels. releaseTarget 2 means WAP and 1 means APP,
	 * and any other target changes nothing but still writes the topic back.
	 */
	@Override
	public void publishVoteTopic(Integer voteTopicId, Integer releaseTarget, Integer operateType, String data) {
		try {
			VoteTopic vt = findVTById(voteTopicId);
			if (operateType == 1) { // 发布
				JSONObject publishJSON = JSONObject.parseObject(data);
				// Assigning to an int unboxes the value, so a missing "publishType" throws here
				// and is wrapped by the catch below.
				int publishType = publishJSON.getInteger("publishType");
				String publishDate = publishJSON.getString("orderDate");
				String publishTime = publishJSON.getString("orderTime");
				// A new formatter is made on each call, so no SimpleDateFormat instance is shared
				// between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// Immediate publishing sets status 2 with the current time. Scheduled publishing
				// (publishType 2) sets status 1 with the parsed order time. Any other publishType
				// leaves the topic unchanged before the update.
				if (publishType == 1) { // 立即发布
					if (releaseTarget == 2) { // wap发布
						vt.setWapPublishType(1); // 立即发布
						vt.setWapPublishStatus(2); // 发布中
						vt.setWapPublishTime(new Date()); // 发布时间
					} else if (releaseTarget == 1) { // app发布
						vt.setAppPublishType(1); // 立即发布
						vt.setAppPublishStatus(2); // 发布中
						vt.setAppPublishTime(new Date()); // 发布时间
					}
				} else if (publishType == 2) { // 预约发布
					if (releaseTarget == 2) { // WAP预约发布
						vt.setWapPublishType(2); // 预约发布
						vt.setWapPublishStatus(1); // 预约中
						// orderDate and orderTime are joined with one space to fit the formatter;
						// a bad value throws ParseException, which the catch rethrows.
						vt.setWapPublishTime(sdf.parse(publishDate + " " + publishTime)); // 预约发布时间
					} else if (releaseTarget == 1) { // app预约发布
						vt.setAppPublishType(2); // 预约发布
						vt.setAppPublishStatus(1); // 预约中
						vt.setAppPublishTime(sdf.parse(publishDate + " " + publishTime)); // 预约发布时间
					}
				}
				updateVoteTopic(vt);
			} else { // 取消发布
				if (releaseTarget == 2) {
					vt.setWapPublishType(1); // 立即发布
					vt.setWapPublishStatus(0); // 未发布
					vt.setWapPublishTime(null); // 发布时间
				} else if (releaseTarget == 1) {
					vt.setAppPublishType(1); // 立即发布
					vt.setAppPublishStatus(0); // 未发布
					vt.setAppPublishTime(null); // 发布时间
				}
				updateVoteTopic(vt);
			}
		} catch (Exception e) {
			// Every failure is printed and rethrown unchecked; Spring rolls back by default on
			// runtime exceptions, so partial changes here are discarded.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes an already-modified entity back; publishVoteTopic relies on this overload rather than
	 * the JSON-based one.
	 */
	@Override
	public void updateVoteTopic(VoteTopic vt) {
		voteTopicDao.update(vt);
	}
}
