/*
 * Carries one comment as RestComment.toComments builds it, one field per JSON key, with the ID,
 * server ID, last update and visibility set through the inherited BaseModel setters.
 * RestComment.vote later overwrites the five vote fields of a shown comment from the server's
 * reply, and getAllNotification reads idJoke and commentCreated.
 */
package com.tallato.vicevi.model;

/**
 * Komentar na vic, onako kako ga vraća server (labele iz CommentEntry).
 */
public class Comment extends BaseModel {

    private Long idUser;
    private String usernameUser;
    private String emailUser;
    /**
     * RestComment.getAllNotification uses its int value as both the notification ID and the
     * pending-intent request code, so comments on the same joke share one notification.
     */
    private Long idJoke;
    private String comment;
    /**
     * Compared as text against the stored last-comment time, so its string order has to follow
     * time order.
     */
    private String commentCreated;
    /**
     * This field and the four after it are replaced together whenever a like or dislike reply
     * arrives.
     */
    private Long haveLike;
    private Long likeNumber;
    private Long dislikeNumber;
    private Long likes;
    private Long dislikes;

    public Long getIdUser() {
        return idUser;
    }

    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    public String getUsernameUser() {
        return usernameUser;
    }

    public void setUsernameUser(String usernameUser) {
        this.usernameUser = usernameUser;
    }

    public String getEmailUser() {
        return emailUser;
    }

    public void setEmailUser(String emailUser) {
        this.emailUser = emailUser;
    }

    public Long getIdJoke() {
        return idJoke;
    }

    public void setIdJoke(Long idJoke) {
        this.idJoke = idJoke;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentCreated() {
        return commentCreated;
    }

    public void setCommentCreated(String commentCreated) {
        this.commentCreated = commentCreated;
    }

    public Long getHaveLike() {
        return haveLike;
    }

    public void setHaveLike(Long haveLike) {
        this.haveLike = haveLike;
    }

    public Long getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Long likeNumber) {
        this.likeNumber = likeNumber;
    }

    public Long getDislikeNumber() {
        return dislikeNumber;
    }

    public void setDislikeNumber(Long dislikeNumber) {
        this.dislikeNumber = dislikeNumber;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Long getDislikes() {
        return dislikes;
    }

    public void setDislikes(Long dislikes) {
        this.dislikes = dislikes;
    }
}
