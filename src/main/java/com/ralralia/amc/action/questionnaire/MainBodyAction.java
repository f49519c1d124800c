/*
 * Exposes three POST endpoints that read and write the main bodies of a questionnaire, a two-level
 * tree where top-level rows have parent id 0 and, when their type is 1, own child rows whose
 * parent id is theirs. Listing builds that tree as JSON from two service queries, and a flat
 * endpoint returns every row with its parent's name prefixed. Saving takes the same tree shape
 * back, first deleting requested ids and then adding or updating each node. Writes touch only ids
 * that already belong to the questionnaire, gathered once before any change, and each endpoint
 * returns a JSON string with suc 1 or 0 and a message.
 */
package com.ralralia.amc.action.questionnaire;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.questionnaire.Mainbody;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.service.questionnaire.IMainbodyService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value="主体Controller",tags= {"主体Action"})
@Controller
public class MainBodyAction {

	@Resource
	private IMainbodyService mainbodyService;
	
	@Resource
	private IQuestionnaireService questionnaireService;
	
	@ApiOperation(value="列出问卷对应的所有主体部门",notes="列出问卷对应的所有主体部门")
	@ApiImplicitParam(name="questionnaireId",value="问卷id")
    @RequestMapping(value="/questionnaire/listMainbodyByQuestionnaireId.do",method = RequestMethod.POST)
    public @ResponseBody String listMainbodyByQuestionnaireId(Integer questionnaireId) {
        JSONObject result = new JSONObject();

        try {
        	JSONArray jsonArr=new JSONArray();
        	// Parent id 0 selects the top-level rows; the same query with a row's id returns that
        	// row's children.
        	List<Mainbody> mainbodys=mainbodyService.listMainbodyByquestionnaireId(questionnaireId, 0);
        	
        	for(Mainbody mainbody : mainbodys) {
        		JSONObject json=new JSONObject();
        		
        		json.put("customId", mainbody.getId());
        		json.put("mainlabel", mainbody.getName());
        		
        		// Only type 1 rows get a "classify" array, at one extra query each; other rows
        		// carry just customId and mainlabel, so n top-level rows cost up to n+1 queries.
        		if(mainbody.getType() == 1) {
        			JSONArray classifyArr=new JSONArray();
        			List<Mainbody> classifymainbodys=mainbodyService.listMainbodyByquestionnaireId(questionnaireId, mainbody.getId());
        			
        			for(Mainbody classifymainbody : classifymainbodys) {
        				JSONObject classifyJson = new JSONObject();
        				classifyJson.put("classifyId", classifymainbody.getId());
        				classifyJson.put("label", classifymainbody.getName());
        				classifyArr.add(classifyJson);
        			}
        			
        			json.put("classify", classifyArr);
        		}
        		jsonArr.add(json);
        	}
        	
        	result.put("suc", 1);
            result.put("message", "获取主体成功");
            result.put("list", jsonArr);
            
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "获取主体异常");
            e.printStackTrace();
        }
        return result.toString();
    }
	
	@ApiOperation(value="保存数据（所有的主体都封装到了data中，data是jsonArray 所以解析后产生的对象JSONObject  有可能是添加新主体，也有可能是修改主体）",notes="保存数据")
	@ApiImplicitParams({@ApiImplicitParam(name="questionnaireId",value="问卷id"),
		@ApiImplicitParam(name="data",value="所有的主体都封装到了data中，data是jsonArray 所以解析后产生的对象JSONObject  有可能是添加新主体，也有可能是修改主体")})
    @RequestMapping(value="/questionnaire/saveOrUpdateMainbody.do",method = RequestMethod.POST)
    public @ResponseBody String saveOrUpdateMainbody(Integer questionnaireId,String data) {
        JSONObject result = new JSONObject();

        try {
        	// data is expected as an object with a "custom" array in the listing's shape plus a
        	// "deleteIds" array; if either key is absent, the null array throws once it is used
        	// and the request ends with suc 0 and "保存异常".
        	JSONObject dataJson=JSONObject.parseObject(data);
        	JSONArray jsonArray=dataJson.getJSONArray("custom");
        	
        	Questionnaire questionnaire =questionnaireService.findQuestionnaireById(questionnaireId);
        	if(questionnaire!=null) {
        		
        		// Allowed ids are collected before any change: every row the questionnaire owns
        		// plus its top-level rows, so a deletion or update naming another questionnaire's
        		// id is skipped silently. Rows added during this request are not in the set.
        		Set<Integer> ownedIds=new HashSet<Integer>();
        		for(Mainbody owned : mainbodyService.getAllMainbodyByquestionnaireId(questionnaireId)) {
        			ownedIds.add(owned.getId());
        		}
        		for(Mainbody owned : mainbodyService.listMainbodyByquestionnaireId(questionnaireId, 0)) {
        			ownedIds.add(owned.getId());
        		}
        		
        		JSONArray deleteIds=dataJson.getJSONArray("deleteIds");
        		
        		for(int i=0;i<deleteIds.size();i++) {
        			String deleteId=deleteIds.getString(i);
        			// Null, "0" and empty entries are skipped; any other non-numeric entry makes
        			// parseInt throw and ends the request with suc 0.
        			if(deleteId!=null && !"0".equals(deleteId) && !"".equals(deleteId)) {
        				Integer deleteMainbodyId=Integer.parseInt(deleteId);
        				if(ownedIds.contains(deleteMainbodyId)) {
        					mainbodyService.deleteMainbody(deleteMainbodyId);
        				}
        			}
        		}
        		
        		for(int i=0;i<jsonArray.size();i++) {
        			JSONObject json=jsonArray.getJSONObject(i);
        			
        			Integer customId=json.getInteger("customId");
        			String mainlabel=json.getString("mainlabel");
        			int type=2;//数据库字段，类型，1标识有分类，2标识无分类
        			// Having the key at all, even with an empty array, makes the row type 1.
        			if(json.containsKey("classify")) {
        				type=1;
        			}
        			
        			Mainbody mainbody=null;
        			// A missing or 0 customId marks a new top-level row; any other value is an
        			// update, allowed only for an id in ownedIds.
        			if(customId==null || customId==0) {
        				mainbody=new Mainbody();
        				mainbody.setCreationTime(new Date());
        				mainbody.setModificationTime(new Date());
        				mainbody.setQuestionnaire(questionnaire);
        				mainbody.setName(mainlabel);
        				mainbody.setType(type);
        				mainbody.setParentId(0);
        				
        				mainbodyService.addMainbody(mainbody);
        			} else {
        				// An id outside ownedIds skips the whole node, including its classify
        				// children.
        				if(!ownedIds.contains(customId)) {
        					continue;
        				}
        				mainbody=mainbodyService.findMainbodyById(customId);
        				mainbody.setModificationTime(new Date());
        				mainbody.setQuestionnaire(questionnaire);
        				mainbody.setName(mainlabel);
        				mainbody.setType(type);
        				mainbody.setParentId(0);
        				
        				mainbodyService.updateMainbody(mainbody);
        			}
        			
        			// Children are written after their parent because each child's parent id is
        			// read from mainbody at this point, which for a new parent is whatever
        			// addMainbody left on the object.
        			if(json.containsKey("classify")) {
        				JSONArray classifyArray=json.getJSONArray("classify");
        				for(int j=0;j<classifyArray.size();j++) {
        					JSONObject classifyJson=classifyArray.getJSONObject(j);
        					
        					String classifyId=classifyJson.getString("classifyId");
        					String label=classifyJson.getString("label");
        					// Only the string "0" means a new child, which is always type 2; a
        					// null classifyId makes parseInt throw, ending the request with suc 0.
        					if("0".equals(classifyId)) {
        						
        						Mainbody classifymainbody=new Mainbody();
        						classifymainbody.setCreationTime(new Date());
        						classifymainbody.setModificationTime(new Date());
        						classifymainbody.setQuestionnaire(questionnaire);
        						classifymainbody.setName(label);
        						classifymainbody.setType(2);
        						classifymainbody.setParentId(mainbody.getId());
        						
        						mainbodyService.addMainbody(classifymainbody);
        					} else {
        						Integer classifyMainbodyId=Integer.parseInt(classifyId);
        						if(!ownedIds.contains(classifyMainbodyId)) {
        							continue;
        						}
        						Mainbody classifymainbody=mainbodyService.findMainbodyById(classifyMainbodyId);
        						classifymainbody.setModificationTime(new Date());
        						classifymainbody.setQuestionnaire(questionnaire);
        						classifymainbody.setName(label);
        						// Updating a child re-parents it to the current node and leaves
        						// its type unchanged, so an existing child listed under a
        						// different parent in the payload moves there.
        						classifymainbody.setParentId(mainbody.getId());
        						
        						mainbodyService.updateMainbody(classifymainbody);
        					}
        				}
        			}
        		}
        		
        		result.put("suc", 1);
        		result.put("message", "保存成功");
            	
        	} else {
        		// A missing questionnaire returns suc 0 before anything is deleted or saved.
        		result.put("suc", 0);
                result.put("message", "调查问卷不存在");
        	}
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "保存异常");
            e.printStackTrace();
        }
        return result.toString();
    }
	
	@ApiOperation(value="通过问卷ID获取所有主体",notes="通过问卷ID获取所有主体")
	@ApiImplicitParam(name="questionnaireId",value="问卷id")
    @RequestMapping(value="/questionnaire/getAllMainbodyByQuestionnaireId.do",method = RequestMethod.POST)
    public @ResponseBody String getAllMainbodyByQuestionnaireId(Integer questionnaireId) {
        JSONObject result = new JSONObject();

        try {
        	JSONArray jsonArr=new JSONArray();
        	List<Mainbody> mainbodys=mainbodyService.getAllMainbodyByquestionnaireId(questionnaireId);
        	
        	for(Mainbody mainbody : mainbodys) {
        		JSONObject json=new JSONObject();
        		
        		json.put("id", mainbody.getId());
        		
        		//查询是否有父主题，如果有，则在前面拼上父主题的名称
        		String parentName="";
        		// A null or 0 parent id marks a top-level row, which keeps its own name unchanged.
        		if(mainbody.getParentId()!=null && mainbody.getParentId()>0) {
        			Mainbody mainbodyParent=mainbodyService.findMainbodyById(mainbody.getParentId());
        			if(mainbodyParent!=null) {
        				parentName=mainbodyParent.getName();
        			}
        		}
        		// Names are joined with no separator: a child "Sales" under parent "East" is
        		// listed as "EastSales".
        		json.put("name", parentName+mainbody.getName());
        		
        		jsonArr.add(json);
        	}
        	
        	result.put("suc", 1);
            result.put("message", "获取主体成功");
            result.put("list", jsonArr);
            
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "获取主体异常");
            e.printStackTrace();
        }
        return result.toString();
    }
}
