/*
 * A mutable pair of a member and its tile view, held by HeadStageLayout. The head view is null
 * whenever the member has no small tile, and callers check for that before using it.
 */
package com.jalnelia.aclass.view;

import com.velnovio.data_module.enitiy.CourseMember;

/** One seat on the head stage: a member and, while the member has a small tile, its view. */
public class UserHolder {
    private CourseMember member;
    private UserHeadView headView;

    public UserHolder(CourseMember member, UserHeadView headView) {
        this.member = member;
        this.headView = headView;
    }

    public CourseMember getMember() {
        return member;
    }

    public void setMember(CourseMember member) {
        this.member = member;
    }

    public UserHeadView getHeadView() {
        return headView;
    }

    public void setHeadView(UserHeadView headView) {
        this.headView = headView;
    }
}
