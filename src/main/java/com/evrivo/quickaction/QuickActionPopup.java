/*
 * Builds the action popup and shows it centered horizontally on the screen, above the anchor view
 * when it fits and below it otherwise. Items are only queued by addItem; show calls preShow, turns
 * the queued items into row views, measures the content, points the visible arrow at the anchor's
 * center and picks an entry animation before showing the window. The window, anchor and window
 * manager it uses are inherited from QuickActionBase.
 */
package com.evrivo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Popup window, shows action list above or below the anchor view
 * 
 */
public final class QuickActionPopup extends QuickActionBase {
	
	private final View contentView;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private final Context context;
	private final LayoutInflater inflater;
	private final Animation slideAnimation;
	
	private ViewGroup tracks;
	/**
	 * Queued by addItem; no views exist for these items until show calls populateItems.
	 */
	private ArrayList<QuickActionItem> items = new ArrayList<QuickActionItem>();
	
	/**
	 * The constructor sets 4 and setWideMode sets 5. The switch in show handles only 1 to 4, so
	 * with 5 show sets no animation style.
	 */
	private int animationStyle;
	private boolean animateTracks = false;

	private final ImageView editItemsButton;
	private final LinearLayout secondTracks;
	private final TextView titleView;

	public QuickActionPopup(View anchor) {
		super(anchor);
		
		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.quickaction, null);
		
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
		
		setContentView(contentView);
		
		slideAnimation = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);
		slideAnimation.setInterpolator(new TrackInterpolator(this));
		tracks = (ViewGroup) contentView.findViewById(R.id.tracks);
		editItemsButton = (ImageView) contentView.findViewById(R.id.corpus_edit_items);
		secondTracks = (LinearLayout)contentView.findViewById(R.id.tracks_second);
		titleView = (TextView)contentView.findViewById(R.id.search_title);
		animationStyle = 4;
	}

	/**
	 * Works in two passes. The first pass inflates one row per item in list order and measures
	 * each row to find the widest. The second pass gives every row that width as its minimum, so
	 * all rows match. For example, rows measuring 120, 90 and 150 all end up at least 150 wide.
	 */
	private void populateItems() {
		Collection views = new ArrayList();
		int maxWidth = 0;
		
		for (QuickActionItem item : items) {
			String title = item.getTitle();
			Drawable icon = item.getIcon();
			View.OnClickListener listener = item.getListener();
			
			LinearLayout container = (LinearLayout) inflater.inflate(R.layout.action_item, null);

			ImageView img = (ImageView) container.findViewById(R.id.icon);
			TextView text = (TextView) container.findViewById(R.id.title);
			
			// When an item has no icon or no title, that view is set to GONE, so the row shrinks
			// to the part that is left.
			if (icon != null) {
				img.setImageDrawable(icon);
			} else {
				img.setVisibility(View.GONE);
			}
			
			if (title != null) {
				text.setText(title);
			} else {
				text.setVisibility(View.GONE);
			}

			// The click listener goes on the inner content view, not on the inflated container.
			if (listener != null) {
				container.findViewById(R.id.content).setOnClickListener(listener);
			}
			
			// The row is labeled with the search type's enum constant name, such as FUZZY.
			container.setContentDescription(item.getSearchType().name());
			
			maxWidth = getWidestView(container, maxWidth);
			views.add(container);
		}
		Iterator it = views.iterator();
		
		int i = 0;
		while (it.hasNext()) {
			View v = (View) it.next();
			v.setFocusable(true);
			v.setClickable(true);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
			v.findViewById(R.id.content).setMinimumWidth(maxWidth);

			// The running index inserts the rows at the front of tracks in the same order as
			// items.
			tracks.addView(v, i);
			++i;
		}
	}
	
	private int getWidestView(LinearLayout container, int maxWidth) {
		// A measure spec of 0 is UNSPECIFIED, so this yields the row's natural width with no
		// parent limit.
		container.measure(0, 0);
		return container.getMeasuredWidth() > maxWidth ? container.getMeasuredWidth() : maxWidth;
	}

	public void setEditClickListener(View.OnClickListener listener) {
		if (editItemsButton != null) {
			editItemsButton.setOnClickListener(listener);
		}
	}
	
	public void addItem(QuickActionItem action) {
		items.add(action);
	}

	public void hideTitle() {
		if (titleView != null) {
			titleView.setVisibility(View.INVISIBLE);
		}
	}

	public void setWideMode() {
		// No case in show's switch matches 5, so show leaves the window's animation style as it
		// is.
		animationStyle = 5;
	}

	public void show() {
		preShow();
		int[] location = new int[2];
		
		anchor.getLocationOnScreen(location);
		// The anchor's bounds in screen coordinates, used for vertical placement and for aiming
		// the arrow.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		populateItems();
		// We need to call content measure to get arrow medium measures
		// we use pragmatic assumption that arrow_up and arrow_bottom have the same width 
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int widgetLen = contentView.getMeasuredWidth();
		int widgetHei = contentView.getMeasuredHeight();

		@SuppressWarnings("deprecation")
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// center popup on the screen
		int popupX = (screenWidth - widgetLen) / 2;

		// For example, on a 1080 pixel wide screen with an 800 pixel wide popup, popupX is (1080 -
		// 800) / 2 = 140.
		final int arrowPos;

		// popup goes above the anchor when there is enough room, otherwise below it
		boolean onTop = widgetHei <= anchorRect.top;

		// For example, a 400 pixel tall popup over an anchor whose top is at 500 goes above it at
		// y 100 and shows the down arrow. With the anchor's top at 300 it does not fit, so it is
		// placed at the anchor's bottom with the up arrow.
		arrowPos = onTop ? R.id.arrow_down : R.id.arrow_up;
		int popupY = onTop ?  anchorRect.top - widgetHei : anchorRect.bottom;

		//get x of arrow center within the popup
		int arrowX = anchorRect.centerX() - popupX;

		final View showArrow 	= ( arrowPos == R.id.arrow_up ) ? arrowUp : arrowDown;
		final View hideArrow 	= ( arrowPos == R.id.arrow_up ) ? arrowDown : arrowUp;
		final int arrowWidth 	= arrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

		// Centers the arrow on the anchor. For example, with the anchor center at 540 and popupX
		// at 140, arrowX is 400; with a 40 pixel arrow the left margin is 380.
		param.leftMargin = arrowX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);

		// The arrow's left edge in screen coordinates. Only style 4 uses it, to choose the
		// animation side.
		int arrowL = anchorRect.centerX() - arrowUp.getMeasuredWidth() / 2;

		switch (animationStyle) {
			
			case 1:
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				break;

			case 2:
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				break;

			case 3:
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				break;

			case 4:
				// The screen is split into quarters. On a 1080 pixel screen, arrowL 200 selects
				// Left, 500 selects Center, and 900 selects Right. A value of exactly 810 also
				// selects Right because the center test is strict.
				if (arrowL <= screenWidth / 4) {
					window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				} else if (arrowL > screenWidth / 4 && arrowL < screenWidth / 4 * 3) {
					window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				} else {
					window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				}
				break;
		}
		// NO_GRAVITY makes popupX and popupY absolute screen offsets.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);

		if (animateTracks) {
			tracks.startAnimation(slideAnimation);
		}
	}

}
