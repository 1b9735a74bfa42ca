/*
 * Int constants for the node kinds, numbered 0 to 23. The second group are aliases with the same
 * values, so a switch cannot list an alias and its base kind together.
 */
package com.evrivo.translation.model;

/**
 * Node kinds. The second group are the names the engine side uses for the same kinds.
 */
public interface NodeType
{
    int TEXT = 0;
    int SPACE = 1;
    int LINK = 2;
    int IMAGE = 3;
    int SOUND = 4;
    int TABLE = 5;
    int ROW = 6;
    int CELL = 7;
    int INDENT = 8;
    int ANCHOR = 9;
    int LABEL = 10;
    int HIDE_HEAD = 11;
    int FONT_SPACE = 12;
    int TABLE_START = 13;
    int TABLE_VALUE = 14;
    int FORM_INPUT = 15;
    int HREF = 16;
    int URI = 17;
    int APP_BUTTON = 18;
    int BUTTON = 19;
    int BLOCK = 20;
    int SWITCH = 21;
    int SWITCH_STATE = 22;
    int PHONETIC = 23;

    /**
     * Each alias equals one base kind, e.g. TEST is 13 and TEST_TOKEN is 14, so a node compares
     * equal under either name.
     */
    int PARAGRAPH = INDENT;
    int HIDE_BLOCK = LABEL;
    int TEST = TABLE_START;
    int TEST_INPUT = FORM_INPUT;
    int TEST_TOKEN = TABLE_VALUE;
    int POPUP_ARTICLE = BLOCK;
    int HIDE_CONTROL = HIDE_HEAD;
    int NODE_TYPE_URL = URI;
    int POPUP_IMAGE = HREF;
    int UI_ELEMENT = BUTTON;
    int INFO = APP_BUTTON;
    int TABLE_ROW = ROW;
    int TABLE_COL = CELL;
}
