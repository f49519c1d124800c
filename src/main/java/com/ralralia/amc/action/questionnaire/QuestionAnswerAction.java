/*
 * Spring controller whose POST endpoints report on questionnaire answer sheets and return JSON
 * text: a filtered, paged list of sheets, one sheet's detail merged with the questionnaire's
 * subjects and options, daily answer counts across the questionnaire's date span, per-option
 * selection counts for one subject, and a score distribution. Each endpoint fills a result
 * JSONObject with "suc" (1 or 0) and "message" and returns its string. Any exception is caught and
 * turned into "suc" 0. The injected services are the only state, so the endpoints are independent
 * and can be called in any order.
 */
package com.ralralia.amc.action.questionnaire;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Mainbody;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.questionnaire.Subject;
import com.ralralia.amc.model.questionnaire.SubjectAnswer;
import com.ralralia.amc.model.questionnaire.SubjectItem;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.questionnaire.ISubjectAnswerService;
import com.ralralia.amc.service.questionnaire.ISubjectItemService;
import com.ralralia.amc.service.questionnaire.ISubjectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Besides the injected services the controller keeps no fields, so one instance can serve
 * concurrent requests; each call builds its own formatters and JSON objects.
 */
@Api(value = "问卷答案Controller",tags={"问卷答案Action"})
@Controller
public class QuestionAnswerAction {
	
	@Resource
	private IQuestionAnswerService questionAnswerService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ISubjectService subjectService;
	@Resource
	private ISubjectItemService subjectItemService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private ISubjectAnswerService subjectAnswerService;
	@Resource
	private ICustomMemberFieldsService customMemberFieldsService;
	
	// Lists one page of answer sheets for a questionnaire using the filters, adds the total match
	// size, and adds the questionnaire's custom member field flags so the client knows which extra
	// columns to show.
	@ApiOperation(value = "列出问卷的答卷",notes="列出问卷的答卷")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "mainbody", value = "主体"),
		@ApiImplicitParam(name = "nickName", value = "昵称"),
		@ApiImplicitParam(name = "minScore", value = "最低分"),
		@ApiImplicitParam(name = "maxScore", value = "最高分"),
		@ApiImplicitParam(name = "startDate", value = "开始日期"),
		@ApiImplicitParam(name = "endDate", value = "结束日期"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "currentPage", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "页面长度"),
		@ApiImplicitParam(name = "memberName", value = "会员名"),
		@ApiImplicitParam(name = "memberPhone", value = "会员电话"),
		@ApiImplicitParam(name = "organization", value = "组织，机构"),
		@ApiImplicitParam(name = "department", value = "部门"),
		@ApiImplicitParam(name = "organizationCode", value = "组织机构代码")
	})
	@RequestMapping(value = "/questionnaire/listQuestionAnswerByquestionId.do", method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	public String listQuestionAnswerByquestionId(Integer questionnaireId,Integer mainbody,String nickName,Integer minScore,Integer maxScore,String startDate,String endDate,Integer sortType,Integer sortOrder,Integer currentPage,Integer pageSize,String memberName,String memberPhone,String organization,String department,String organizationCode){
		JSONObject result = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Paging and sorting arguments are passed through unchanged; how nulls among them are
			// read is up to the service.
			List<QuestionAnswer> questionAnswers = questionAnswerService.listAnswerByquestionId(questionnaireId,mainbody,nickName,minScore,maxScore,startDate,endDate,sortType,sortOrder,currentPage,pageSize, memberName, memberPhone, organization, department, organizationCode);
			for(QuestionAnswer questionAnswer:questionAnswers){
				JSONObject json = new JSONObject();
				json.put("id", questionAnswer.getId());
				// The member is dereferenced without a null check; a sheet with no member throws,
				// and the catch then fails the whole request with "suc" 0 rather than skipping
				// that row.
				Member member = questionAnswer.getMember();
				json.put("nickName", member.getNickName());
				json.put("userId", member.getId());
				// A null creation time also throws here and fails the whole list.
				json.put("createdTime", sdf.format(questionAnswer.getCreationTime()));
				Mainbody mainBody = questionAnswer.getMainbody();
				if(mainBody!=null){
					json.put("mainbodyId", mainBody.getId());
					json.put("mainbodyName", mainBody.getName());
				}else{
					// Sheets not tied to a mainbody get id 0 and a fixed placeholder name, so the
					// client always sees both keys.
					json.put("mainbodyId", 0);
					json.put("mainbodyName", "不属于主体");
				}
				json.put("score", questionAnswer.getScore());
				Integer resourceId = member.getResourceId();
				String picUrl="";
				// A null or non-positive resource id means no avatar; the key is still written as
				// an empty string so every row has the same shape.
				if(resourceId!=null && resourceId>0){
					Picture pic = pictureService.getById(resourceId);
					if(pic!=null){
						picUrl = pic.getUrl();
					}
				}
				json.put("resourceUrl", picUrl);
				jsonArr.add(json);
			}
			// The total comes from the same filters, without paging. It is the size of the whole
			// match, not of this page.
			int total = questionAnswerService.listAnswerByquestionId(questionnaireId,mainbody,nickName,minScore,maxScore,startDate,endDate,null,null,null,null,memberName,memberPhone,organization,department,organizationCode).size();
			
			// When the questionnaire has no custom field config, "customfieldsparams" is an empty
			// object; when it has one, each unset flag is reported as 0.
			QuestionCustomMemberFields customMemberFields = customMemberFieldsService.getByQuestionnaireId(questionnaireId);
			JSONObject customJson = new JSONObject();
			if(customMemberFields!=null){
				customJson.put("memberName", customMemberFields.getMemberName()==null?0:customMemberFields.getMemberName());
				customJson.put("memberPhone", customMemberFields.getMemberPhone()==null?0:customMemberFields.getMemberPhone());
				customJson.put("organization", customMemberFields.getOrganization()==null?0:customMemberFields.getOrganization());
				customJson.put("department", customMemberFields.getDepartment()==null?0:customMemberFields.getDepartment());
				customJson.put("organizationCode", customMemberFields.getOrganizationCode()==null?0:customMemberFields.getOrganizationCode());
			}
			
			result.put("suc", 1);
			result.put("message", "获取答卷列表成功");
			result.put("total", total);
			result.put("list", jsonArr);
			result.put("customfieldsparams", customJson);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取答卷列表异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	// Returns one sheet with its member details and, for each subject of the sheet's
	// questionnaire, the stored answer: option subjects list their options with a selected flag,
	// and other subjects carry the raw answer text. An unknown id gives "suc" 0 with a failure
	// message, and "data" is serialized as a JSON string, not a nested object.
	@ApiOperation(value = "获取答卷详情",notes="获取答卷详情")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/questionnaire/getQuestionAnswerDetail.do", method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	public String getQuestionAnswerDetail(Integer id){
		JSONObject result = new JSONObject();
		try {
			QuestionAnswer questionAnswer = questionAnswerService.findQuestionAnswerById(id);
			if(questionAnswer!=null){
				JSONObject json = new JSONObject();
				json.put("id", questionAnswer.getId());
				json.put("nickName", questionAnswer.getMember().getNickName());
				Mainbody mainbody = questionAnswer.getMainbody();
				if(mainbody!=null){
					json.put("mainbodyName", mainbody.getName());
				}else{
					json.put("mainbodyName", "不属于主体");
				}
				json.put("score", questionAnswer.getScore());
				json.put("memberName", questionAnswer.getMemberName());
				json.put("memberPhone", questionAnswer.getMemberPhone());
				json.put("organization", questionAnswer.getOrganization());
				json.put("department", questionAnswer.getDepartment());
				json.put("organizationCode", questionAnswer.getOrganizationCode());
				
				//答案
				Questionnaire questionnaire = questionAnswer.getQuestionnaire();
				json.put("questionnaireName", questionnaire.getName());
				String subjectValue = questionAnswer.getSubjectValue();
				// subjectValue is read as a JSON array of objects, each with "subtopic_id" and
				// "value".
				JSONArray answerArr = JSONArray.parseArray(subjectValue);
				JSONObject answerJson = new JSONObject();
				for (int i = 0; i < answerArr.size(); i++) {
					JSONObject answerJson1 = (JSONObject) answerArr.get(i);
					// Unboxing to int makes an entry without "subtopic_id" throw, which fails the
					// request; duplicate ids keep the last value. For example
					// [{"subtopic_id":5,"value":"12,14"}] yields key "subtopic_5" mapped to
					// "12,14".
					int subtopic_id = answerJson1.getInteger("subtopic_id");
					String value = answerJson1.getString("value");
					answerJson.put("subtopic_"+subtopic_id, value);
				}
				//主题
				List<Subject> subjects = subjectService.listSubjectByQuestionnaireId(questionnaire.getId());
				
				JSONArray subjectArr = new JSONArray();
				for(Subject subject:subjects){
					JSONObject subjectJson = new JSONObject();
					subjectJson.put("customId", subject.getId());
					subjectJson.put("displayName", subject.getTitle());
					subjectJson.put("fillingTitle", subject.getFillingTitle()==null?"":subject.getFillingTitle());
					subjectJson.put("type", subject.getType());
					subjectJson.put("support_picture", subject.getSupportPicture());
					subjectJson.put("rightkey", subject.getRightkey());
					subjectJson.put("customSort", subject.getSort());
					
					// Subjects with no stored entry get an empty answer, so none of their options
					// is marked selected.
					String answer = "";
					if(answerJson.containsKey("subtopic_"+subject.getId())){
						answer = answerJson.getString("subtopic_"+subject.getId());
					}
					
					JSONArray itemArray = new JSONArray();
					// Only types 1 and 2 load options; every other type reports the answer text
					// under "answer" instead.
					if(subject.getType()==1||subject.getType()==2){
						//选项
						List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
						
						for(SubjectItem subjectItem:subjectItems){
							JSONObject jsonItem = new JSONObject();
							jsonItem.put("optionId", subjectItem.getId());
							jsonItem.put("label", subjectItem.getTitle());
							jsonItem.put("data_resourceid", subjectItem.getResourceId());
							// The picture path comes from the picture service only when the
							// resource id is set, non-zero and resolves to a picture; in every
							// other case it is an empty string.
							if(subjectItem.getResourceId()!=null && subjectItem.getResourceId()!=0){
								Picture picture = pictureService.getById(subjectItem.getResourceId());
								if(picture!=null){
									jsonItem.put("data_path", pictureService.getPicUrlByPicture(picture));
								}else{
									jsonItem.put("data_path", "");
								}
								
							}else{
								jsonItem.put("data_path", "");
							}
							
							// The answer is split on each run of non-digits and an option counts
							// as selected when its id equals one token exactly. For example
							// "[12,14]" splits to "", "12", "14": option 14 gets 1 and option 4
							// gets 0, since the match is on whole tokens, not substrings.
							if(Arrays.asList(answer.split("[^0-9]+")).contains(subjectItem.getId()+"")){
								jsonItem.put("isDefault", 1);
							}else{
								jsonItem.put("isDefault", 0);
							}
							jsonItem.put("sort", subjectItem.getSort());
							itemArray.add(jsonItem);
						}
					}else{
						subjectJson.put("answer", answer);
					}
					
					// Options are sent as a JSON string; for non-option subjects this is the empty
					// array "[]".
					subjectJson.put("options", itemArray.toString());
					
					subjectArr.add(subjectJson);
				}
						
				json.put("subjectItems", subjectArr);
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("data", json.toString());
			}else{
				result.put("suc", 0);
				result.put("message", "获取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	// Builds one entry per calendar day from the questionnaire's start date up to, but not
	// including, its end date, filling days that have no answers with 0, and adds an overall
	// total.
	@ApiOperation(value = "统计答卷数量",notes="统计答卷数量")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "mainbodyId", value = "主体id")
	})
	@RequestMapping(value = "/questionnaire/countQuestionAnswer.do", method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	public String countQuestionAnswer(Integer questionnaireId,Integer mainbodyId){
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			//获取问卷开始结束时间之间的答题数量
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			String startDateStr = sdfDate.format(questionnaire.getStartTime());
			String endDateStr = sdfDate.format(questionnaire.getEndTime());
			
			// Formatting to a plain date and parsing back drops the time of day, so both bounds
			// sit at local midnight and the loop steps cleanly by whole days.
			long startTime = sdfDate.parse(startDateStr).getTime();
			long endTime = sdfDate.parse(endDateStr).getTime();
			
			// The service's counts are keyed by "yyyyMMdd" strings, which is why the loop looks
			// them up with the second formatter while reporting "yyyy-MM-dd".
			JSONObject questionAnswerJson = questionAnswerService.countQuestionAnswerByEveryday(questionnaireId,mainbodyId);
			
			Calendar calendar = Calendar.getInstance(); 
			calendar.setTime(new Date(startTime));
			
			JSONArray jsonArr = new JSONArray();
			long temp = startTime;
		    // The bound is exclusive: start and end on the same day give an empty list, and an end
		    // three days after the start gives three entries, for the start day and the two days
		    // after it.
		    for(; temp<endTime ;){
		    	JSONObject json = new JSONObject();
		    	String tempStr = sdf.format(new Date(temp));
		    	if(questionAnswerJson.containsKey(tempStr)){
		    		//该天有答卷数量
		    		int count = questionAnswerJson.getInteger(tempStr);
		    		json.put("time", sdfDate.format(new Date(temp)));
		    		json.put("value", count);
		    	}else{
		    		//没有答卷
		    		json.put("time", sdfDate.format(new Date(temp)));
		    		json.put("value", 0);
		    	}
		    	// Stepping through Calendar rather than adding a fixed millisecond count keeps
		    	// each step on local midnight across daylight-saving changes.
		    	calendar.add(Calendar.DAY_OF_YEAR, 1);
		    	temp = calendar.getTime().getTime();
		    	jsonArr.add(json);
		    }
		    // The total is a separate service count with the other filters null, not the sum of
		    // the daily values, so the two can differ.
		    int total = questionAnswerService.countAnswerByquestionId(questionnaireId,mainbodyId,null,null,null,null,null);
		    result.put("suc", 1);
		    result.put("message", "获取成功");
		    result.put("total", total);
		    result.put("list", jsonArr);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@ApiOperation(value = "统计每个题目选择的选项数",notes="统计每个题目选择的选项数")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "subjectId", value = "主题id"),
		@ApiImplicitParam(name = "mainbodyId", value = "主体id")
	})
	@RequestMapping(value = "/questionnaire/countSubjectItems.do", method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	public String countSubjectItems(Integer subjectId,Integer mainbodyId){
		JSONObject result = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			DecimalFormat f = new DecimalFormat("0.00");
			//获取每个选项的数量
			
			List<SubjectAnswer> subjectAnswers = subjectAnswerService.listSubjectAnswerByparams(null, subjectId, null);
			// No answers for the subject gives "suc" 0 with a failure message, which also keeps
			// the later divisions away from a zero total.
			if(subjectAnswers!=null && subjectAnswers.size()>0){
				int total = 0;
				for(SubjectAnswer subjectAnswer:subjectAnswers){
					String ItemIds = subjectAnswer.getItemIds();
					// Each answer adds one per comma-separated id, or exactly one when it has no
					// ids. For example answers "3,5", "" and "4" give a total of 2+1+1 = 4.
					if(ItemIds!=null && ItemIds.length()>0){
						String[] ItemIdArr = ItemIds.split(",");
						total+=ItemIdArr.length;
					}else{
						total+=1;
					}
				}
				
				List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subjectId);
				
				int itemTotal=0;
				for(SubjectItem subjectItem:subjectItems){
					JSONObject json = new JSONObject();
					String subjectItemId = subjectItem.getId()+"";
					int count = 0;
					for(SubjectAnswer subjectAnswer:subjectAnswers){
						String ItemIds = subjectAnswer.getItemIds();
						// Matching is on whole comma-separated tokens, so "13" does not count for
						// option 3, and a token with a surrounding space does not match its
						// option.
						if(ItemIds!=null && Arrays.asList(ItemIds.split(",")).contains(subjectItemId)){
							count+=1;
						}
					}
					json.put("itemId", subjectItem.getId());
					json.put("itemName", subjectItem.getTitle());
					json.put("count", count);
					// Rounded to two decimals; in the example above, each of options 3, 4 and 5
					// gets 1 of 4, which is 0.25.
					json.put("percentage", Double.parseDouble(f.format((double)count/(double)total)));
					itemTotal+=count;
					jsonArr.add(json);
				}
				// Whatever the options did not account for lands in the "not chosen" bucket with
				// itemId 0: empty answers plus any ids that match no option. In the example this
				// is 4 − 3 = 1, or 0.25.
				int left = total-itemTotal;
				JSONObject leftJson = new JSONObject();
				leftJson.put("itemId", 0);
				leftJson.put("itemName", "未选择");
				leftJson.put("count", left);
				leftJson.put("percentage", Double.parseDouble(f.format((double)left/(double)total)));
				jsonArr.add(leftJson);
				
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("total", total);
				result.put("list", jsonArr);
			}else{
				result.put("suc", 0);
				result.put("message", "获取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@ApiOperation(value = "统计答卷分数",notes="统计答卷分数")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "mainbodyId", value = "主体id")
	})
	@RequestMapping(value = "/questionnaire/countQuestionAnswerScore.do", method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	public String countQuestionAnswerScore(Integer questionnaireId,Integer mainbodyId){
		JSONObject result = new JSONObject();
		try {
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			if(questionnaire!=null){
				if(!questionnaire.getIsGrade()){
					//该问卷不支持打分
					result.put("suc", 0);
					result.put("message", "该问卷不支持打分");
					return result.toString();
				}else{
					// All other filters are null, so this takes every answer to the questionnaire
					// for the given mainbody, with no paging.
					List<QuestionAnswer> questionAnswers = questionAnswerService.listAnswerByquestionId(questionnaireId, mainbodyId, null, null, null, null, null, null, null, null, null, null,null, null, null,null);
					int total = questionAnswers.size();
					//不及格60分以下
					int flunkCount = 0;
					//及格60-80
					int passCount = 0;
					//良好80-90
					int excellentCount = 0;
					//优秀90以上
					int superexcellenceCount = 0;
					
					for(QuestionAnswer questionAnswer:questionAnswers){
						// Unboxing means a sheet with a null score throws and fails the request.
						int score = questionAnswer.getScore();
						// The bands are below 60, 60 to under 80, 80 to under 90, and 90 and up;
						// together they cover every int, so each sheet lands in exactly one band
						// and the four counts add up to total.
						if(score<60){
							flunkCount+=1;
						}else if(score>=60 && score<80){
							passCount+=1;
						}else if(score>=80 && score<90){
							excellentCount+=1;
						}else if(score>=90){
							superexcellenceCount+=1;
						}
					}
					DecimalFormat f = new DecimalFormat("0.00");
					JSONArray jsonArr = new JSONArray();
					JSONObject flunkJson = new JSONObject();
					JSONObject passJson = new JSONObject();
					JSONObject excellentJson = new JSONObject();
					JSONObject superexcellenceJson = new JSONObject();
					
					flunkJson.put("name", "60分以下");
					flunkJson.put("count", flunkCount);
					// Each percentage is its bucket's share of all answers, rounded to two
					// decimals. For example, 3 of 8 gives 0.38. With no answers yet, every share is 0.
					flunkJson.put("percentage", Double.parseDouble(f.format((double)flunkCount/(double)Math.max(total,1))));
					
					passJson.put("name", "60-80分");
					passJson.put("count", passCount);
					passJson.put("percentage", Double.parseDouble(f.format((double)passCount/(double)Math.max(total,1))));
					
					excellentJson.put("name", "80-90分");
					excellentJson.put("count", excellentCount);
					excellentJson.put("percentage", Double.parseDouble(f.format((double)excellentCount/(double)Math.max(total,1))));
					
					superexcellenceJson.put("name", "90分以上");
					superexcellenceJson.put("count", superexcellenceCount);
					superexcellenceJson.put("percentage", Double.parseDouble(f.format((double)superexcellenceCount/(double)Math.max(total,1))));
					
					// Bands are added from lowest to highest, so clients can rely on this order.
					jsonArr.add(flunkJson);
					jsonArr.add(passJson);
					jsonArr.add(excellentJson);
					jsonArr.add(superexcellenceJson);
					
					result.put("suc", 1);
					result.put("message", "获取成功");
					result.put("total", total);
					result.put("list", jsonArr);
				}
			}else{
				result.put("suc", 0);
				result.put("message", "获取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
}
