/*
 * Shows search hits from one or more word groups, one group after another in a single list. A list
 * position is resolved by walking the groups and subtracting each group's count, which yields the
 * group and a position inside it. When no group has a header, the first row of each group is a
 * separator showing the group's label, and its words start one row later. Rows are fetched after
 * switching the dictionary to the group's list, and a long note or example is cut to a window
 * around the first word that matches the query.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvibex.dictionary.WordGroup;
import com.evrivo.core.AppHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Adapter for search results.
 */
public abstract class SearchResultAdapter extends BaseDictionaryAdapter {
    /**
     * While set, the first value names a list and the second a row in that group which mapPosition
     * moves to the top.
     */
    private Pair shiftPair;
    private WordLookupController wordSource;

    /** Total items in all groups */
    private int totalCount;
    /** Word groups shown one after another */
    private List entries;
    /**
     * True when any group reports a header. Because it is ORed across groups, one such group makes
     * every group count as headed and removes all separator rows.
     */
    private boolean hasHeader;

    public SearchResultAdapter(
            Context context,
            Dictionary dictionary,
            WordGroup entry,
            WordLookupController wordSource,
            boolean stackSecondLine
    ) {
        super(context, dictionary);
        this.stackSecondLine = stackSecondLine;
        this.wordSource = wordSource;

        List<WordGroup> set = new ArrayList<WordGroup>(1);
        set.add(entry);

        entries = set;

        totalCount += entry.count;
        hasHeader |= entry.hasHeader;
    }

    public SearchResultAdapter(
            Context context,
            Dictionary dictionary,
            List entries,
            WordLookupController wordSource,
            boolean stackSecondLine
    ) {
        super(context, dictionary);
        this.stackSecondLine = stackSecondLine;
        this.wordSource = wordSource;

        WordGroup entry;
        this.entries = entries;

        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            entry = (WordGroup) iterator.next();
            totalCount += entry.count;
            hasHeader |= entry.hasHeader;
        }
    }

    /**
     * Splits translation at characters accepted by isSeparator, and returns the offset of the
     * first piece that matches any of words, or -1.
     */
    private int indexOfMatch(Set words, String translation) {
        StringBuilder highlight = new StringBuilder();
        List<String> words1 = new LinkedList<String>();
        int index = -1;
        // Each run of non-separator characters becomes a piece. If space and comma are separators,
        // "big, red dog" gives the pieces big, red and dog, and matching "red" returns offset 5.
        for (char c : translation.toCharArray()) {
            if (dictionary.isSeparator(c)) {
                if (!TextUtils.isEmpty(highlight)) {
                    words1.add(highlight.toString());
                    highlight = new StringBuilder();
                }
            } else {
                highlight.append(c);
            }
        }
        if (!TextUtils.isEmpty(highlight)) {
            words1.add(highlight.toString());
        }
        int from = 0;
        outer:
        for (String foundWord : words1) {
            // The pieces come in text order, so each is searched from the end of the one before.
            from = translation.indexOf(foundWord, from);
            for (Iterator w = words.iterator(); w.hasNext(); ) {
                if (dictionary.compareIgnoreCase(foundWord, (String) w.next()) == 0) {
                    index = from;
                    break outer;
                }
            }
            from += foundWord.length();
        }
        return index;
    }

    /**
     * The group's list is made current before the fetch, because the dictionary reads from its
     * current list. Without a header the separator takes row 0, so the word index is one less:
     * with groups of 5 and 3, position 6 is row 1 of the second group, which is word 0.
     */
    private WordItem getWordItem(int position) {
        WordItem result;

        WordGroup entry = findEntry(position);
        dictionary.setCurrentDictionary(entry.dictionaryIndex);

        position = mapPosition(position) - (hasHeader ? 0 : 1);

        result = dictionary.getWordItemWithFlags(null, position, false, false);

        if (null != result) {
            AppSettings.getInstance().swapFormAndExample(result);
            dictionary.restoreWordState(result);
        }

        return result;
    }

    /**
     * @param position List position
     * @return Position within its group
     */
    private int mapPosition(int position) {
        int newPos = position;

        WordGroup entry = null;

        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            entry = (WordGroup) iterator.next();
            // A group holds the position when its count exceeds what is left. Past the last group,
            // entry ends null and newPos holds the overflow.
            if (entry.count > newPos) {
                break;
            } else {
                newPos -= entry.count;
                entry = null;
            }
        }

        // Inside the named list, the header row shows the row at shiftPair.second, and the rows
        // from just after the header up to that row move down one. With headerPos 1 and second 4,
        // row 1 maps to 4 and rows 2 to 4 map to 1 to 3, so no row is lost or repeated.
        if (shiftPair != null) {
            if (entry != null) {
                int headerPos = hasHeader ? 0 : 1;
                if (entry.dictionaryIndex == ((Integer) shiftPair.first).intValue()
                        && newPos == headerPos) {
                    newPos = ((Integer) shiftPair.second).intValue();
                } else {
                    if (entry.dictionaryIndex == ((Integer) shiftPair.first).intValue()
                            && newPos <= ((Integer) shiftPair.second).intValue()
                            && newPos > headerPos) {
                        newPos -= 1;
                    }
                }
            }
        }

        return newPos;
    }

    /**
     * Find entry.
     *
     * @param position position
     * @return the group containing the position, or null
     */
    private WordGroup findEntry(int position) {
        // The same walk as mapPosition but without the shift; it returns null when the position
        // lies past every group.
        int newPos = position;
        WordGroup entry = null;
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            entry = (WordGroup) iterator.next();
            if (entry.count > newPos) {
                break;
            } else {
                newPos -= entry.count;
                entry = null;
            }
        }
        return entry;
    }

    public final void bindView(int position, ItemViewHolder holder, WordItem result) {
        if (result == null) {
            return;
        }
        holder.headline.setText(result.getForm());
        // The word's page decides whether the holder sets up sound, and sound is wired only when
        // the word's range belongs to one of the source's dictionaries.
        holder.boundPosition = result.getPage();

        AppHelper.updateItemVisibility(result, holder);

        holder.soundProgress.setVisibility(View.GONE);
        if (wordSource.getDictionaries().findId(result.getRange()) != null) {
            holder.setupSound(wordSource.findDictionaryIndex(result), getSource(), result);
        }

        String text;
        String articleLookup;

        WordGroup entry = findEntry(position);

        // With neither a note nor an example, the transcription goes into the headline. Otherwise
        // the note, or the example when there is no note, goes on the second line, and the
        // transcription goes on the third.
        if (TextUtils.isEmpty(result.getNote()) && TextUtils.isEmpty(result.getExample())) {
            holder.text2View.setVisibility(View.GONE);
            holder.text3View.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(result.getTranscription())) {
                holder.headline.setText(buildSpannedText(result.getForm(), result.getTranscription()));
            }
        } else {
            holder.text2View.setVisibility(View.VISIBLE);
            {
                if (TextUtils.isEmpty(result.getNote())) {
                    text = result.getExample();
                } else {
                    text = result.getNote();
                }
                articleLookup = entry.query;
                // long texts are cut to a window around the first matching word
                int hContext = text.length() >= 108 ? 108 : 0;
                if (hContext != 0) {
                    String matchingWords = result.getForm();

                    Set words = dictionary.collectWordForms(articleLookup, matchingWords);
                    Set words1;
                    if (words != null) {
                        words1 = words;
                    } else {
                        words1 = new HashSet();
                        words1.add(articleLookup);
                    }

                    // Examples with the 108-character window: in a 300-character text with a match
                    // at 100, the window is 46 to 153 with ellipses on both sides. With no match,
                    // index is -1, so the window runs from 0 to 107 with a trailing ellipsis. In a
                    // 200-character text with a match at 150, the end passes the text, so the
                    // window becomes 91 to 199 with a leading ellipsis.
                    int index = indexOfMatch(words1, text);
                    int start = index - hContext / 2;
                    int end = (index + hContext / 2) - 1;
                    if (start < 0) {
                        start = 0;
                        end = hContext - 1;
                    } else if (end > text.length() - 1) {
                        start = Math.max(0, (text.length() - hContext) - 1);
                        end = text.length() - 1;
                    }
                    if (start != 0 || end != text.length() - 1) {
                        if (start != 0 && end != text.length() - 1) {
                            // end is the window's last character, so substring ends after it.
                            text = String.format("\u2026%s\u2026", text.substring(start, end + 1));
                        } else if (end == text.length() - 1) {
                            text = String.format("\u2026%s", text.substring(start));
                        } else {
                            text = String.format("%s\u2026", text.substring(0, end + 1));
                        }
                    }
                }
            }
            holder.text2View.setText(text);
            if (result.getTranscription() != null) {
                holder.text3View.setVisibility(View.VISIBLE);
                holder.text3View.setText(result.getTranscription());
            } else
                holder.text3View.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        // Never returns; getView inflates its layouts directly
        while (true) {
        }
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }

    @Override
    public int getItemViewType(int i) {
        // Row 0 of a group is a separator (type 1) only when no group has a header.
        return mapPosition(i) == 0 && !hasHeader ? 1 : 0;
    }

    @Override
    public View getView(final int position, View toReuse, ViewGroup parent) {
        ItemViewHolder holder = null;

        // The view type picks the layout. With two view types declared, the list hands back only
        // recycled rows of the same type, so the holder in the tag fits the layout.
        int viewType = getItemViewType(position);

        if (null == toReuse) {
            switch (viewType) {
                case 0:
                    toReuse = inflater.inflate(R.layout.list_dict_item, null);
                    holder = new ItemViewHolder(context, toReuse);
                    break;
                case 1:
                    toReuse = inflater.inflate(R.layout.list_separator_item, null);
                    holder = new ItemViewHolder();
                    holder.text1View = (TextView) toReuse.findViewById(R.id.separator);
                    break;
                default:
                    break;
            }
            if (null != toReuse) {
                toReuse.setTag(holder);
            }
        } else {
            holder = (ItemViewHolder) toReuse.getTag();
        }

        switch (viewType) {
            case 0:
                WordItem result = getWordItem(position);
                holder.applyTextSize();
                bindView(position, holder, result);
                break;
            case 1:
                // A separator row shows the label of the group it begins.
                holder.text1View.setText(findEntry(position).label);
                break;
        }
        return toReuse;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int i) {
        // Separator rows cannot be clicked; when there is a header, every row is enabled.
        return mapPosition(i) != 0 || hasHeader;
    }
}
