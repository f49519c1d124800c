/*
 * Declares how one sensitive-word strategy per node code is stored and read back, and how a
 * strategy and a word list rewrite a comment's text into a new string.
 */
package com.ralralia.amc.service.sensitiveWords;

import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;

import java.util.List;

public interface ISensitiveWordStrategyService {
    void addSensitiveWordStrategy(Integer strategyType,String strategyContent, String highlightCode, String nodeCode);

    void updateSensitiveWordStrategy(Integer strategyType, String strategyContent, String highlightCode, String nodeCode);

    SensitiveWordStrategy getSensitiveWordStrategy(String nodeCode);

    String replaceSensitiveWords(SensitiveWordStrategy sensitiveWordStrategy, List<SensitiveWords> swList, Comment comment);
}
