/*
 * Serves vote-survey requests from the client app over POST. Each request returns a reply built by
 * CORSUtil.getResult, with status 1 on success or 0 on failure and the caller's callback passed
 * through. addVoteData records one subtopic's choices and increments the chosen items' counts.
 * voteDetailed renders a topic with its subtopics and options as JSON. addMemberVote stores a
 * member's answer, blank and choice submissions without touching any count. The three injected
 * services are the only state, and any exception in a handler is printed and turned into the
 * status-0 reply.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.voteTopic.MemberVote;
import com.ralralia.amc.model.voteTopic.VoteItem;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.service.voteTopic.IMemberVoteService;
import com.ralralia.amc.service.voteTopic.IVoteItemService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 投票调查appClientAction
 */
@Api(value = "投票调查Controller", tags = { "投票调查Action" })
@Controller
public class VoteTopicClientAction {


    // Loads a topic together with its subtopics and their items for voteDetailed.
    @Resource
    private IVoteTopicService voteTopicService;

    // Persists the MemberVote records built by both submission endpoints.
    @Resource
    private IMemberVoteService memberVoteService;

    // Loads and saves single items so addVoteData can check each one's topic and increment its
    // count.
    @Resource
    private IVoteItemService voteItemService;

    /**
     * 增加所选选项的投票数并记录会员投票
     */
    @ApiOperation(value = "增加所选选项的投票数并记录会员投票", notes = "增加所选选项的投票数并记录会员投票")
    @RequestMapping(value = "/addVoteData", method = RequestMethod.POST)
    @ResponseBody
    public synchronized String addVoteData(Integer voteId, Integer subtopicId, String itemIds,String memberName,Integer memberId, String callback) {
        // The synchronized modifier serializes calls to this method on this controller instance,
        // so two requests cannot interleave the read, increment and save of an item's count. Any
        // exception, such as a null itemIds or a lookup that yields null, lands in the catch and
        // gives the status-0 reply.
        try {
            // Ids must be comma-separated with no spaces: "3,5" parses, while "3, 5" makes
            // Integer.valueOf throw on " 5".
            String[] s = itemIds.split(",");
            List<VoteItem> items = new ArrayList<VoteItem>();
            for (String id : s) {
                VoteItem voteItem = voteItemService.findById(Integer.valueOf(id));
                // Every item is checked before anything is written. An item from another topic, or
                // one already collected (as judged by contains), rejects the whole vote with
                // nothing saved.
                if (!voteItem.getVoteTopic().getId().equals(voteId) || items.contains(voteItem)) {
                    return CORSUtil.getResult(0,"失败", null, callback);
                }
                items.add(voteItem);
            }
            // For subtopicId 7 and itemIds "3,5", the stored choice text holds one entry with
            // subId 7 and options itemId 3 and itemId 5, wrapped under the key choice.
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("subId", subtopicId);
            JSONArray arrayOption = new JSONArray();
            for (String id : s) {
                JSONObject objectOption = new JSONObject();
                objectOption.put("itemId", Integer.valueOf(id));
                arrayOption.add(objectOption);
            }
            object.put("options", arrayOption);
            array.add(object);
            MemberVote mv = new MemberVote();
            mv.setCreationTime(new Date());
            mv.setMemberId(memberId);
            mv.setVoteId(voteId);
            JSONObject choiceObject = new JSONObject();
            choiceObject.put("choice", array);
            mv.setChoiceReply(choiceObject.toString());
            // The member's vote is saved before any count changes, and only the choice reply is
            // set on it.
            memberVoteService.addMemberVote(mv);
            for (VoteItem voteItem : items) {
                // Each selected item appears once, so each gains exactly one vote; a stored count
                // of 4 becomes 5.
                voteItem.setVoteCount(voteItem.getVoteCount() + 1);
                voteItemService.updateVoteItem(voteItem);
            }
            return CORSUtil.getResult(1,"成功", null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"失败", null, callback);

        }

    }

    @ApiOperation(value = "获取投票调查详细接口", notes = "获取投票调查详细接口")
    @ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "投票调查ID"), @ApiImplicitParam(name = "callback", value = "回滚") })
    @RequestMapping(value = "/voteDetailed", method = RequestMethod.POST)
    @ResponseBody
    public String voteDetailed(Integer id, String callback) {
        // If the topic lookup yields null, or a subtopic breaks the rules below, an exception is
        // thrown and the reply is status 0 with no partial data.
        try {
            VoteTopic vt = voteTopicService.findVTById(id);
            JSONObject vtObject = new JSONObject();
            Set<VoteSubtopic> vsSet = vt.getVoteSubtopics();
            JSONArray vsArray = new JSONArray();
            // Questions appear in the iteration order of the topic's subtopic Set.
            for (VoteSubtopic vs : vsSet) {
                JSONObject vsObject = new JSONObject();
                vsObject.put("subtopicId", vs.getId());
                vsObject.put("subtopicTitle", vs.getTitle());
                vsObject.put("subtopicType", vs.getSubtopicType());
                vsObject.put("multipleChoise", vs.getIsMultiselect());
                vsObject.put("imageChoise", vs.getSupportPicture());
                // Type 1 lists each option with its id and title. Subtopics of types other than 1,
                // 2 and 3 are left out of questions entirely.
                if (vs.getSubtopicType() == 1) {
                    Set<VoteItem> viSet = vs.getVoteItems();
                    JSONArray viArray = new JSONArray();
                    for (VoteItem vi : viSet) {
                        JSONObject viObject = new JSONObject();
                        viObject.put("itemId", vi.getId());
                        viObject.put("itemTitle", vi.getTitle());
                        viArray.add(viObject);
                    }
                    vsObject.put("itemList", viArray);
                    vsArray.add(vsObject);
                } else if (vs.getSubtopicType() == 2) {
                    Set<VoteItem> viSet = vs.getVoteItems();
                    JSONArray viArray = new JSONArray();
                    for (VoteItem vi : viSet) {
                        JSONObject viObject = new JSONObject();
                        String title = vi.getTitle();
                        // A type 2 title holds two labels separated by a comma: "low,high" gives
                        // before "low" and after "high", and "a,b,c" drops "c". A title without a
                        // comma throws on s[1] and fails the whole request.
                        String[] s = title.split(",");
                        viObject.put("itemId", vi.getId());
                        viObject.put("before", s[0]);
                        viObject.put("after", s[1]);
                        viArray.add(viObject);
                    }
                    vsObject.put("itemList", viArray);
                    vsArray.add(vsObject);
                } else if (vs.getSubtopicType() == 3) {
                    // Type 3 is sent with its id, title and flags but with no itemList.
                    vsArray.add(vsObject);
                }
            }
            vtObject.put("id", vt.getId());
            vtObject.put("title", vt.getTitle());
            vtObject.put("description", vt.getDescription());
            // Start and end are each split into a date field and a time field formatted from the
            // same Date value.
            String formatDate = "yyyy-MM-dd";
            String formatTime = "HH:mm:ss";
            vtObject.put("startDate", MyBeanUtils.dateToString(vt.getStartTime(), formatDate));
            vtObject.put("startTime", MyBeanUtils.dateToString(vt.getStartTime(), formatTime));
            vtObject.put("endDate", MyBeanUtils.dateToString(vt.getEndTime(), formatDate));
            vtObject.put("endTime", MyBeanUtils.dateToString(vt.getEndTime(), formatTime));
            vtObject.put("questions", vsArray);
            return CORSUtil.getResult(1, "操作成功", vtObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "操作失败", null, callback);
        }
    }


    @ApiOperation(value = "提交投票调查详细接口", notes = "提交投票调查详细接口")
    @ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "投票的会员ID"),
        @ApiImplicitParam(name = "voteId", value = "投票ID"),
        @ApiImplicitParam(name = "answer", value = "[{subtopicId:1,reply:'哈哈哈'}]"),
        @ApiImplicitParam(name = "blanks", value = "[{questionId: 1,options:[{optionId: 1,reply:'哈哈哈'}]}]"),
        @ApiImplicitParam(name = "choice", value = "[{ subId:1, toptions:[{itemId:1}]} ]"),
        @ApiImplicitParam(name = "callback", value = "回滚") })
    @RequestMapping(value = "/MemberVote/addMemberVoteClient.do", method = RequestMethod.POST)
    @ResponseBody
    public String addMemberVote(Integer memberId, Integer voteId, String answer, String blanks, String choice, String callback) {
        // The three client strings are stored as given, each parsed as a JSON array and wrapped
        // under its own key. Nothing is checked against the topic, and no item counts change. A
        // string that is not a JSON array makes parsing throw, so status 0 is returned before
        // anything is saved.
        try {
            MemberVote mv = new MemberVote();
            mv.setCreationTime(new Date());
            mv.setMemberId(memberId);
            mv.setVoteId(voteId);


            // For example, answer [{"subtopicId":1,"reply":"ok"}] is stored as
            // {"answer":[{"subtopicId":1,"reply":"ok"}]}.
            JSONArray answerArray = JSONArray.parseArray(answer);
            JSONObject answerObject =new JSONObject();
            answerObject.put("answer",answerArray);
            mv.setAnswerReply(answerObject.toString());


            JSONArray choiceArray=JSONArray.parseArray(choice);
            JSONObject choiceObject=new JSONObject();
            choiceObject.put("choice",choiceArray);
            mv.setChoiceReply(choiceObject.toString());

            JSONArray blanksArray = JSONArray.parseArray(blanks);
            JSONObject blanksObject = new JSONObject();
            blanksObject.put("blanks", blanksArray);
            mv.setBlanksReply(blanksObject.toString());

            memberVoteService.addMemberVote(mv);

            return CORSUtil.getResult(1, "操作成功", null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "操作失败", null, callback);
        }
    }

}
