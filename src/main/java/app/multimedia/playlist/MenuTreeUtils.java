/*
 * Turns a flat list of menu nodes into a linked tree and produces the rows to display. normalize
 * has to run first: it rebuilds the parent and children links, reorders the list depth first and
 * numbers units and pages. listTree then relies on those children links, and flatten relies on the
 * parent links and each folder's expanded flag.
 */
package app.multimedia.playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import menu.MenuNode;

/**
 * Puts the nodes of a course menu into tree order and lists the rows it shows.
 */
public class MenuTreeUtils {

    /**
     * Links each node to the folder (nodeType 1) whose id is its parentId (parent and children),
     * and reorders the list depth first: each top node, then its children, each level by index.
     * Nodes whose parent is not in the list are top nodes.
     */
    public static void normalize(List<MenuNode> nodes) {
        HashMap<Integer, MenuNode> folders = new HashMap<>();
        for (MenuNode node : nodes) {
            // Links left by an earlier call are cleared first, so running normalize twice does not
            // duplicate children.
            node.parent = null;
            node.children.clear();
            if (node.isFolder()) {
                // If two folders share an id, the map keeps the later one, and all children with
                // that parentId attach to it.
                folders.put(node.id, node);
            }
        }
        List<MenuNode> top = new ArrayList<>();
        for (MenuNode node : nodes) {
            MenuNode folder = folders.get(node.parentId);
            // A folder whose parentId equals its own id would otherwise become its own child and
            // vanish from the order. Instead it is kept as a top node.
            if (folder != null && folder != node) {
                node.parent = folder;
                folder.children.add(node);
            } else {
                top.add(node);
            }
        }
        // The list is cleared and refilled in place, so the caller's own reference ends up holding
        // the tree order.
        nodes.clear();
        appendInOrder(top, nodes);
        // Each top node is a unit (unitIndex 0, 1, ...); the nodes under it number its pages in
        // this order (pageIndex 0, 1, ...), the unit row itself has pageIndex -1.
        int unit = -1;
        int page = -1;
        for (MenuNode node : nodes) {
            if (node.parent == null) {
                unit++;
                page = -1;
                node.pageIndex = -1;
            } else {
                node.pageIndex = ++page;
            }
            node.unitIndex = unit;
        }
    }

    private static void appendInOrder(List<MenuNode> level, List<MenuNode> out) {
        // Sorting in place also leaves each folder's children list in index order, which listTree
        // later relies on.
        Collections.sort(level, (a, b) -> Integer.compare(a.index, b.index));
        for (MenuNode node : level) {
            out.add(node);
            appendInOrder(node.children, out);
        }
    }

    /** The menu as one list in tree order (each node, then its children), from its top nodes. */
    public static ArrayList<MenuNode> listTree(List<MenuNode> top) {
        ArrayList<MenuNode> out = new ArrayList<>();
        appendInOrder(new ArrayList<>(top), out);
        return out;
    }

    /**
     * The rows a menu list shows: the nodes, in list order, whose enclosing folders are all
     * expanded. A null list gives no rows.
     */
    public static ArrayList<MenuNode> flatten(List<MenuNode> nodes) {
        ArrayList<MenuNode> rows = new ArrayList<>();
        if (nodes == null) {
            return rows;
        }
        for (MenuNode node : nodes) {
            MenuParent parent = node.parent;
            // Climbs while the ancestors are expanded. A collapsed folder stops the climb and
            // hides the row. A parent that is not a node, null or the menu itself, shows the row.
            // For example, a page under an expanded unit is shown, and under a collapsed unit it
            // is skipped.
            while (parent instanceof MenuNode && ((MenuNode) parent).expanded) {
                parent = ((MenuNode) parent).parent;
            }
            if (!(parent instanceof MenuNode)) {
                rows.add(node);
            }
        }
        return rows;
    }
}
