/*
 * Stores one sensitive-word strategy per node code and rewrites comment text by it. Strategy type
 * 1 replaces each matched word with a repeated replacement string, type 2 deletes it, and type 3
 * wraps it in highlight markup; with no strategy, matched words become asterisks. Adding and
 * updating map fields the same way, and updating falls back to adding when the node has no stored
 * row. The rewriting methods walk the word list in order, so each replacement works on text
 * already changed by earlier words. Word lists come from the injected word service, which in turn
 * reads strategies from this class.
 */
package com.ralralia.amc.service.sensitiveWords.impl;

import com.ralralia.amc.dao.sensitiveWords.SensitiveWordStrategyDao;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SensitiveWordStrategyService implements ISensitiveWordStrategyService {

    /**
     * Persists strategy rows and looks them up by node code.
     */
    @Resource
    private SensitiveWordStrategyDao sensitiveWordStrategyDao;

    /**
     * Supplies the node's word list to replaceSensitiveWords(Comment); the word service also
     * injects this class, so each holds the other.
     */
    @Resource
    private ISensitiveWordsService sensitiveWordsService;

    /**
     * Builds a new strategy row for nodeCode and saves it; a null strategyType saves nothing.
     */
    @Override
    public void addSensitiveWordStrategy(Integer strategyType, String strategyContent, String highlightCode, String nodeCode) {
        System.out.println("2@@@@@@@@@@@nodeCode="+nodeCode);
        if(null!=strategyType){
            SensitiveWordStrategy sensitiveWordStrategy = new SensitiveWordStrategy();
            //策略一：替换
            if(strategyType==1){
                // For type 1, strategyContent is the replacement text that replaceSensitiveWords
                // repeats once per CJK character; the highlight fields are cleared.
                sensitiveWordStrategy.setStrategyType(strategyType);
                sensitiveWordStrategy.setReplaceString(strategyContent);
                sensitiveWordStrategy.setHighlightType(null);
                sensitiveWordStrategy.setHighlightCode("");
                sensitiveWordStrategy.setCreationTime(new Date());
                sensitiveWordStrategy.setNodeId(nodeCode);
                //策略二：屏蔽
            }else if(strategyType==2){
                // Type 2 keeps no replacement text, because matched words are removed outright.
                sensitiveWordStrategy.setStrategyType(strategyType);
                sensitiveWordStrategy.setReplaceString("");
                sensitiveWordStrategy.setHighlightType(null);
                sensitiveWordStrategy.setHighlightCode("");
                sensitiveWordStrategy.setCreationTime(new Date());
                System.out.println("3@@@@@@@@@@@nodeCode="+nodeCode);
                sensitiveWordStrategy.setNodeId(nodeCode);
                //策略三：加颜色
            }else if(strategyType==3){
                sensitiveWordStrategy.setStrategyType(strategyType);
                sensitiveWordStrategy.setReplaceString("");
                // For type 3, strategyContent must be a decimal integer, e.g. "2" gives highlight
                // type 2; other text makes Integer.valueOf throw NumberFormatException before
                // anything is saved.
                sensitiveWordStrategy.setHighlightType(Integer.valueOf(strategyContent));
                // highlightCode must contain "><", since replaceSensitiveWords splits it there to
                // wrap each word.
                sensitiveWordStrategy.setHighlightCode(highlightCode);
                sensitiveWordStrategy.setCreationTime(new Date());
                sensitiveWordStrategy.setNodeId(nodeCode);
            }
            sensitiveWordStrategyDao.save(sensitiveWordStrategy);
        }
    }

    /**
     * Overwrites the node's stored strategy in place, or creates one through
     * addSensitiveWordStrategy when none exists, so callers can use it for both first setup and
     * later edits.
     */
    @Override
    public void updateSensitiveWordStrategy(Integer strategyType, String strategyContent, String highlightCode, String nodeCode) {
        SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyDao.getSensitiveWordStrategyBynodeCode(nodeCode);
        if(null!=sensitiveWordStrategy){
            // With a stored row but a null type, neither update nor add runs and the row stays as
            // it was.
            if(null!=strategyType){
                //策略一：替换
                if(strategyType==1){
                    sensitiveWordStrategy.setStrategyType(strategyType);
                    sensitiveWordStrategy.setReplaceString(strategyContent);
                    sensitiveWordStrategy.setHighlightType(null);
                    sensitiveWordStrategy.setHighlightCode("");
                    // Only the modification time is stamped here, so the row's original creation
                    // time is kept.
                    sensitiveWordStrategy.setModificationTime(new Date());
                    sensitiveWordStrategy.setNodeId(nodeCode);
                    //策略二：屏蔽
                }else if(strategyType==2){
                    sensitiveWordStrategy.setStrategyType(strategyType);
                    sensitiveWordStrategy.setReplaceString("");
                    sensitiveWordStrategy.setHighlightType(null);
                    sensitiveWordStrategy.setHighlightCode("");
                    sensitiveWordStrategy.setModificationTime(new Date());
                    sensitiveWordStrategy.setNodeId(nodeCode);
                    //策略三：加颜色
                }else if(strategyType==3){
                    sensitiveWordStrategy.setStrategyType(strategyType);
                    sensitiveWordStrategy.setReplaceString("");
                    // Same parsing rule as when adding: strategyContent must be an integer string.
                    sensitiveWordStrategy.setHighlightType(Integer.valueOf(strategyContent));
                    sensitiveWordStrategy.setHighlightCode(highlightCode);
                    sensitiveWordStrategy.setModificationTime(new Date());
                    sensitiveWordStrategy.setNodeId(nodeCode);
                }
                sensitiveWordStrategyDao.update(sensitiveWordStrategy);
            }
        }else{
            // No row for this node yet, so the same arguments create one; a null type then saves
            // nothing there either.
            addSensitiveWordStrategy( strategyType,strategyContent,highlightCode, nodeCode);
        }
    }

    /**
     * updateSensitiveWordStrategy treats a null result from this lookup as "no row for this node".
     */
    @Override
    public SensitiveWordStrategy getSensitiveWordStrategy(String nodeCode) {
        return sensitiveWordStrategyDao.getSensitiveWordStrategyBynodeCode(nodeCode);
    }

    /**
     * Rewrites comment.getComment() by the given strategy and word list and returns the new text
     * without setting it on the Comment; a null or empty list, or a strategy type other than 1, 2
     * or 3, returns the text unchanged.
     */
    @Override
    public String replaceSensitiveWords(SensitiveWordStrategy sensitiveWordStrategy, List<SensitiveWords> swList, Comment comment) {

        String commentStr = comment.getComment();
        // The class matches one CJK Unified Ideograph; splitting a word on it counts how many such
        // characters the word has.
        String regex = "[\u4E00-\u9FFF]";
        if(null!=sensitiveWordStrategy){
            if(sensitiveWordStrategy.getStrategyType()==1){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            // Padding with spaces stops split from dropping trailing empty pieces,
                            // so pieces minus one equals the CJK character count: " 坏蛋 " splits
                            // into " ", "" and " ", giving 3 − 1 = 2. A word with no CJK
                            // characters, like "abc", gives 0 and is replaced by an empty string.
                            int count = (" " + sensitiveWords.getSearch() + " ").split(regex).length-1;
                            String sensitiveStr = "";
                            for(int i=0;i<count;i++){
                                // With replaceString "#", a two-character word becomes "##".
                                sensitiveStr+=sensitiveWordStrategy.getReplaceString();
                            }
                            // String.replace swaps every occurrence, not just the first one
                            // indexOf found.
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                        }
                    }
                }
            }else if(sensitiveWordStrategy.getStrategyType()==2){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            // Type 2 deletes every occurrence of the word from the text.
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),"");
                        }
                    }
                }
            }else if(sensitiveWordStrategy.getStrategyType()==3){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            // With highlightCode "<font color='red'></font>", the split gives
                            // "<font color='red'" and "/font>", so word w becomes "<font
                            // color='red'>w</font>"; a code without "><" yields one piece and
                            // indexing [1] throws.
                            String [] highlightCodeArr =  sensitiveWordStrategy.getHighlightCode().split("><");
                            String sensitiveStr = highlightCodeArr[0]+">"+ sensitiveWords.getSearch() +"<"+ highlightCodeArr[1];
                            // Later words are searched in text that already holds this markup, so
                            // a later word that also occurs inside the markup is replaced there as
                            // well.
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                        }

                    }
                }
            }
        }else{
            // Without a strategy, each matched word becomes one asterisk per CJK character, e.g. a
            // three-character word becomes "***".
            if(null!=swList&&swList.size()>0){
                for(SensitiveWords sensitiveWords:swList){
                   if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                       int count = (" " + sensitiveWords.getSearch() + " ").split(regex).length-1;
                       String sensitiveStr = "";
                       for(int i=0;i<count;i++){
                           sensitiveStr+="*";
                       }
                       commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                   }
                }
            }
        }
        return commentStr;
    }

    /**
     * 按敏感词策略处理评论文本
     *
     * @param sensitiveWordStrategy 敏感词策略
     * @param swList                敏感词
     * @param comment               评论
     * @return 处理后的评论内容
     */
    public String replaceSensitiveWordsForTextComment(SensitiveWordStrategy sensitiveWordStrategy, List<SensitiveWords> swList, String comment){

        // Applies the same rules as the Comment overload to a plain string; with a non-empty list,
        // a null comment throws at the first indexOf.
        String commentStr = comment;
        String regex = "[\u4E00-\u9FFF]";
        if(null!=sensitiveWordStrategy){
            if(sensitiveWordStrategy.getStrategyType()==1){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            // Same CJK count as above: pieces after splitting the space-padded
                            // word, minus one.
                            int count = (" " + sensitiveWords.getSearch() + " ").split(regex).length-1;
                            String sensitiveStr = "";
                            for(int i=0;i<count;i++){
                                sensitiveStr+=sensitiveWordStrategy.getReplaceString();
                            }
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                        }
                    }
                }
            }else if(sensitiveWordStrategy.getStrategyType()==2){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),"");
                        }
                    }
                }
            }else if(sensitiveWordStrategy.getStrategyType()==3){
                if(null!=swList&&swList.size()>0){
                    for(SensitiveWords sensitiveWords:swList){
                        if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                            // highlightCode is split on "><" into opening and closing parts,
                            // exactly as in the Comment overload.
                            String [] highlightCodeArr =  sensitiveWordStrategy.getHighlightCode().split("><");
                            String sensitiveStr = highlightCodeArr[0]+">"+ sensitiveWords.getSearch() +"<"+ highlightCodeArr[1];
                            commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                        }

                    }
                }
            }
        }else{
            if(null!=swList&&swList.size()>0){
                for(SensitiveWords sensitiveWords:swList){
                    if(commentStr.indexOf(sensitiveWords.getSearch())!=-1){
                        // No strategy: one asterisk per CJK character of the matched word.
                        int count = (" " + sensitiveWords.getSearch() + " ").split(regex).length-1;
                        String sensitiveStr = "";
                        for(int i=0;i<count;i++){
                            sensitiveStr+="*";
                        }
                        commentStr = commentStr.replace(sensitiveWords.getSearch(),sensitiveStr);
                    }
                }
            }
        }
        return commentStr;
    }

    /**
     * 评论敏感词汇替换为*
     *
     * @param comment Comment 对象 包含敏感词汇
     * @return 返回处理后的评论内容
     */
    public String replaceSensitiveWords(Comment comment) {
        // Words come from the comment's node id and no strategy is consulted, so matches here
        // always become asterisks, one per CJK character.
        List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
        String commentStr = comment.getComment();
        String regex = "[\u4E00-\u9FFF]";
        if (null != swList && swList.size() > 0) {
            for (SensitiveWords sensitiveWords : swList) {
                if (commentStr.indexOf(sensitiveWords.getSearch()) != -1) {
                    // e.g. "坏蛋" gives count 2 and is replaced by "**".
                    int count = (" " + sensitiveWords.getSearch() + " ").split(regex).length - 1;
                    String sensitiveStr = "";
                    for (int i = 0; i < count; i++) {
                        sensitiveStr += "*";
                    }
                    commentStr = commentStr.replace(sensitiveWords.getSearch(), sensitiveStr);
                }
            }
        }
        return commentStr;
    }
}
