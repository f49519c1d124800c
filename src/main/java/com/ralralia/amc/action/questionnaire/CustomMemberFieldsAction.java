/*
 * Answers a POST with a JSON string describing which member fields a questionnaire's answer sheet
 * asks for, looked up by questionnaire id through the injected service. The reply always carries
 * suc, message and data: suc is 1 whenever the lookup ran, whether or not a record was found, and
 * 0 only when it threw.
 */
package com.ralralia.amc.action.questionnaire;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value="会员自定义字段Controller",tags= {"会员自定义字段Action"})
@Controller
public class CustomMemberFieldsAction {
	
	@Resource
	private ICustomMemberFieldsService customMemberFieldsService;

	@ApiOperation(value="获取问卷答卷中需要哪些自定义字段",notes="获取问卷答卷中需要哪些自定义字段")
	@ApiImplicitParam(name="questionnaireId",value="问卷id")
    @RequestMapping(value="/questionnaire/getCustomMemberFields.do",method = RequestMethod.POST)
    public @ResponseBody String getCustomMemberFields(Integer questionnaireId) {
        JSONObject result = new JSONObject();
        try {
        	QuestionCustomMemberFields customMemberFields=customMemberFieldsService.getByQuestionnaireId(questionnaireId);
        	
            if(customMemberFields!=null) {
            	JSONObject json=new JSONObject();
            	json.put("id",customMemberFields.getId());
            	json.put("questionnaireId",questionnaireId);
            	// Each of the five field flags falls back to 0 when unset, so the client gets a
            	// number for every key; for example a null memberPhone is sent as "memberPhone":0.
            	json.put("memberName",customMemberFields.getMemberName()==null?0:customMemberFields.getMemberName());
            	json.put("memberPhone",customMemberFields.getMemberPhone()==null?0:customMemberFields.getMemberPhone());
            	json.put("organization",customMemberFields.getOrganization()==null?0:customMemberFields.getOrganization());
            	json.put("department",customMemberFields.getDepartment()==null?0:customMemberFields.getDepartment());
            	json.put("organizationCode",customMemberFields.getOrganizationCode()==null?0:customMemberFields.getOrganizationCode());
	            
	            result.put("suc", 1);
	            result.put("message", "获取成功");
	            result.put("data", json);
	        } else {
	            // Finding no record still reports suc 1, told apart from a hit only by the
	            // message, and data here is the two-character string "{}" rather than a nested
	            // object.
	            result.put("suc", 1);
	            result.put("message", "获取失败");
	            result.put("data", "{}");
	        }
        } catch (Exception e) {
        	// Any exception raised while looking up or building the reply becomes suc 0 with the
        	// same string data, and the stack trace goes to standard error.
        	result.put("suc", 0);
            result.put("message", "获取异常");
            result.put("data", "{}");
            e.printStackTrace();
        }
        return result.toString();
    }
}
