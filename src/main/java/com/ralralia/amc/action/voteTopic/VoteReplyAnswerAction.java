/*
 * Returns the free-text replies to a vote topic's short-answer subtopics, one page per subtopic.
 * getAnswer loads the topic named by questionId and walks its subtopics. For each subtopic of type
 * 3 it asks the reply-answer service for one page, using the caller's paging and sorting
 * arguments, and emits {id, values:[{optionId, answer}]}. The result is a JSON string with suc,
 * message and data; any exception yields suc 0.
 */
package com.ralralia.amc.action.voteTopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.voteTopic.VoteReplyAnswer;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.service.voteTopic.IVoteReplyAnswerService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 简答题统计Action
 *
 */
@Api(value = "获取简答题统计（分页)", tags = "简答题统计Action")
@Controller
public class VoteReplyAnswerAction {

    @Resource
    private IVoteReplyAnswerService voteReplyAnswerService;

    @Resource
    private IVoteTopicService voteTopicService;

    @ApiOperation(value = "获取答案", notes = "获取答案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "第N页，从0开始", required = true),
            @ApiImplicitParam(name = "pageSize", value = "每页显示M条", required = true),
            @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序", required = true),
            @ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间 2,修改时间", required = true),
            @ApiImplicitParam(name = "questionId", value = "题目ID", required = true),
    })
    @RequestMapping(value = "/VoteReplyAnswer/getAnswer.do", method = RequestMethod.POST)
    @ResponseBody
    public String getAnswer(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer questionId){

        JSONObject result = new JSONObject();

        try{

            // questionId is used as a topic id, not a subtopic id. A null topic makes
            // getVoteSubtopics throw, which is answered with failure.
            VoteTopic vt = voteTopicService.findVTById(questionId);

            JSONArray vsObjects = new JSONArray();

            Set<VoteSubtopic> vsSet = vt.getVoteSubtopics();


            // Subtopics of any other type are skipped, so a topic without short-answer subtopics
            // returns data as an empty array.
            for (VoteSubtopic vs : vsSet) {

                if (vs.getSubtopicType()==3){//简答题

                    JSONObject vsObject = new JSONObject();

                    vsObject.put("id",vs.getId());

                    JSONArray vsArray = new JSONArray();

                    // The same page and sort arguments apply to each subtopic on its own. With
                    // pageSize 10 and two short-answer subtopics, up to 20 replies come back.
                    Pagination pagination = voteReplyAnswerService.getAllVoteReplyAnswer(currentPage, pageSize, sortOrder, sortType, vs.getId());

                    List<VoteReplyAnswer> replyAnswerList = (List<VoteReplyAnswer>) pagination.getList();

                    for (VoteReplyAnswer vr : replyAnswerList) {

                        JSONObject vrObject = new JSONObject();

                        // optionId carries the reply record's own id, not an option of the
                        // question.
                        vrObject.put("optionId",vr.getId());

                        vrObject.put("answer",vr.getSubReply());//答案

                        vsArray.add(vrObject);

                    }

                    vsObject.put("values",vsArray);

                    vsObjects.add(vsObject);

                }

            }

            result.put("data",vsObjects);

            result.put("suc",1);

            result.put("message","操作成功");

            return result.toString();


        }catch (Exception e){

            e.printStackTrace();

            result.put("suc",0);

            result.put("message","操作失败");

            return result.toString();
        }

    }

}
