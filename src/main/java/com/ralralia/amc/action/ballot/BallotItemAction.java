package com.ralralia.amc.action.ballot;

import org.springframework.stereotype.Controller;

/**
 * 
 * @ClassName: BallotItemAction 
 * @Description: 投票具体选项 Action
 */
@Controller
public class BallotItemAction {
}
