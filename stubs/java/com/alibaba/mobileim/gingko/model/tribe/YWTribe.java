package com.alibaba.mobileim.gingko.model.tribe;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's group (closed OpenIM SDK): an id and the members invited into it. */
public class YWTribe {

    private final long tribeId;
    private final List<YWTribeMember> members = new ArrayList<YWTribeMember>();

    public YWTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }

    public List<YWTribeMember> getMembers() {
        return members;
    }
}
