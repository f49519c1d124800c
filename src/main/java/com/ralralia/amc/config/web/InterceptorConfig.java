/*
 * Registers StatisticsPublishCountInterceptor with Spring MVC so that it runs only on the listed
 * publish and save endpoints; the interceptor itself then decides, per request, whether to count.
 */
package com.ralralia.amc.config.web;

import com.ralralia.amc.config.web.inteceptor.StatisticsPublishCountInterceptor;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class InterceptorConfig implements WebMvcConfigurer {

    @Resource
    private StatisticsPublishCountInterceptor statisticsPublishCountInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Each addPathPatterns call adds to the same registration, so these ten exact paths
        // accumulate; a new publish endpoint must be added here or it goes uncounted, and these
        // paths must match the servlet paths the interceptor compares against.
        registry.addInterceptor(statisticsPublishCountInterceptor).addPathPatterns(new String[]{"/activity/addActivity.do"})
                .addPathPatterns(new String[]{"/drawRaffle/saveOrUpdateDrawRaffle.do"})
                .addPathPatterns(new String[]{"/ballot/saveOrUpdateBallot.do"})
                .addPathPatterns(new String[]{"/liveroom/addLiveRoom.do"})
                .addPathPatterns(new String[]{"/imagetext/addImageText.do"})
                .addPathPatterns(new String[]{"/atlas/saveAtlas.do"})
                .addPathPatterns(new String[]{"/special/saveSpecial.do"})
                .addPathPatterns(new String[]{"/advertisement/addPlaceholderAd.do"})
                .addPathPatterns(new String[]{"/advertisement/saveStartAd.do"})
                .addPathPatterns(new String[]{"/content/addOuterLink.do"})
        ;
    }
}
