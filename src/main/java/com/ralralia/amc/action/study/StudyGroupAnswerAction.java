/*
 * Declares a Spring MVC controller bean that has no fields and maps no request handlers.
 */
package com.ralralia.amc.action.study;

import org.springframework.stereotype.Controller;

@Controller
public class StudyGroupAnswerAction {
}
