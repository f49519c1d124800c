/*
 * Maps sv_ballot_member; each row records a member's answer to a ballot, storing the chosen items
 * as text along with the enterprise code.
 */
package com.ralralia.amc.model.ballot;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 会员投票记录（sv_ballot_member）
 */
@Entity
@Table(name = "sv_ballot_member")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BallotMember extends BaseEntity {

    /**
     * ballotId and memberId are plain integers rather than joins to Ballot or to a member entity.
     */
    @Column(name = "ballot_id")
    private Integer ballotId;

    @Column(name = "member_id")
    private Integer memberId;

    /** 所选项 */
    @Column(name = "choice_reply", columnDefinition = "text")
    private String choiceReply;

    /** 机构编码 */
    @Column(name = "code")
    private String code;
}
