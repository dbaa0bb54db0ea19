package com.pelvaro.common.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Folder hierarchy for the folder lists: nodes name their parent by id, buildTree links them and
 * returns the top-level nodes (a node whose parent is not among the nodes is top level too).
 * A node carries the list's own row object (getData) and its expanded and checked state.
 */
public class FolderTree {

    public static class FolderNode {
        private final Object data;
        private final String id;
        private final String parentId;
        private final ArrayList<FolderNode> children = new ArrayList<>();
        private FolderNode parent;
        private boolean expanded;
        private boolean checked;

        public FolderNode(Object data, String id, String parentId) {
            this.data = data;
            this.id = id;
            this.parentId = parentId;
        }

        @SuppressWarnings("unchecked")
        public <T> T getData() {
            return (T) data;
        }

        public String getId() {
            return id;
        }

        public List<FolderNode> getChildren() {
            return children;
        }

        /** 0 for a top-level folder, 1 for its subfolders and so on. */
        public int getDepth() {
            int depth = 0;
            for (FolderNode p = parent; p != null; p = p.parent) {
                depth++;
            }
            return depth;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /** One row of a flattened tree. */
    public static class FolderTreeItem {
        private final FolderNode node;

        public FolderTreeItem(FolderNode node) {
            this.node = node;
        }

        public FolderNode getNode() {
            return node;
        }
    }

    /** Links the nodes to their parents, keeping the given order among siblings. */
    public static ArrayList<FolderTreeItem> buildTree(List<FolderNode> nodes) {
        HashMap<String, FolderNode> byId = new HashMap<>();
        for (FolderNode node : nodes) {
            byId.put(node.id, node);
        }
        ArrayList<FolderTreeItem> roots = new ArrayList<>();
        for (FolderNode node : nodes) {
            FolderNode parent = node.parentId == null ? null : byId.get(node.parentId);
            if (parent == null || parent == node) {
                roots.add(new FolderTreeItem(node));
            } else {
                node.parent = parent;
                parent.children.add(node);
            }
        }
        return roots;
    }
}
