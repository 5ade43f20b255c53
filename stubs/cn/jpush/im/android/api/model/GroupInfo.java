// Stand-in for the IM SDK (not served): a group of the in-process IM service.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    private final long groupID;
    private final String groupName;
    private final String groupDescription;
    private final String groupOwner;
    private final boolean isPublic;
    private final List<String> memberNames = new ArrayList<>();

    public GroupInfo(long groupID, String groupName, String groupDescription, String groupOwner, boolean isPublic) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.groupOwner = groupOwner;
        this.isPublic = isPublic;
        memberNames.add(groupOwner);
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /** User names of the members, the owner first. */
    public List<String> getMemberNames() {
        return memberNames;
    }
}
