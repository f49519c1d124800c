/*
 * After a matching controller returns, starts a thread that sends a publish-count statistic for
 * the signed-in member, who is found through the JWT in the configured header. Raffle and ballot
 * saves with a non-zero id are edits and are skipped; exceptions are printed and swallowed.
 */
package com.ralralia.amc.config.web.inteceptor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPublishCountThread;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Component
public class StatisticsPublishCountInterceptor extends HandlerInterceptorAdapter {

    @Resource
    private QueueSender queueSender;

    @Resource
    private JwtTokenUtil jwtTokenUtil;

    @Resource
    private IMemberService memberService;

    @Value("${jwt.header}")
    private String tokenHeader;

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
                           ModelAndView mav) throws Exception {

        try {
            String path = request.getServletPath();
            // These two paths use one endpoint for both save and update, so they need the id
            // check; other registered paths go straight to counting.
            if(path.equals("/drawRaffle/saveOrUpdateDrawRaffle.do") || path.equals("/ballot/saveOrUpdateBallot.do")) {
                String data = request.getParameter("data");
                JSONObject dataJSONObject = JSONObject.parseObject(data);
                // getIntValue yields 0 when id is absent, so a request without an id is treated as
                // a new item and counted.
                Integer id = dataJSONObject.getIntValue("id");
                if(id != 0) { // 编辑操作
                    return;
                }
            }
            // The signed-in member publishes; its count goes to the statistics queue.
            String token = request.getHeader(tokenHeader).substring(7);
            Member loginUser = memberService.findByUserName(jwtTokenUtil.getUsernameFromToken(token));
            // Counting runs on its own thread, so sending the statistic does not hold up the
            // response.
            new Thread(new StatisticsPublishCountThread(loginUser, loginUser.getId(), queueSender, path)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
