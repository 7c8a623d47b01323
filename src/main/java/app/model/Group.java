/*
 * Declares a TypedRecord whose payload type, GroupItem, has no fields.
 */
package app.model;

import app.data2.TypedRecord;

public class Group extends TypedRecord<Group.GroupItem> {
    public class GroupItem {
    }
}
