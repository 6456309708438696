/*
 * Pairs a list of comments with a total count; total is stored separately and not computed from
 * the list, so the two can differ.
 */
package com.welrovel.todolist.http.entity;

import java.util.List;

public class CommentParent {

    private List<Comment> comments;
    private int total;

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotal() {
        return total;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
