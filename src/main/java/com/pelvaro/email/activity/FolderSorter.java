package com.pelvaro.email.activity;

import com.pelvaro.common.widget.FolderTree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a folder tree into list rows: each folder is followed by its subfolders (depth first).
 */
public class FolderSorter {

    /** A mailbox as the folder lists show it. */
    public static class FolderInfo {
        public final long mailboxId;
        public final String displayName;
        public final long parentKey;
        public final long accountId;
        public final int type;
        public final int unreadCount;
        public final int messageCount;
        public final int flags;

        public FolderInfo(long mailboxId, String displayName, long parentKey, long accountId, int type,
                          int unreadCount, int messageCount, int flags) {
            this.mailboxId = mailboxId;
            this.displayName = displayName;
            this.parentKey = parentKey;
            this.accountId = accountId;
            this.type = type;
            this.unreadCount = unreadCount;
            this.messageCount = messageCount;
            this.flags = flags;
        }
    }

    /**
     * Appends the items and, depth first, their subfolders to result. order sorts siblings (null
     * keeps the tree's order); parent is the node whose children are given (null at the top);
     * with onlyExpanded the subfolders of a collapsed folder are left out.
     */
    public static void flattenTree(List<FolderTree.FolderTreeItem> items, Comparator<FolderTree.FolderNode> order,
                                   FolderTree.FolderNode parent, ArrayList<FolderTree.FolderTreeItem> result,
                                   boolean onlyExpanded) {
        ArrayList<FolderTree.FolderNode> nodes = new ArrayList<>();
        for (FolderTree.FolderTreeItem item : items) {
            nodes.add(item.getNode());
        }
        if (order != null) {
            nodes.sort(order);
        }
        for (FolderTree.FolderNode node : nodes) {
            result.add(new FolderTree.FolderTreeItem(node));
            if (!node.getChildren().isEmpty() && (node.isExpanded() || !onlyExpanded)) {
                ArrayList<FolderTree.FolderTreeItem> children = new ArrayList<>();
                for (FolderTree.FolderNode child : node.getChildren()) {
                    children.add(new FolderTree.FolderTreeItem(child));
                }
                flattenTree(children, order, node, result, onlyExpanded);
            }
        }
    }
}
