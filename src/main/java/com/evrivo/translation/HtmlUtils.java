package com.evrivo.translation;

/**
 * Character and style helpers of the article HTML.
 */
public final class HtmlUtils
{
    private HtmlUtils() {}

    /**
     * Punctuation that belongs to the text before it, so a lone one is joined to the previous node.
     */
    public static boolean isAttachedChar(char c)
    {
        // Closing brackets count but opening ones don't.
        switch (c)
        {
            case '.':
            case ',':
            case ';':
            case ':':
            case '!':
            case '?':
            case ')':
            case ']':
                return true;
            default:
                return false;
        }
    }

    /**
     * Rules for the classes the rendering writes besides the dictionary styles: word anchors,
     * highlighting, collapsible and switchable blocks, and pronunciation marks.
     */
    public static String getCss()
    {
        // In Java source \\02C8 becomes the CSS escape \02C8, the modifier stress letter of
        // PronunciationMarks drawn before .pr.mod1; \\02CC does the same for .pr.mod2. The dotted
        // style applies only on top of the underline from the rule before it.
        return "a[shdd-word] {color: inherit;}\n"
                + "*[shdd-hl] {background-color:yellow;}\n"
                + "span[name='hideblock'], span[name='switchblock'] {display: inline;}\n"
                + "span[id^='hide-head-'] {border-bottom: 1px dotted;}\n"
                + ".pr.stress, .pr.stress2 {text-decoration: underline;}\n"
                + ".pr.stress2 {text-decoration-style: dotted;}\n"
                + ".pr.mod1:before {content: '\\02C8';}\n"
                + ".pr.mod2:before {content: '\\02CC';}\n";
    }
}
