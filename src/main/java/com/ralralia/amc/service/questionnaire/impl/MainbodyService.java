/*
 * Persists questionnaire labels (Mainbody) through MainbodyDao, including a batch save that
 * applies a JSON edit. saveOrUpdateMainbody first deletes the listed ids, then walks the "custom"
 * array. Each entry there becomes a top-level label with parentId 0. When an entry carries a
 * "classify" array, its children are added or updated with parentId set to that label's id. The
 * batch uses this class's own add, update, find and delete methods. Because these are self-calls
 * that bypass the Spring proxy, they run inside the batch's single transaction.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.questionnaire.MainbodyDao;
import com.ralralia.amc.model.questionnaire.Mainbody;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.service.questionnaire.IMainbodyService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MainbodyService implements IMainbodyService {

	@Resource
	private MainbodyDao mainbodyDao;
	
	@Override
	public void addMainbody(Mainbody mainbody) {
		mainbodyDao.save(mainbody);
	}

	@Override
	public void updateMainbody(Mainbody mainbody) {
		mainbodyDao.update(mainbody);
	}

    @Override
    public Mainbody findMainbodyById(Integer id) {
        return mainbodyDao.get(id);
    }

    @Override
    public List<Mainbody> listMainbodyByquestionnaireId(Integer questionnaireId,Integer parentId) {
        return mainbodyDao.listMainbodyByquestionnaireId(questionnaireId,parentId);
    }

    @Override
    public void deleteMainbody(Integer id) {
        mainbodyDao.delete(id);
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public void saveOrUpdateMainbody(Questionnaire questionnaire, String data) {
        // Exceptions are rethrown to the caller unchecked, so writes done before the failing
        // step are rolled back with the transaction.
        try {
            JSONObject dataJson = JSONObject.parseObject(data);
            JSONArray jsonArray = dataJson.getJSONArray("custom");
            JSONArray deleteIds = dataJson.getJSONArray("deleteIds");
            //得到要删除的题目ID集合，判断如果题目ID不存在，或者为0则跳过，若存在，则删除
            for (int i = 0; i < deleteIds.size(); i++) {
                String deleteId = deleteIds.getString(i);
                // Null, "0" and empty strings are skipped. For example, deleteIds ["0", "", "12"]
                // deletes only id 12. Any other non-numeric text makes parseInt throw, and the
                // catch below rethrows it.
                if(deleteId!=null && !"0".equals(deleteId) && !"".equals(deleteId)) {
                    deleteMainbody(Integer.parseInt(deleteId));
                }
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i); 
                Integer customId = json.getInteger("customId");
                String mainlabel = json.getString("mainlabel");
                // Type 1 marks an entry that has a "classify" key, even when the array is empty;
                // type 2 marks one without it.
                int type = 2;
                if(json.containsKey("classify")) {
                  type = 1;
                }
                Mainbody mainbody = null;
                // A null or 0 customId means a new label. Any other id is expected to exist,
                // because the object that findMainbodyById returns is changed directly.
                if(customId != null && customId != 0) {
                  mainbody = findMainbodyById(customId);
                  //更新类型
                  mainbody.setModificationTime(new Date());
                  mainbody.setQuestionnaire(questionnaire);
                  mainbody.setName(mainlabel);
                  mainbody.setType(type);
                  // parentId is reset to 0, so an entry sent in "custom" becomes top-level even if
                  // it was stored as a child before.
                  mainbody.setParentId(0);
                  updateMainbody(mainbody);
                } else {
                  //新增类型
                  mainbody = new Mainbody();
                  mainbody.setCreationTime(new Date());
                  mainbody.setModificationTime(new Date());
                  mainbody.setQuestionnaire(questionnaire);
                  mainbody.setName(mainlabel);
                  mainbody.setType(type);
                  mainbody.setParentId(0);
                  addMainbody(mainbody);
                }
                
                if(json.containsKey("classify")) {
                    JSONArray classifyArray = json.getJSONArray("classify");
                    //维度
                    for (int j = 0; j < classifyArray.size(); j++) {
                      JSONObject classifyJson = classifyArray.getJSONObject(j);
                      String classifyId = classifyJson.getString("classifyId");
                      String label = classifyJson.getString("label");
                      Mainbody classifymainbody;
                      // Only the exact string "0" means a new child. A missing classifyId gives
                      // null, which goes to the update branch, where parseInt(null) throws.
                      if("0".equals(classifyId)) {//classifyid为0，说明要新增   
                        classifymainbody = new Mainbody();
                        classifymainbody.setCreationTime(new Date());
                        classifymainbody.setModificationTime(new Date());
                        classifymainbody.setQuestionnaire(questionnaire);
                        classifymainbody.setName(label);
                        classifymainbody.setType(2);
                        // The parent's id is read after the parent's add or update call above, so
                        // this loop has to stay after that call. New children get type 2.
                        classifymainbody.setParentId(mainbody.getId());
                        addMainbody(classifymainbody);
                      } else {
                        classifymainbody = findMainbodyById(Integer.parseInt(classifyId));
                        classifymainbody.setModificationTime(new Date());
                        classifymainbody.setQuestionnaire(questionnaire);
                        classifymainbody.setName(label);
                        classifymainbody.setParentId(mainbody.getId());
                        // An existing child can be moved under this parent here; its stored type
                        // is not changed.
                        updateMainbody(classifymainbody);
                      }                      
                    }
                }
            }                         
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }

  @Override
  public List<Mainbody> getAllMainbodyByquestionnaireId(Integer questionnaireId) {
    // Unlike listMainbodyByquestionnaireId, this takes no parentId filter.
    return mainbodyDao.getAllMainbodyByquestionnaireId(questionnaireId);
  }

}
