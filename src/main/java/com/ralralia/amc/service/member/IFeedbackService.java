/*
 * Covers adding, updating, deleting, id lookup and unfiltered listing of Feedback, plus turning
 * one Feedback into a fastjson JSONObject.
 */
package com.ralralia.amc.service.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Feedback;

import java.util.List;

public interface IFeedbackService {
	 public void addFeedback(Feedback feedback);
	 
	 public void updateFeedback(Feedback feedback);
	 
	 public void deleteFeedback(Feedback feedback);
	 
	 /**
	  * Deletes by id rather than by entity.
	  */
	 public void deleteFeedback(Integer id);
	 
	 public Feedback findById(Integer id);
	 
	 public List<Feedback> findList();
	 
	 //封装feedback
	 public JSONObject contructModelJson(Feedback feedback);
	 
}
