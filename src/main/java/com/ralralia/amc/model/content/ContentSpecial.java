/*
 * Serializable holder of an id, a title, a content id and type, and an app publish status, with no
 * persistence mapping.
 */
package com.ralralia.amc.model.content;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ContentSpecial implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String title;
	private Integer contentId;
	private Integer contentType;
	private Integer appPublishStatus;
}
