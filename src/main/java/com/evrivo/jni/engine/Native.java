/*
 * Connects a native dictionary engine, whose library is loaded when the class initializes, to
 * Android code that runs through a Handler. While the engine lays out an article it calls the
 * build and add methods here in document order. Most of them wrap their arguments in a node object
 * and post it to the handler as message code 1, so the handler receives nodes in call order.
 * Instance flags and hide counters carry state from one callback to the next, so text, popup
 * images and hide controls reflect the elements they sit inside; flagTranslation with type 0
 * resets most of that state. setHandler must be called before any callback, because every post
 * goes through mHandler.
 */
package com.evrivo.jni.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrivo.core.AppHelper;
import com.evrivo.core.SearchMessageHandler;
import com.evrivo.translation.TextDirection;
import com.evrivo.translation.model.AnchorNode;
import com.evrivo.translation.model.AppButtonNode;
import com.evrivo.translation.model.BlockNode;
import com.evrivo.translation.model.ButtonNode;
import com.evrivo.translation.model.CellNode;
import com.evrivo.translation.model.FormInputNode;
import com.evrivo.translation.model.HideHeadNode;
import com.evrivo.translation.model.HrefNode;
import com.evrivo.translation.model.ImageNode;
import com.evrivo.translation.model.IndentNode;
import com.evrivo.translation.model.LabelNode;
import com.evrivo.translation.model.LinkNode;
import com.evrivo.translation.model.Node;
import com.evrivo.translation.model.NodeType;
import com.evrivo.translation.model.RowNode;
import com.evrivo.translation.model.TextNode;
import com.evrivo.translation.model.SoundNode;
import com.evrivo.translation.model.SwitchNode;
import com.evrivo.translation.model.SwitchStateNode;
import com.evrivo.translation.model.TableNode;
import com.evrivo.translation.model.TableStartNode;
import com.evrivo.translation.model.TableValueNode;
import com.evrivo.translation.model.UriNode;

import java.util.ArrayList;
import java.util.LinkedList;

public class Native
{
    /**
     * Taken from the static counter at construction; getDictionaryLocalizedText and
     * getListLocalizedText pass it to the native header lookups as the dictionary id.
     */
    private int id;
    /**
     * Shared by all instances; clearIndex sets it back to 0 so numbering can restart.
     */
    private static int nextId = 0;
    /**
     * True between the opening and closing parts of a link, URL or popup article; while true, text
     * is not highlightable and popup images are not selectable.
     */
    private boolean mInLinkFlag;
    /**
     * Set by the opening part of a hide control and cleared by its closing part; buildText copies
     * it into each text node.
     */
    private boolean mInHideControlFlag;
    /**
     * Ends up true after an opening popup image and false after a closing one.
     */
    private boolean mInPopupImageFlag;
    /**
     * Raised by each opening hide block, so an opening and the closing that follows it share one
     * block id; hide controls read it as their body id.
     */
    private int currentHideId;
    /**
     * Label of the latest opening hide block, copied into the next opening hide control.
     */
    private String currentHideLabel;
    /**
     * Raised by each opening hide control, so both parts of one control carry the same head id.
     */
    private int currentHideControlId;
    private Handler mHandler;
    private Context mContext;

    /**
     * doUpdateSearch switches on the literals -1, -2 and -3 that match these codes;
     * SEARCH_OVERFLOW is also sent on as arg2.
     */
    private static final int
            SEARCH_START    = -1,
            SEARCH_STOP     = -2,
            SEARCH_OVERFLOW = -3;

    static{
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here can be called.
        AppHelper.loadNativeLibrary("native_engine", "libnative_engine.so");
    }

    public static native int getEngineVersion();

    public static native boolean isSerialCorrect(String serial);

    public static int getNextId()
    {
        // Post-increment hands out the current value first: after clearIndex the next two calls
        // return 0 and then 1.
        return nextId++;
    }

    public static void clearIndex()
    {
        nextId = 0;
    }

    public static long enginePtr;

    public Native()
    {
        // Instances get consecutive ids in creation order until clearIndex restarts the count.
        id = getNextId();
    }

    // just public access
    public int getId()
    {
        return id;
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    // message code 1 hands a built block over to the handler
    private boolean sendBlockToParent(Node node)
    {
        // sendToTarget only queues the message on the handler's looper, so the node is handled
        // later, not inside this call; the return value is always true.
        Message.obtain(mHandler, 1, node).sendToTarget();
        return true;
    }

    /**
     * Reports search progress to the handler and returns whether the search is still active. For
     * -1 it asks the handler right away and posts nothing, and the cast there requires a
     * SearchMessageHandler. Any other value is posted with arg1 set to wordsLeft: 12 with
     * searchSelect 1 gives what 7 and arg1 12, and 12 with any other searchSelect gives what 4.
     */
    public boolean doUpdateSearch(int wordsLeft, int searchSelect)
    {
        Message msg = Message.obtain(mHandler);
        switch (wordsLeft){
            case -1:
                return ((SearchMessageHandler)mHandler).isActive();
            // Stop and overflow both end up as message code 5; the handler reads the result from
            // arg2, which is 0 for a stop and the overflow code for an overflow.
            case -2:
                msg.what = 5;
                break;
            case -3:
                msg.what = 5;
                // A fresh Message has arg2 of 0, so only the overflow case sets it.
                msg.arg2 = SEARCH_OVERFLOW;
                break;
            default:
                if(searchSelect == 1){
                    msg.what = 7;
                }else{
                    msg.what = 4;
                }
        }
        // Set for every posted case, so stop and overflow messages carry their negative code here
        // as well.
        msg.arg1 = wordsLeft;
        // The message is posted with a 350 ms delay, so the handler sees progress a little after
        // the engine reports it.
        mHandler.sendMessageDelayed(msg, 350);
        if (mHandler instanceof  SearchMessageHandler)
        {
            // If the handler is not a SearchMessageHandler, the method returns false after
            // posting.
            return ((SearchMessageHandler)mHandler).isActive();
        }
        return false;
    }

    // a state of 1 marks the closing part of an element
    public boolean buildTest(String chunk, int nodeId, int source, int parent)
    {
        // nodeId goes to the node constructor as its id, and parent is kept separately as
        // parentId.
        TableStartNode test = new TableStartNode(nodeId, chunk, NodeType.TEST);
        test.parentId = parent;
        test.end = source == 1;
        return sendBlockToParent(test);
    }

    public boolean buildTestInput(String chunk, int nodeId, int source, int parent, String size, Object options, String caption)
    {
        FormInputNode test = new FormInputNode(nodeId, chunk, NodeType.TEST_INPUT);
        test.inputEnd = source == 1;
        test.parentId = parent;
        test.size = size;
        // A non-null options object must be a String[] or the cast throws; null leaves the node's
        // default.
        if (options != null)
            test.options = (String[]) options;
        test.caption = caption;
        return sendBlockToParent(test);
    }

    public boolean buildTestToken(String chunk, int nodeId, int source, int parent, String type, String value)
    {
        TableValueNode token = new TableValueNode(nodeId, chunk, NodeType.TEST_TOKEN);
        // For tokens, a source of 1 marks the token as ignored instead of marking an end.
        token.ignored = source == 1;
        token.parentId = parent;
        token.type = type;
        token.value = value;
        return sendBlockToParent(token);
    }

    /**
     * Passes the audio buffer to the handler synchronously with no Message, so mHandler must be a
     * SearchMessageHandler.
     */
    public void buildSound(byte[] buf, int len, int freq)
    {
        ((SearchMessageHandler) mHandler).feed(buf, len, freq);
    }

    // only define paragraph type and update where we are
    public boolean buildParagraph(String headerId, int parent, int nodeId, int paraElementId, int il, int ir, int align,
                                  int format, int displayMode)
    {
        IndentNode paragraph = new IndentNode(parent, NodeType.PARAGRAPH);
        // A nodeId of 1 marks the closing part of the paragraph.
        paragraph.marked = nodeId == 1;
        paragraph.elementId = paraElementId;
        paragraph.startOffset = il;
        paragraph.endOffset = ir;
        // The align argument is turned into a TextDirection, while format is stored as the
        // alignment.
        paragraph.direction = TextDirection.fromValue(align);
        paragraph.alignment = format;
        paragraph.displayMode = displayMode;

        return sendBlockToParent(paragraph);
    }

    public boolean buildHideBlock(String headerId, int parent, int nodeId, String justificationText,
                                  int hidden)
    {
        LabelNode hideBlock = new LabelNode(parent, NodeType.HIDE_BLOCK);
        // A nodeId of 1 marks the closing part; only the opening part carries and saves the label
        // text.
        hideBlock.marked = nodeId == 1;
        if (false == hideBlock.marked) {
            hideBlock.label = justificationText;
            // save current hide justification text.
            currentHideLabel = hideBlock.label;
        }
        hideBlock.hidden = hidden == 1;
        // Only openings advance the counter. Tracing the calls: the first opening gets blockId 1,
        // its closing also gets 1, and the next opening gets 2.
        if(false == hideBlock.marked){
            currentHideId ++;
        }
        hideBlock.blockId = currentHideId;
        return sendBlockToParent(hideBlock);

    }

    public boolean buildLink(String headerId, int parent, int nodeId, int paragraphElementId,
                             int startPos, String imageGuid, int linkedElementStartId, String sound,
                             int linkedElementEndId)
    {
        // An opening link (nodeId other than 1) sets the link flag, and its closing clears it, so
        // text between them is not highlightable.
        mInLinkFlag = nodeId != 1;
        LinkNode link = new LinkNode(parent, NodeType.LINK);
        link.marked = !mInLinkFlag;
        link.elementId = paragraphElementId;
        link.entryId = startPos;
        // The linked element start id goes into path and the end id into linkType; the fragment
        // text is only set on the opening part.
        link.path = linkedElementStartId;
        if (mInLinkFlag)
            link.fragment = sound;
        link.linkType = linkedElementEndId;

        return sendBlockToParent(link);
    }

    public boolean buildImage(int parent, int paragraphElementId, int imageNumber,
                              int nodeId, int width, int height)
    {
        ImageNode image = new ImageNode(parent, NodeType.IMAGE);
        // A nodeId of 1 marks the closing part; the image number is kept as the source index.
        image.marked = nodeId == 1;
        image.elementId = paragraphElementId;
        image.sourceIndex = imageNumber;
        image.width = width;
        image.height = height;
        return sendBlockToParent(image);
    }

    public boolean buildPhonetic(String headerId, int parent)
    {
        // headerId becomes the text content of the phonetic node.
        TextNode phonetic = new TextNode(parent, headerId, NodeType.PHONETIC);
        return sendBlockToParent(phonetic);
    }

    public boolean buildSound(int parent, int paragraphElementId, int nodeId, String headerId, int elId, int spd, String displayMode)
    {
        SoundNode sound = new SoundNode(parent, NodeType.SOUND);
        // The closing flag comes from nodeId, and the displayMode string is stored as the label.
        sound.marked = nodeId == 1;
        sound.elementId = paragraphElementId;
        sound.header = headerId;
        sound.soundId = elId;
        sound.speed = spd;
        sound.label = displayMode;
        return sendBlockToParent(sound);
    }

    public boolean addSwitchControl(String headerId, int parent, int topLeftCoord, int topRightCoord,
                                     int bottomLeftCoord)
    {
        return true;
    }

    public boolean addSwitch(String headerId, int total, int id, int startCoord, int endCoord, String imageGuid,
                             int parent, int nodeId)
    {
        // The node is built from the switch arguments in this order; headerId is not passed on.
        return sendBlockToParent(
                new SwitchNode(
                        total, id, startCoord, endCoord,
                        imageGuid, parent, nodeId
                )
        );
    }

    public boolean addSwitchState(String gid, int parent, int nodeId)
    {
        // Only parent and nodeId reach the node; gid is not used.
        return sendBlockToParent(new SwitchStateNode(parent, nodeId));
    }
    public boolean addManagedSwitch(String gid, int id, int nodeId){
        return true;
    }
    public void buildWrong()
    {
        // Message code 10 carries no payload.
        Message.obtain(mHandler, 10).sendToTarget();
    }

    public  boolean buildLabel(String headerId, int parent, int imageNumber, String dfs)
    {
        AnchorNode label = new AnchorNode(parent, NodeType.ANCHOR);
        // Here the imageNumber argument, not a nodeId, decides whether this is the closing part.
        label.marked = imageNumber == 1;
        label.text = dfs;
        return sendBlockToParent(label);
    }
    public boolean addPopupArticle(String headerId, int parent, int state,int imageNumber , int sid, String color, String dfs)
    {
        // A popup article sets the same link flag as a link, so text inside it is not
        // highlightable and images inside it are not selectable.
        mInLinkFlag = (state == 1 )? false: true;
        BlockNode article = new BlockNode(parent, NodeType.POPUP_ARTICLE);
        article.marked = state == 1 ;
        // imageNumber goes into path and sid into entryId; the color is passed through as a
        // string.
        article.path = imageNumber;
        article.entryId = sid;
        article.fragment = dfs;
        article.color = color;

        return sendBlockToParent(article);
    }

    public boolean buildHideControl(String headerId, int parent, int state)
    {
        HideHeadNode node = new HideHeadNode(parent, NodeType.HIDE_CONTROL);
        node.marked = state == 1;
        // Links the control to the latest hide block: after two opening hide blocks its bodyId is
        // 2.
        node.bodyId = currentHideId;

        // An opening control raises the control id and takes the saved hide label, and a closing
        // one keeps the id. Tracing it: opening gives headId 1, closing also 1, the next opening
        // 2.
        if (false == node.marked){
            // update controls set.

            mInHideControlFlag = true;
            currentHideControlId ++;
            node.label = currentHideLabel;
        }else{

            mInHideControlFlag = false;
        }
        node.headId = currentHideControlId;

        return sendBlockToParent(node);
    }

    public boolean addUrl(String headerId, int parent, String imageGuid,int state)
    {
        UriNode uri = new UriNode(parent, NodeType.NODE_TYPE_URL);
        // A URL sets the link flag in the same way, with its address taken from the imageGuid
        // argument.
        uri.marked = state == 1;
        uri.url = imageGuid;
        mInLinkFlag = !uri.marked;
        return sendBlockToParent(uri);
    }

    public boolean addPopupImage(String headerId, int parent, int state, int id)
    {
        // Set on every call and cleared again when this is the closing part, so only an opening
        // leaves it true.
        mInPopupImageFlag = true;
        HrefNode img = new HrefNode(parent, NodeType.POPUP_IMAGE);
        img.marked = state == 1;
        if(img.marked){
            mInPopupImageFlag = false;
        }
        img.href = id;
        // Images inside a link, URL or popup article are not selectable.
        img.selectable = mInLinkFlag ? false :  true;
        return sendBlockToParent(img);
    }

    public boolean addUiElement(String headerId, int parent, String icon, int state)
    {
        // The icon string is stored as the button name; the info block below fills the same fields
        // on a different node type.
        ButtonNode button = new ButtonNode(parent, NodeType.UI_ELEMENT);
        button.marked = state == 1;
        button.name = icon;
        return sendBlockToParent(button);
    }

    public boolean addInfoBlock(String headerId, int parent, String icon, int state)
    {
        AppButtonNode infoBlock = new AppButtonNode(parent, NodeType.INFO);
        infoBlock.marked = state == 1;
        infoBlock.name = icon;
        return sendBlockToParent(infoBlock);
    }

    public boolean buildTableRow(String headerId, int parent, int nodeId)
    {
        RowNode row = new RowNode(parent, NodeType.TABLE_ROW);
        // A nodeId of 1 marks the closing part of the row.
        row.marked = nodeId == 1;
        return sendBlockToParent(row);
    }

    public boolean buildTableCol(
            String headerId, int parent, int nodeId, int rowSpan, int colSpan,
            String width, String borderStyle, String borderWidth, String borderColor, String background, int textAlign,
            int verticalAlign, String paletteText, String fontFace,
            String fontStyle, String styleClass)
    {
        CellNode cell = new CellNode(parent, NodeType.TABLE_COL);
        // Copies span, width, border, background and alignment fields into the cell; the string
        // values pass through unparsed.
        cell.marked = nodeId == 1;
        cell.rowSpan = rowSpan;
        cell.colSpan = colSpan;
        cell.width = width;
        cell.borderStyle = borderStyle;
        cell.borderWidth = borderWidth;
        cell.borderColor = borderColor;
        cell.textAlign = textAlign;
        cell.verticalAlign = verticalAlign;
        cell.background = background;

        return sendBlockToParent(cell);
    }

    public boolean buildText(String text, int parent)
    {
        // Null or empty text builds no node but still returns true, as the posting path does.
        if (!TextUtils.isEmpty(text))
        {
            TextNode source = new TextNode(parent, text, NodeType.TEXT);
            // Text is highlightable only outside links, hide controls and popup images: with the
            // link flag set, highlightable is false and inHideControl keeps its own value.
            source.highlightable = !(mInLinkFlag || mInHideControlFlag || mInPopupImageFlag);
            source.inHideControl = mInHideControlFlag;
            return sendBlockToParent(source);
        }

        return true;
    }

    public boolean buildTable(String headerId, int parent, int nodeId, String paramStr)
    {
        TableNode table = new TableNode(parent, NodeType.TABLE);
        table.marked = nodeId == 1;
        // paramStr must be non-null; only the exact, case-sensitive value "FULL" enables the
        // table.
        table.enabled = paramStr.equals("FULL");
        return sendBlockToParent(table);
    }

    public void flagTranslation(int type)
    {
        // Type 0 clears the link and hide-control flags and the hide counters, so the next article
        // numbers its hide blocks and controls from 1 again.
        if (0 == type)
        {
            mInLinkFlag = false;
            mInHideControlFlag = false;
            currentHideId=0;
            currentHideControlId = 0;
            currentHideLabel = null;
        }
        // Message code 2 with the type in arg1 is posted for every type, after any reset.
        Message message = Message.obtain(mHandler);
        message.what = 2;
        message.arg1 = type;
        message.sendToTarget();
    }

    public String getDictionaryLocalizedText(int keyId, int langId){
        // Uses this instance's id as the dictionary id for the native header lookup.
        return getHeaderString(id,keyId,langId);
    }
    public byte[] getRegistrationData(int keyId, int langId){
        return null;
    }
    public void setRegistrationData(int keyId, byte[] data){

    }
    public String getListLocalizedText(int listIndex ,int keyId, int langId){
        // Uses this instance's id as the dictionary id for the native list header lookup.
        return getListHeaderString( id, listIndex ,keyId, langId);
    }

    /**
     * The native methods below are implemented in the library loaded by the static block; most of
     * them take a dictionary id as their first argument.
     */
    public native boolean registerDictionary(int dictionaryId, String stringId);

    public native int open(String path, int value, long free);

    public native void close(int dictionaryId);

    public native int doFullTextSearch(int dictionaryId, String query, int state);

    public native int doAnagramSearch(int dictionaryId, String query);

    public native int doFuzzySearch(int dictionaryId, String query, int distance, int threshold);

    public native int prepareQueryAndDoWildCardSearch(int dictionaryId, int listId, String query, int type, boolean useSpecialSymbols, Object search);

    public native Object[] prepareQueryForSortingSearchResults(int dictionaryId, String chunk, Object search);

    public native int sortSearchListRelevant(int dictionaryId, int scope, String word, Object[] search, int index);

    public native String prepareQueryForFullTextSearch(int dictionaryId, String query, int caseType, Object search);

    public native void resetSearch(int dictionaryId);

    public native boolean IsWordHasSound(int dictionaryId, String word);

    public native boolean PlaySoundByText(int dictionaryId, String word);

    public native int getCurrentIndex(int dictionaryId);

    public native int getAlphabetType(int dictionaryId, int word);

    public native int getAlphabetTypeByText(int dictionaryId, String word);

    public native int getCurrentWordPictureIndex(int dictionaryId);


    public native byte[] getWordPicture(int dictionaryId, int index, int listId);

    public native int getVisibleNumberOfVariants(int dictionaryId, boolean b);

    public native int getRealNumberOfVariants(int dictionaryId);

    public native int getRealVariantIndexByTypeVariant(int dictionaryId, int type);

    public native int getMarketingTotalWordsCount(int dictionaryId);

    public native int getNumberOfList(int dictionaryId);

    public native int getNumberOfWords(int dictionaryId);

    public native int getDictionaryMajorVersion(int dictionaryId);

    public native int getDictionaryMinorVersion(int dictionaryId);

    public native String getHeaderString(int dictionaryId, int key, int lang);

    public native String getMixedLanguages(int dictionaryId, int value);

    public native int getMixedList(int dictionaryId);

    public native int getCurrentGlobalIndex(int dictionaryId);

    public native int getCurrentWordSoundIndex(int dictionaryId);

    public native int getCurrentWordList(int dictionaryId);

    public native ArrayList getStyleInfo(int dictionaryId);

    public native int getHeaderInt(int dictionaryId, int value);

    public native boolean isDictionaryHasStress(int dictionaryId);

    public native boolean isDictionaryHasTaboo(int dictionaryId);

    public native int getListHeaderInt(int dictionaryId, int value, int value1);

    public native String getListHeaderString(int dictionaryId, int value, int value1, int value2);

    public native int setCatalog(int dictionaryId, int value1);

    public native int getLanguageFrom(int dictionaryId);

    public native int getLanguageTo(int dictionaryId);

    public native int getRealGlobalIndex(int dictionaryId, int value);

    public native int recognizeLanguage(int dictionaryId, String value);

    public native ArrayList getCurrentPath(int dictionaryId);

    public native String getWordByIndex(int dictionaryId, int value1, int value2);

    public native int getScrollIndex(int dictionaryId, int value, String word);

    public native boolean switchDirection(int dictionaryId, String word);

    public native int getIdByLink(int dictionaryId, int value, int value1,int value2);

    public native int localIndex2GlobalIndex(int dictionaryId, int value);

    public native boolean isListSorted(int dictionaryId, int value);

    public native int getRealListIndex(int dictionaryId, int value);

    public native String getWordByIndexByListIndex(int dictionaryId, int value, int value1,int value2);

    public native int doSpellingSearch(int dictionaryId,String word);

    public native int translateWord(int dictionaryId,int index);

    public native int getTypeCategory(int dictionaryId,int index);

    public native boolean isSeparator(int dictionaryId,int word);

    public native boolean switchCurrentDirection(int dictionaryId);

    public native int playSoundByIndex(int dictionaryId,int value, int value1,int value2,int value3);

    public native void setRegistrationMode(int dictionaryId, int value);

    public native void setSpeexBuffer(byte[] buffer, int length);

    public native void clearTranslate(int dictionaryId);

    public native boolean isListHasSound(int dictionaryId,int index);

    public native int getMostSimilarWordByText(int dictionaryId,String word);

    public native int getSoundIndexByText(int dictionaryId,String word);

    public native int getWordByText(int dictionaryId,String word);

    public native int getWordByTextExtended(int dictionaryId,String word);

    public native int strCmpA(String a, String b);

    public native int strICmp(String a, String b, int max);

    public native LinkedList tokenizeStringByDatabaseDelims(int dictionaryId,String word);

    public native int setCurrentWordlist(int dictionaryId,int listIndex);

    public native int getWordByShowAndPartOfSpeech(int dictionaryId,String phologicalType, String fullPartOfSpeech, boolean parsePartOfSpeech);

    public native int getBrand(int dictionaryId);

    public native int getRegistrationMode(int dictionaryId);

    public native boolean isMixedList(int dictionaryId,int listIndex);

    public native boolean isDictionaryRegistered(int dictionaryId);

    public native boolean isSymbolBelongToLanguage(int dictionaryId,int code, int languge);

    public native boolean hasPictures(int dictionaryId,int index);

    public native boolean hasHierarchy(int dictionaryId,int index);

    public native boolean isFullTextSearchList(int dictionaryId,int index);

    // message code 11 carries decoded sound data
    Message createSoundMessage(byte[] buffer, int sampleRate) {
        // Builds the sound message but does not send it, so the caller must send it; getData
        // supplies the bundle that holds the buffer under "data" and the rate under "freq".
        Message msg = Message.obtain(mHandler, 11);
        msg.getData().putByteArray("data", buffer);
        msg.getData().putInt("freq", sampleRate);

        return msg;
    }

}
