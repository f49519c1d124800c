/*
 * Manages the questions of a questionnaire and, for choice questions, their answer options,
 * storing them through SubjectDao, SubjectItemDao and ISubjectItemService. The main path is
 * saveOrUpdateSubject, which parses one JSON payload and applies it in three passes: it deletes
 * the listed options, then deletes the listed questions, then inserts or updates each question in
 * the custom array together with its options. Deletes and updates touch only records whose
 * questionnaire id matches the given questionnaire, as checked by isSameQuestionnaire. All public
 * methods run under the class-level transactional setting.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.questionnaire.SubjectDao;
import com.ralralia.amc.dao.questionnaire.SubjectItemDao;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.questionnaire.Subject;
import com.ralralia.amc.model.questionnaire.SubjectItem;
import com.ralralia.amc.service.questionnaire.ISubjectItemService;
import com.ralralia.amc.service.questionnaire.ISubjectService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SubjectService implements ISubjectService{
	
	@Resource
	private SubjectDao subjectDao;
	
	@Resource
	private SubjectItemDao subjectItemDao;
	
	@Resource
	private ISubjectItemService subjectItemService;
	
	@Override
	public void addSubject(Subject subject) {
		subjectDao.save(subject);
	}

	@Override
	public void updateSubject(Subject subject) {
		subjectDao.update(subject);
	}
	
	@Override
	public Subject findSubjectById(Integer id){
		return subjectDao.get(id);
	}

	@Override
	public List<Subject> listSubjectByQuestionnaireId(Integer questionnaireId){
		return subjectDao.listSubjectByQuestionnaireId(questionnaireId);
	}

	@Override
	public void deleteSubject(Integer id) {
		// The id must exist, because the type is read from the loaded record before anything is
		// deleted.
		Subject subject = subjectDao.get(id);
		if (subject.getType()==1||subject.getType()==2) {//若是选择题，须先删除备选答案
			subjectItemDao.deleteSubjectItemBySubjectId(id);
		}
		subjectDao.delete(id);
	}

	@Override
	public void saveOrUpdateSubject(Questionnaire questionnaire, String data) {
		// The payload must hold custom, deleteOptionIds and deleteCustomIds as arrays, since each
		// pass below iterates them directly.
		JSONObject json = JSONObject.parseObject(data);
		JSONArray jsonArray = json.getJSONArray("custom");//题目json数组
		
		JSONArray deleteOptionIds = json.getJSONArray("deleteOptionIds");//要删除的选项id数组
		for (int i = 0; i < deleteOptionIds.size(); i++) {//逐条删除题目中的某个选项
			String deleteOptionId = deleteOptionIds.getString(i);
			// Ids of "0" or empty mark entries with nothing stored yet, so they are skipped. Any
			// other value must parse as an integer, or parseInt throws NumberFormatException.
			if (deleteOptionId!=null&&!"0".equals(deleteOptionId)&&!"".equals(deleteOptionId)) {
				Integer optionItemId = Integer.parseInt(deleteOptionId);
				SubjectItem optionItem = subjectItemService.findSubjectItemById(optionItemId);
				// An option is deleted only if it exists and belongs to this questionnaire, so ids
				// that point into another questionnaire are ignored without error.
				if (optionItem!=null&&isSameQuestionnaire(questionnaire, optionItem.getQuestionnaire())) {
					subjectItemService.deleteSubjectItem(optionItemId);
				}
			}
		}
		
		JSONArray deleteCustomIds = json.getJSONArray("deleteCustomIds");//要删除的题目id数组
		for (int i = 0; i < deleteCustomIds.size(); i++) {//逐条删除题目
			String deleteCustomId = deleteCustomIds.getString(i);
			if (deleteCustomId!=null&&!"0".equals(deleteCustomId)&&!"".equals(deleteCustomId)) {
			Integer subjectId = Integer.parseInt(deleteCustomId);
			Subject deleteTarget = this.findSubjectById(subjectId);
			if (deleteTarget!=null&&isSameQuestionnaire(questionnaire, deleteTarget.getQuestionnaire())) {
				// deleteSubject also clears the items of a choice question, which covers options
				// that are not listed in deleteOptionIds.
				deleteSubject(subjectId);
			}
			}
		}
		
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			// These fields are unboxed into int, so each key read here must be present in every
			// entry. The type decides whether score (all types but 4) and support_picture (types 1
			// and 2) are read at all.
			int customId = o.getInteger("customId");//题目ID，为0时表示新增
			int type = o.getInteger("type");//类型
			int customSort = o.getInteger("customSort");//问题序号
			int score = 0;
			if (type!=4) {//不等于4（不是计算题）
				score = o.getInteger("score");//分数权重（type为4时为计算题，无分数权重）
			}
			String displayName = o.getString("displayName");//题目
			String fillingTitle = o.getString("fillingTitle");
			int support_picture = 0;
			if (type==1 || type==2) {//如果是单选或多选
				support_picture = o.getInteger("support_picture");
			}
			int is_answer = o.getInteger("is_answer");
			int mostOptions = o.getInteger("mostOptions");//多选时最多可选数
			int min_wordcount = o.getInteger("min_wordcount");
	        int max_wordcount = o.getInteger("max_wordcount");
            String rightkey = o.getString("rightkey");
            String displayNameFill = o.getString("displayNameFill");
			
			Subject subject = new Subject();
			// A customId of 0 builds a new question. For example,
			// {customId:0,type:2,mostOptions:3} stores mostOptions 3, while the same entry with
			// type 1 stores 0.
			if (customId==0) {//需要添加的
				subject.setCreationTime(new Date());
				subject.setModificationTime(new Date());
				subject.setQuestionnaire(questionnaire);
				subject.setTitle(displayName);
				if (fillingTitle==null) {
					fillingTitle="";
				}
				subject.setFillingTitle(fillingTitle);
				subject.setType(type);
				if (type==1||type==2) {
					subject.setSupportPicture(support_picture==1);
				}else{
					subject.setSupportPicture(false);
				}
				subject.setIsAnswer(is_answer==1);
				if (type==2) {
					subject.setMostOptions(mostOptions);
				}else{
					subject.setMostOptions(0);
				}
				subject.setRightkey(rightkey);
				subject.setMinWordcount(min_wordcount);
				subject.setMaxWordcount(max_wordcount);
				subject.setScore(score);
				subject.setSort(customSort);
				subject.setDisplayNameFill(displayNameFill);
				addSubject(subject);
			}else{//需要更新的
				subject = this.findSubjectById(customId);
				// An update for an unknown id, or for a question of another questionnaire, skips
				// the whole entry, including its options.
				if (subject==null||!isSameQuestionnaire(questionnaire, subject.getQuestionnaire())) {
					continue;
				}
				subject.setModificationTime(new Date());
				subject.setTitle(displayName);
				if (fillingTitle==null) {
					fillingTitle="";
				}
				subject.setFillingTitle(fillingTitle);
				subject.setType(type);
				// support_picture stays 0 unless the type is 1 or 2, so every other type gets
				// false here, as in the add branch.
				subject.setSupportPicture(support_picture==1);//0是不支持
				subject.setIsAnswer(is_answer==1);
				if (type==2) {
					subject.setMostOptions(mostOptions);
				}else{
					subject.setMostOptions(0);
				}
				subject.setRightkey(rightkey);
				subject.setMinWordcount(min_wordcount);
				subject.setMaxWordcount(max_wordcount);
				subject.setScore(score);
				subject.setSort(customSort);
				subject.setDisplayNameFill(displayNameFill);
				this.updateSubject(subject);
			}
			//选择题的备选答案
			JSONArray optionsArr = o.getJSONArray("options");//选项数组
			// Only choice types process options, so other types may omit the options array.
			// subject is now the saved or loaded question, and options attach to it.
			if (type==1||type==2) {
			for (int j = 0; j < optionsArr.size(); j++) {//逐个选项
					JSONObject op = optionsArr.getJSONObject(j);
					int optionId = op.getInteger("optionId");//选项主键id
					String label = op.getString("label");//选项名称title
					int isDefault = op.getInteger("isDefault");//选项默认值（0或1）
					String data_path = op.getString("data_path");
					int data_resourceid = op.getInteger("data_resourceid");//图片id
					
					// optionId 0 adds an option, and isDefault 1 marks it as the right key. Sort
					// is set to 0 on both add and update, so the payload gives options no order.
					if (optionId==0) {//需要添加的选项
						//添加选择题备选答案
						SubjectItem subjectItem = new SubjectItem();
						subjectItem.setCreationTime(new Date());
						subjectItem.setModificationTime(new Date());
						subjectItem.setQuestionnaire(questionnaire);
						subjectItem.setSubject(subject);
						subjectItem.setTitle(label);
						subjectItem.setResourceId(data_resourceid);
						subjectItem.setIsRightkey(isDefault==1);
						subjectItem.setSort(0);
						subjectItemService.addSubjectItem(subjectItem);
					}
					else//需要更新选项
					 {
						//更新选择题备选答案
						SubjectItem subjectItem = subjectItemService.findSubjectItemById(optionId);
						if (subjectItem==null||!isSameQuestionnaire(questionnaire, subjectItem.getQuestionnaire())) {
							continue;
						}
						subjectItem.setModificationTime(new Date());
						// An existing option is reattached to the current question, so an option
						// id sent under another question of the same questionnaire moves to this
						// one.
						subjectItem.setQuestionnaire(questionnaire);
						subjectItem.setSubject(subject);
						subjectItem.setTitle(label);
						subjectItem.setResourceId(data_resourceid);
						subjectItem.setIsRightkey(isDefault==1);
						subjectItem.setSort(0);
						subjectItemService.updateSubjectItem(subjectItem);
					}
				}
			}
		}
	}

	/**
	 * Compares by id, so separate instances of the same questionnaire match. For example, ids 7
	 * and 7 give true, while a null questionnaire, a null owner or a null id on the given
	 * questionnaire gives false.
	 */
	private static boolean isSameQuestionnaire(Questionnaire questionnaire, Questionnaire owner) {
		return questionnaire != null && owner != null && questionnaire.getId() != null
				&& questionnaire.getId().equals(owner.getId());
	}

	@Override
	public List<Subject> listChoiceQuestionByQuestionnaireId(Integer questionnaireId) {
		return subjectDao.listChoiceQuestionByQuestionnaireId(questionnaireId);
	}

	@Override
	public void deleteSubjectByQuestionnaireId(Integer questionnaireId) {
		// Each question goes through deleteSubject so its choice items go too. An exception is
		// printed and not rethrown, so the loop stops at the first failure and the caller still
		// returns normally.
		try {
			List<Subject> subjects = subjectDao.listSubjectByQuestionnaireId(questionnaireId);
			for (Subject subject : subjects) {
				this.deleteSubject(subject.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
