/*
 * Serves two POST endpoints that read a questionnaire's subjects through the subject services and
 * return them as JSON text in a result envelope. Each handler fills a result object with "suc",
 * "message" and, on success, "list". Any exception thrown while loading or mapping changes the
 * reply to suc 0 with no list. The full listing also loads option rows for subjects of type 1 or 2
 * and resolves each option's picture through the picture service to fill its path. The choice
 * endpoint returns only id and name pairs.
 */
package com.ralralia.amc.action.questionnaire;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.questionnaire.Subject;
import com.ralralia.amc.model.questionnaire.SubjectItem;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.questionnaire.ISubjectItemService;
import com.ralralia.amc.service.questionnaire.ISubjectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "主题Controller", tags = {"主题Action"})
@Controller
public class SubjectAction {

    @Resource
    private ISubjectService subjectService;
    @Resource
    private ISubjectItemService subjectItemService;
    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private IPictureService pictureService;

    /**
     * 依据问卷id,列出所有此问卷的题目
     */
    @ApiOperation(value = "依据问卷id,列出所有此问卷的题目", notes = "依据问卷id,列出所有此问卷的题目")
    @ApiImplicitParam(name = "questionnaireId", value = "问卷ID")
    @RequestMapping(value = "/questionnaire/listSubjectByQuestionnaireId.do", method = RequestMethod.POST)
    public @ResponseBody String listSubjectByQuestionnaireId(Integer questionnaireId) {
        // The envelope is created outside the try so the catch block can still write the failure
        // keys into it.
        JSONObject result = new JSONObject();

        try {
            JSONArray jsonArr = new JSONArray();
            List<Subject> subjects = subjectService.listSubjectByQuestionnaireId(questionnaireId);
            for (Subject subject : subjects) {
                JSONObject json = new JSONObject();

                json.put("customId", subject.getId());//题目id
                json.put("displayName", subject.getTitle());//主题名称
                // A null fillingTitle or displayNameFill becomes an empty string, so these two
                // keys are always present as text. The other fields are put as returned, and
                // fastjson leaves out keys whose value is null when it serializes.
                json.put("fillingTitle", subject.getFillingTitle() == null ? "" : subject.getFillingTitle());
                json.put("type", subject.getType());//问题类型
                json.put("support_picture", subject.getSupportPicture());//是否支持图片
                json.put("is_answer", subject.getIsAnswer());
                json.put("mostOptions", subject.getMostOptions());//最多选项数
                json.put("rightkey", subject.getRightkey());//正确答案
                json.put("max_wordcount", subject.getMaxWordcount());//最大字数
                json.put("min_wordcount", subject.getMinWordcount());//最小字数
                json.put("score", subject.getScore());//分值
                json.put("customSort", subject.getSort());//排序
                json.put("displayNameFill", subject.getDisplayNameFill() == null ? "" : subject.getDisplayNameFill());

                JSONArray itemArray = new JSONArray();
                // Option rows are queried only for subjects of type 1 or 2. Every other type still
                // gets an "options" key holding the text of an empty array.
                if (subject.getType() == 1 || subject.getType() == 2) {
                    List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
                    for (SubjectItem subjectItem : subjectItems) {
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("optionId", subjectItem.getId());
                        jsonItem.put("label", subjectItem.getTitle());
                        jsonItem.put("data_resourceid", subjectItem.getResourceId());

                        // A resource id of null or 0 gives an empty data_path, and so does a
                        // nonzero id whose picture lookup returns null. For example, resourceId 0
                        // gives "", while resourceId 5 with a stored picture gives the URL from
                        // getPicUrlByPicture.
                        if (subjectItem.getResourceId() == null || subjectItem.getResourceId() == 0) {
                            jsonItem.put("data_path", "");
                        } else {
                            Picture picture = pictureService.getById(subjectItem.getResourceId());
                            if (picture != null) {
                                jsonItem.put("data_path", pictureService.getPicUrlByPicture(picture));
                            } else {
                                jsonItem.put("data_path", "");
                            }
                        }

                        // The boolean right-key flag is sent under isDefault as 1 or 0.
                        jsonItem.put("isDefault", subjectItem.getIsRightkey() ? 1 : 0);
                        jsonItem.put("sort", subjectItem.getSort());
                        itemArray.add(jsonItem);
                    }
                }

                // Options are stored as a serialized string rather than a nested array, so clients
                // must parse this value a second time to read the items.
                json.put("options", itemArray.toString());
                jsonArr.add(json);
            }

            // These keys are written only after every subject has been mapped, so a failure
            // partway through leaves no partial list in the reply.
            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("list", jsonArr);

        } catch (Exception e) {
            // On failure the reply carries only suc 0 and the message, with no list key, and the
            // stack trace goes only to standard error.
            result.put("suc", 0);
            result.put("message", "获取异常");

            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 获取题目中的选择题
     */
    @ApiOperation(value = "获取题目中的选择题", notes = "获取题目中的选择题")
    @ApiImplicitParam(name = "questionnaireId", value = "问卷id")
    @RequestMapping(value = "/questionnaire/getChoiceQuestionOfSubject.do", method = RequestMethod.POST)
    public @ResponseBody String getChoiceQuestionOfSubject(Integer questionnaireId) {
        JSONObject result = new JSONObject();

        try {
            // The service query decides which subjects count as choice questions. This handler
            // only maps each one to its id and its title, sent as name.
            List<Subject> subjects = subjectService.listChoiceQuestionByQuestionnaireId(questionnaireId);

            JSONArray jsonArr = new JSONArray();
            for (Subject subject : subjects) {
                JSONObject json = new JSONObject();
                json.put("id", subject.getId());
                json.put("name", subject.getTitle());
                jsonArr.add(json);
            }

            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("list", jsonArr);

        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "获取异常");

            e.printStackTrace();
        }

        // Returns the envelope as JSON text, which the ResponseBody annotation writes directly as
        // the response body.
        return result.toString();
    }

}
