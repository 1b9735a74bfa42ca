/*
 * A serializable word entry passed between word lists, search and the article view. Most fields
 * are plain values set by the code that builds the item. After lock, setters that call
 * checkUnlocked throw IllegalArgumentException, while translation, tags, the other text fields and
 * most flags stay writable. range, listType and searchResult are transient: writeObject and
 * readObject carry the first two as integer ids and an ordinal, and searchResult is not stored.
 * Equality keys an item by match index or rank, then by sense, range, form, example and note.
 */
package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine.eWordListType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class WordItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient; writeObject stores it as two ids, each -1 when it is null, and readObject
	 * rebuilds it.
	 */
	private transient Direction range;
	private transient eWordListType listType;
	/**
	 * Not serialized, so it is null after an item is read back.
	 */
	private transient SearchResult searchResult;
	private String headword;
	private ArrayList matches;
	private String form;
	private String category;
	private String translation = null;
	private String transcription;
	private String pronunciation;
	private HashSet tags;
	private String example;
	private String note;
	private int sourceId;
	private int sense;
	/**
	 * -1 until set, like page.
	 */
	private int sortOrder = -1;
	private int order;
	private int rank;
	private int index;
	private boolean active = true;
	private boolean switchBlocks;
	private boolean pending = true;
	private boolean hideBlocks;
	private boolean selected;
	private boolean flagged;
	private boolean wildcard = false;
	private boolean learned;
	private eWordListType searchType;
	private int matchIndex;
	public boolean stale;
	private int page = -1;
	private boolean marked = false;
	private boolean linked;
	private boolean demoBannerShown;
	private boolean cached;
	private boolean pinned;
	/**
	 * Transient, so a deserialized item always starts unlocked.
	 */
	private transient boolean locked;

	public WordItem()
	{
	}

	/**
	 * Copies most fields but not headword, index, pending or the search result, so the copy is
	 * pending and unlocked. matches, tags and range are shared by reference, so changes made
	 * through one item show in the other.
	 */
	public WordItem(WordItem item)
	{
		this.sortOrder = item.sortOrder;
		this.sourceId = item.sourceId;
		this.form = item.form;
		this.linked = item.linked;
		this.page = item.page;
		this.order = item.order;
		this.listType = item.listType;
		this.rank = item.rank;
		this.wildcard = item.wildcard;
		this.translation = item.translation;
		this.range = item.range;
		this.matches = item.matches;
		this.searchType = item.searchType;
		this.matchIndex = item.matchIndex;
		this.cached = item.cached;
		this.pinned = item.pinned;
		this.active = item.active;
		this.sense = item.sense;
		this.matchIndex = item.matchIndex;
		this.learned = item.learned;
		this.selected = item.selected;
		this.marked = item.marked;
		this.transcription = item.transcription;
		this.example = item.example;
		this.note = item.note;
		this.pronunciation = item.pronunciation;
		this.tags = item.tags;
		this.category = item.category;
		this.flagged = item.flagged;
		this.hideBlocks = item.hideBlocks;
		this.demoBannerShown = item.demoBannerShown;
		this.switchBlocks = item.switchBlocks;
		this.stale = item.stale;
	}

	/**
	 * Guard for the lock-protected setters; it throws once lock has been called.
	 */
	private void checkUnlocked()
	{
		if (this.locked)
			throw new IllegalArgumentException();
	}

	private void readObject(ObjectInputStream stream)
	throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		// Reads the two range ids and the list-type ordinal in the order writeObject wrote them. A
		// -1 in either range id restores a null range, and a -1 type restores a null list type.
		// Example: a null range with type ordinal 2 is read as -1, -1, 2.
		int start = stream.readInt();
		int end = stream.readInt();
		if (start != -1 && end != -1)
			this.range = new Direction(start, end);
		else
			this.range = null;
		int type = stream.readInt();
		// The ordinal indexes eWordListType.values(), so reordering that enum changes what stored
		// items read back as.
		if (type != -1)
			this.listType = eWordListType.values()[type];
		else
			this.listType = null;
	}

	private void writeObject(ObjectOutputStream stream)
	throws IOException
	{
		// The extra ints follow the default fields, and their order must match readObject.
		stream.defaultWriteObject();
		stream.writeInt(this.range != null ? this.range.getStart().id : -1);
		stream.writeInt(this.range != null ? this.range.getEnd().id : -1);
		stream.writeInt(this.listType != null ? this.listType.ordinal() : -1);
	}

	public final String getPronunciation()
	{
		return this.pronunciation;
	}

	public final String getExample()
	{
		return this.example;
	}

	public final String getNote()
	{
		return this.note;
	}

	public final boolean isMarked()
	{
		return this.marked;
	}

	public final void mark()
	{
		this.marked = true;
	}

	public final HashSet getTags()
	{
		return this.tags;
	}

	public final String getHeadword()
	{
		return this.headword;
	}

	public final boolean isFlagged()
	{
		return this.flagged;
	}

	/**
	 * Set when the article has a sound; read back as isFlagged.
	 */
	public final void markSound()
	{
		this.flagged = true;
	}

	public final boolean hasCollapsibleBlocks()
	{
		return this.hideBlocks;
	}

	public final void markHideBlock()
	{
		this.hideBlocks = true;
	}

	public final boolean hasSwitchableBlocks()
	{
		return this.switchBlocks;
	}

	public final void markSwitchBlock()
	{
		this.switchBlocks = true;
	}

	/**
	 * Starts true and is cleared by clearPending; nothing in this class sets it back.
	 */
	public final boolean isPending()
	{
		return this.pending;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final void clearPending()
	{
		this.pending = false;
	}

	/**
	 * An entry of an in-app (demo) list.
	 */
	public final boolean isDemo()
	{
		return this.listType == eWordListType.IN_APP;
	}

	/**
	 * Whether all blocks of the article are shown open, whatever the settings.
	 */
	public final boolean isAllExpanded()
	{
		return this.pinned;
	}

	public final boolean isDemoBannerShown()
	{
		return this.demoBannerShown;
	}

	public final void setDemoBannerShown()
	{
		this.demoBannerShown = true;
	}

	public final void setPage(int page)
	{
		this.page = page;
	}

	public final void setSearchResult(SearchResult result)
	{
		checkUnlocked();
		this.searchResult = result;
	}

	public final void setRange(Direction bounds)
	{
		checkUnlocked();
		this.range = bounds;
	}

	public final void setListType(eWordListType type)
	{
		checkUnlocked();
		this.listType = type;
	}

	public final void setTranslation(String text)
	{
		this.translation = text;
	}

	public final void setMatches(ArrayList list)
	{
		checkUnlocked();
		this.matches = list;
	}

	public final void setTags(HashSet set)
	{
		this.tags = set;
	}

	public final void setLinked(boolean value)
	{
		checkUnlocked();
		this.linked = value;
	}

	public final boolean hasSearchResult()
	{
		return this.searchResult != null;
	}

	public final SearchResult getSearchResult()
	{
		return this.searchResult;
	}

	public final void setOrder(int value)
	{
		checkUnlocked();
		this.order = value;
	}

	public final void setSearchType(eWordListType type)
	{
		checkUnlocked();
		this.searchType = type;
	}

	public final void setForm(String text)
	{
		checkUnlocked();
		this.form = text;
	}

	public final void setWildcard(boolean value)
	{
		checkUnlocked();
		this.wildcard = value;
	}

	public final String getTranslation()
	{
		return this.translation;
	}

	public final void setSourceId(int value)
	{
		checkUnlocked();
		this.sourceId = value;
	}

	public final void setTranscription(String text)
	{
		this.transcription = text;
	}

	public final void setSelected(boolean value)
	{
		this.selected = value;
	}

	public final int getPage()
	{
		return this.page;
	}

	public final void setRank(int value)
	{
		checkUnlocked();
		this.rank = value;
	}

	public final void setPronunciation(String text)
	{
		this.pronunciation = text;
	}

	public final void setMatchIndex(int value)
	{
		checkUnlocked();
		this.matchIndex = value;
	}

	public final void setExample(String text)
	{
		this.example = text;
	}

	public final boolean isLinked()
	{
		return this.linked;
	}

	public final void setSortOrder(int value)
	{
		checkUnlocked();
		this.sortOrder = value;
	}

	public final int getOrder()
	{
		return this.order;
	}

	public final void setNote(String text)
	{
		this.note = text;
	}

	public final int getSourceId()
	{
		return this.sourceId;
	}

	public final void setSense(int value)
	{
		checkUnlocked();
		this.sense = value;
	}

	public final void setHeadword(String text)
	{
		this.headword = text;
	}

	public final String getForm()
	{
		return this.form;
	}

	public final void setCategory(String text)
	{
		this.category = text;
	}

	public final eWordListType getListType()
	{
		return this.listType;
	}

	public final int getRank()
	{
		return this.rank;
	}

	/**
	 * One-way: nothing clears locked, and it is not serialized.
	 */
	public final void lock()
	{
		this.locked = true;
	}

	public final boolean isLocked()
	{
		return this.locked;
	}

	public final Direction getRange()
	{
		return this.range;
	}

	public final int getMatchIndex()
	{
		return this.matchIndex;
	}

	/**
	 * Returns the list itself, so changes a caller makes show in this item.
	 */
	public final ArrayList getMatches()
	{
		return this.matches;
	}

	public final boolean isCached()
	{
		return this.cached;
	}

	/**
	 * Once an item is locked, it can no longer be marked cached.
	 */
	public final void markCached()
	{
		checkUnlocked();
		this.cached = true;
	}

	public final eWordListType getSearchType()
	{
		return this.searchType;
	}

	public final int getSortOrder()
	{
		return this.sortOrder;
	}

	/**
	 * Not lock-guarded; once active is false, nothing in this class sets it back to true.
	 */
	public final void deactivate()
	{
		this.active = false;
	}

	public final boolean isActive()
	{
		return this.active;
	}

	public final int getSense()
	{
		return this.sense;
	}

	public final boolean isLearned()
	{
		return this.learned;
	}

	public final void markLearned()
	{
		this.learned = true;
	}

	public final boolean isSelected()
	{
		return this.selected;
	}

	public final String getTranscription()
	{
		return this.transcription;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		WordItem other = (WordItem)object;
		// regular search items are keyed by match index, all others by rank
		if (this.searchType == eWordListType.REGULAR_SEARCH)
		{
			// In the mixed case, a regular item's matchIndex is compared with the other item's
			// rank. So a regular item with matchIndex 7 equals an otherwise equal item of another
			// type whose rank is 7.
			if (other.searchType == eWordListType.REGULAR_SEARCH)
			{
				if (this.matchIndex != other.matchIndex)
					return false;
			}
			else if (this.matchIndex != other.rank)
				return false;
		}
		else if (other.searchType == eWordListType.REGULAR_SEARCH)
		{
			if (this.rank != other.matchIndex)
				return false;
		}
		else if (this.rank != other.rank)
			return false;
		// After the key, sense, range, form, example and note must all match, with two nulls
		// counting as equal.
		if (this.sense != other.sense)
			return false;
		if (this.range == null)
		{
			if (other.range != null)
				return false;
		}
		else if (!this.range.equals(other.range))
			return false;
		if (this.form == null)
		{
			if (other.form != null)
				return false;
		}
		else if (!this.form.equals(other.form))
			return false;
		if (this.example == null)
		{
			if (other.example != null)
				return false;
		}
		else if (!this.example.equals(other.example))
			return false;
		if (this.note == null)
			return other.note == null;
		return this.note.equals(other.note);
	}

	/**
	 * Uses only fields that equals compares (form, sense, range), so equal items hash alike.
	 */
	@Override
	public int hashCode()
	{
		int i = 1 * 31;
		String formValue = this.form;
		int j = 0;
		if (formValue != null)
			j = this.form.hashCode();
		// Folds form hash into the running value; with a null form, k = 31*(0+31*31) = 29791.
		int k = 31 * (j + i * 31);
		int m = k * 31 + this.sense;
		Direction bounds = this.range;
		int n = 0;
		if (bounds != null)
		{
			// equals compares ranges with Direction.equals, but the hash uses toString, so equal
			// ranges must print alike for equal items to hash alike.
			String boundsText = this.range.toString();
			n = boundsText.hashCode();
		}
		// Example: a null form, sense 2 and a null range give (29791*31+2)*31 = 28629213.
		return m * 31 + n;
	}
}
