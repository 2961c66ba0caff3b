package com.jalnelia.aclass.view;

import android.widget.ArrayAdapter;

import com.jalnelia.aclass.CourseSession;
import com.velnovio.data_module.enitiy.CourseMember;

import java.util.ArrayList;
import java.util.List;

/** Fills the member panel from the classroom's members (the server's member list joined with who is in the room). */
public class MemberInfoPanel {
    private final ArrayAdapter<String> lines;
    private boolean active;

    MemberInfoPanel(ArrayAdapter<String> lines) {
        this.lines = lines;
    }

    /** Reloads the lines while the panel is active. */
    public void refresh() {
        CourseSession session = CourseSession.getInstance();
        if (!active || session == null) return;
        List<String> names = new ArrayList<>();
        for (CourseMember m : new ArrayList<>(session.getMemberMap().values())) {
            names.add(m.getName() + (m.isOnline() ? "" : " (offline)"));
        }
        lines.clear();
        lines.addAll(names);
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }
}
