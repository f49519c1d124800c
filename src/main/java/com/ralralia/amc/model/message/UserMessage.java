/*
 * JPA entity for one row of sv_user_message: a message for a member, linked to the content and the
 * comments it came from. Lombok generates the accessors and both constructors, plus
 * equals/hashCode that also compare the inherited BaseEntity fields.
 */
package com.ralralia.amc.model.message;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "sv_user_message")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class UserMessage extends BaseEntity {

    @Column(name = "member_id")
    private Integer memberId;
    @Column(name = "message_content")
    private String messageContent;  //消息内容
    @Column(name = "content_id")
    private Integer contentId;  //消息源内容id
    @Column(name = "content_type")
    private Integer contentType; //消息源内容类型
    /**
     * Both comment ids are kept as strings, unlike the integer content id, and their column names
     * mix in camel case.
     */
    @Column(name = "reply_commentId")
    private String replyCommentId;  //留言回复成功的回复人评论Id
    @Column(name = "self_commentId")
    private String selfCommentId;  //被回复的人评论id
    @Column(name = "message_type")
    private Integer messageType;    //消息类型

}
