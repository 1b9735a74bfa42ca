/*
 * Finds the run of leaf nodes in a rendered article that spells out the current headword, and
 * highlights leaves whose text equals one of a given list of words. markWords is the entry point.
 * It picks a start node and calls findMatch, which splits the headword into words and asks
 * matchesAll to compare them against successive leaf nodes. It then climbs parents from the start,
 * marking each matching leaf through the HtmlTranslationWriter. The matchResult field carries the
 * node after a successful run from matchesAll back to markWords, where it bounds the climb.
 */
package com.evrivo.translation;

import android.text.TextUtils;

import com.evrivo.core.Dictionary;
import com.evrivo.translation.html.HtmlTranslationWriter;
import com.evrivo.translation.model.AnchorNode;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.model.TextNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HighlightMatcher
{

    private WordTranslator translator;
    /**
     * Set by matchesAll on success to the node reached after the last word, and cleared by
     * findMatch and markWords; the marking loop in markWords stops when it meets this node.
     */
    private Node matchResult;
    private HtmlTranslationWriter navigator;

    public HighlightMatcher(WordTranslator translator, HtmlTranslationWriter navigator)
    {
        this.translator = translator;
        this.navigator = navigator;
    }

    /**
     * Returns the nearest proper ancestor flagged leaf, never the node itself; returns null for a
     * null node or when no ancestor is a leaf.
     */
    private static Node findMarkedAncestor(Node aNode)
    {
        if (aNode != null)
        {
            for (; aNode.parent != null; aNode = aNode.parent)
            {
                if (aNode.parent.leaf)
                {
                    return aNode.parent;
                }
            }
        }
        return null;
    }

    /**
     * Splits text on the translator's separators and drops empty pieces, so "ice-cream  bar" gives
     * ice, cream and bar. It then tries each leaf ancestor upward from the start and returns the
     * first whose run matches every word, or null for empty text or no match.
     */
    private Node findMatch(Node node, String text)
    {
        matchResult = null;
        if (!TextUtils.isEmpty(text))
        {
            Dictionary dictionary = translator.getDictionary();
            List wordList = new ArrayList<String>();
            int si = 0;
            int textLength = text.length();
            for (int i = 0; i < textLength; i++)
            {
                if (translator.isSeparator(text.charAt(i)))
                {
                    if (si != i)
                    {
                        wordList.add(text.substring(si, i));
                    }
                    si = i + 1;
                }
            }

            if (si < textLength)
            {
                wordList.add(text.substring(si, textLength));
            }

            // A non-leaf start is replaced by its nearest leaf ancestor, since matchesAll casts
            // every node it visits to TextNode.
            if (!node.leaf)
            {
                node = findMarkedAncestor(node);
            }

            for (; node != null; node = findMarkedAncestor(node))
            {
                boolean allFound = matchesAll(node, wordList, dictionary);
                if (allFound)
                {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Compares the words in order with the text of node and of each following node, where the next
     * node is the leaf ancestor of what highlightRun(current, false) returns. It fails on the
     * first case-insensitive mismatch, or when the chain ends with words left over. An empty word
     * list succeeds at once, with matchResult equal to node.
     */
    private boolean matchesAll(Node node, List wordList, Dictionary dictionary)
    {
        Node currentNode = node;
        Iterator iterator = wordList.iterator();
        for (; iterator.hasNext() && currentNode != null;
             currentNode = findMarkedAncestor(navigator.highlightRun(currentNode, false)))
        {
            String nextHeadword = (String) iterator.next();
            String text = navigator.collectText((TextNode) currentNode, false);
            if (dictionary.compareIgnoreCase(nextHeadword, text) != 0)
            {
                return false;
            }
        }

        if (iterator.hasNext())
        {
            return false;
        }
        matchResult = currentNode;
        return true;
    }

    /**
     * Does nothing for an empty list. Otherwise it looks for the headword run, first above an
     * anchor labelled with the item's translation and then from node itself.
     */
    public final void markWords(List words, Node node)
    {
        if (words.isEmpty())
        {
            return;
        }
        Dictionary dictionary = translator.getDictionary();
        Node matchedNode = null;
        String translation = translator.getWordItem().getTranslation();
        String wordId = translator.getWordId();
        Node cursorNode;
        if (!TextUtils.isEmpty(wordId))
        {
            if (translation != null)
            {

                // Climbs from node to the first AnchorNode whose text equals the translation;
                // cursorNode ends as null when there is none.
                for (cursorNode = node; cursorNode != null &&
                        (!(cursorNode instanceof AnchorNode) || ((AnchorNode) cursorNode).text == null
                                || !((AnchorNode) cursorNode).text.equals(translation));
                     cursorNode = cursorNode.parent);
                matchedNode = cursorNode != null ? findMatch(cursorNode, wordId) : null;
            }
            if (matchedNode == null)
            {
                matchedNode = findMatch(node, wordId);
            }
        }
        // Without a match, clearing matchResult lets the loop below climb all the way to the root.
        if (matchedNode == null)
        {
            matchResult = null;
            matchedNode = node;
        }

        // Climbs by parent from the match start and stops before matchResult, so the node that
        // follows the matched run is not marked.
        while (matchedNode != null && !matchedNode.equals(matchResult))
        {
            if (matchedNode.leaf)
            {
                Iterator<String> iterator = words.iterator();
                while (iterator.hasNext())
                {
                    String headword = iterator.next();
                    // A headword that compares equal to the empty string under the ignore-case
                    // comparison is matched with compareStrings instead of compareIgnoreCase.
                    boolean synthesized = dictionary.compareIgnoreCase(headword, "") == 0;
                    String text = navigator.collectText((TextNode) matchedNode, false);
                    if (!TextUtils.isEmpty(text))
                    {
                        boolean found = (synthesized) ? dictionary.compareStrings(headword,
                                text) == 0
                                : dictionary.compareIgnoreCase(headword, text) == 0;

                        if (found)
                        {
                            // Every headword is tried against the same leaf, so a leaf that
                            // several words match is highlighted once per match.
                            matchedNode.matched = true;
                            navigator.highlightRun(matchedNode, true);
                        }
                    }
                }
            }

            matchedNode = matchedNode.parent;
        }
    }

}
