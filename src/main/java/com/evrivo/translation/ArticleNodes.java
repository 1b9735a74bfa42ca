package com.evrivo.translation;

import com.evrivo.translation.model.Node;

/**
 * The node list of one article, in the order the engine built it. The root is a fixed empty node
 * in front of the first one, so a walk can always start from it.
 */
public final class ArticleNodes
{
    private final Node root = new Node(0, null, -1);
    private Node last = root;

    public final void addNode(Node node)
    {
        // The first real node gets a null prevNode, so a backward walk stops before the root.
        node.prevNode = last == root ? null : last;
        node.nextNode = null;
        // For the first node this sets root.nextNode, which getFirstNode() returns.
        last.nextNode = node;
        if (last != root)
        {
            // Each node's parent becomes the node added after it; the last node keeps the parent
            // it came with.
            last.parent = node;
        }
        last = node;
    }

    /**
     * The node added last, or null while the list is empty.
     */
    public final Node getLastNode()
    {
        return last == root ? null : last;
    }

    public final Node getFirstNode()
    {
        return root.nextNode;
    }

    public final Node getRootNode()
    {
        return root;
    }
}
