/*
 * Stores and returns a member's replies to a vote topic. addMemberVote checks the token's caller
 * against the member. It then wraps each of the three reply arrays (answer, choice, blanks) in an
 * object keyed by its kind and saves them as JSON strings on a new MemberVote. getMemberVote reads
 * a record back, parses the three strings and returns them in the order answer, blanks, choice,
 * together with the topic title. Both reply with a JSON string holding suc, message and, on
 * success, data; any exception becomes suc 0.
 */
package com.ralralia.amc.action.voteTopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.voteTopic.MemberVote;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.voteTopic.IMemberVoteService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 会员投票
 *
 */

@Api(value = "获取会员投票,添加会员投票", tags = "会员投票Action")
@Controller
public class MemberVoteAction {

    @Resource
    private IMemberVoteService memberVoteService;

    @Resource
    private IVoteTopicService voteTopicService;

    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "获取会员投票", notes = "获取会员投票")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "paperId", value = "答案Id"),
            @ApiImplicitParam(name = "userId", value = "个人会员id"),
    })
    @RequestMapping(value = "/MemberVote/getMemberVote.do", method = RequestMethod.POST)
    @ResponseBody
    public String getMemberVote(Integer paperId,Integer userId){

        JSONObject result = new JSONObject();

        try {

            // The record is found by paperId and userId as given. No token is read here, so the
            // caller is not matched to userId.
            MemberVote mv = memberVoteService.getMemberVote(paperId, userId);

            JSONObject vtObject = new JSONObject();

            // When no record matches, data is an empty object and the answer is still suc 1.
            if (mv!=null){

                Integer voteId = mv.getVoteId();//获取问卷ID

                // The title comes from the topic named by the record's voteId. If that lookup
                // returns null, getTitle throws and the request fails.
                VoteTopic vt = voteTopicService.findVTById(voteId);

                vtObject.put("researchName",vt.getTitle());//获取问卷名字

                JSONArray questions = new JSONArray();

                String answerReply = mv.getAnswerReply();//获取简答题

                // Each stored string was written by addMemberVote with a one-key wrapper, so
                // parsing restores shapes like {"answer":[...]}. questions ends up as
                // [{"answer":[...]},{"blanks":[...]},{"choice":[...]}].
                JSONObject answerObject = JSONObject.parseObject(answerReply);

                questions.add(answerObject);

                String blanksReply = mv.getBlanksReply();//获取填空题

                JSONObject blanksObject = JSONObject.parseObject(blanksReply);

                questions.add(blanksObject);

                String choiceReply = mv.getChoiceReply();//获取选择题

                JSONObject choiceObject = JSONObject.parseObject(choiceReply);

                questions.add(choiceObject);

                System.out.println(questions.toString());

                vtObject.put("questions",questions);

            }

            result.put("data",vtObject);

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

    @ApiOperation(value = "添加会员投票", notes = "添加会员投票")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员ID"),
            @ApiImplicitParam(name = "voteId", value = "投票ID"),
            @ApiImplicitParam(name = "answer", value = "回复：[{subtopicId:1,reply:'哈哈哈'}]"),
            @ApiImplicitParam(name = "blanks", value = "填空：[{questionId: 1,options:[{optionId: 1,reply:'哈哈哈'}]}]"),
            @ApiImplicitParam(name = "choice", value = "选择：[{subId:1,options:[{optionId: 1,reply:{itemId:1}}]}]"),
    })
    @RequestMapping(value = "/MemberVote/addMemberVote.do", method = RequestMethod.POST)
    @ResponseBody
    public String addMemberVote(Integer memberId,Integer voteId,String answer,String blanks,String choice,HttpServletRequest request){

        JSONObject result = new JSONObject();

        try {

            // Strips a seven-character "Bearer " prefix. A missing header throws and is answered
            // with failure.
            String token = request.getHeader(tokenHeader).substring(7);

            String username = jwtTokenUtil.getUsernameFromToken(token);

            JwtUser user = userDetailsService.loadUserByUsername(username);

            Member member = memberService.findById(memberId);

            // Objects.equals lets a null sourceCode or nodeCode be compared without throwing, and
            // two nulls count as a match. The vote is refused when the member does not exist or
            // belongs to another node.
            if (member == null || !Objects.equals(member.getSourceCode(), user.getNodeCode())) {

                result.put("suc",0);

                result.put("message","操作失败");

                return result.toString();

            }

            MemberVote mv = new MemberVote();

            mv.setCreationTime(new Date());//提交时间

            mv.setMemberId(memberId);

            mv.setVoteId(voteId);

            // Malformed JSON throws here and ends in the catch. Input
            // [{"subtopicId":1,"reply":"x"}] is stored as
            // {"answer":[{"subtopicId":1,"reply":"x"}]}.
            JSONArray answerArray = JSONArray.parseArray(answer);

            JSONObject answerObject = new JSONObject();

            answerObject.put("answer",answerArray);

            mv.setAnswerReply(answerObject.toString());//回复

            JSONArray choiceArray = JSONArray.parseArray(choice);

            JSONObject choiceObject = new JSONObject();

            choiceObject.put("choice",choiceArray);

            mv.setChoiceReply(choiceObject.toString());//选择

            JSONArray blanksArray = JSONArray.parseArray(blanks);

            JSONObject blanksObject = new JSONObject();

            blanksObject.put("blanks",blanksArray);

            mv.setBlanksReply(blanksObject.toString());//填空

            // Reached only after all three arrays parse, so a malformed choice or blanks string
            // leaves nothing stored.
            memberVoteService.addMemberVote(mv);//添加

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
