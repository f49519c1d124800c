/*
 * Manages member feedback records through the DAO and builds a JSON view of one entry, enriched
 * with the author's nickname and head picture URL. The JSON builder reads through the member and
 * picture services, so its output depends on those lookups. The CRUD methods just delegate.
 */
package com.ralralia.amc.service.member.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.member.FeedbackDao;
import com.ralralia.amc.model.member.Feedback;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IFeedbackService;
import com.ralralia.amc.service.member.IMemberService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员反馈接口实现类
 *
 */
@Service
@Transactional
public class FeedbackService implements IFeedbackService {
	@Resource
	private FeedbackDao feedbackDao;
	@Resource
	private IMemberService memberService;
	@Resource
	private IPictureService pictureService;

	@Override
	public void addFeedback(Feedback feedback) {
		feedbackDao.save(feedback);
	}

	@Override
	public void updateFeedback(Feedback feedback) {
		feedbackDao.update(feedback);
	}

	@Override
	public void deleteFeedback(Feedback feedback) {
		feedbackDao.delete(feedback);
	}

	@Override
	public void deleteFeedback(Integer id) {
		feedbackDao.delete(id);
	}

	@Override
	public Feedback findById(Integer id) {
		return feedbackDao.get(id);
	}

	@Override
	public List<Feedback> findList() {
		return feedbackDao.findList();
	}

	/**
	 * Keys always present are id, feedbackContent, memberId, memberNickName and memberHeadPicUrl.
	 * If the member is not found, both extra fields are "". A member with no resourceId keeps its
	 * nickname but gets an empty picture URL.
	 */
	@Override
	public JSONObject contructModelJson(Feedback feedback) {
		JSONObject modelJson = new JSONObject();
		modelJson.put("id", feedback.getId());
		modelJson.put("feedbackContent", feedback.getFeedbackContent());
		modelJson.put("memberId", feedback.getMemberId());
		Member member = memberService.findById(feedback.getMemberId());
		String memberNickName = "";
		String memberHeadPicUrl = "";
		if (member != null) {
			memberNickName = member.getNickName();
			if (member.getResourceId() != null) {
				memberHeadPicUrl = pictureService.getPicUrlById(member.getResourceId());
			}
		}
		modelJson.put("memberNickName", memberNickName);
		modelJson.put("memberHeadPicUrl", memberHeadPicUrl);
		return modelJson;
	}
}
