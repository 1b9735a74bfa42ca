/*
 * Shows one dictionary article at a time inside a two-page ViewSwitcher and keeps the bottom
 * button bar in step with it. onCreate gets the engine, builds the views, creates the
 * TranslateImpl and calls showWordAt(CURRENT), which asks the engine for the word named by the
 * intent extras. The engine answers later through onWordItemReceived, which sets the title, and
 * onArticleLoaded, which caches the HTML, records history and runs updateControls. Swipes reach
 * onSlide, which sets the page animations and calls showWordAt with NEXT or PREVIOUS.
 * regularSearchMode decides whether getItemIndex uses an item's sense or its order, and that index
 * keys htmlCache, currentKey and every adjacent-word comparison.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.RegistrationMode;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.search.FavoritesTable;
import com.evrivo.translation.ProgressHandler;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.widget.ArticleNavigator;
import com.evrivo.widget.SwitcherLayout;
import com.evrivo.wrappers.engine.JNIEngine;

import de.welbevex.woerterbuecher.BaseFlags;
import de.welbevex.woerterbuecher.BuyStateManager;
import de.welbevex.woerterbuecher.Price;
import de.welbevex.woerterbuecher.PriceComparison;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;
import de.welbevex.woerterbuecher.TrialManager;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for clicks on the bottom-bar buttons and, as the switcher's view factory, builds each
 * article page.
 */
public class TranslateActivity extends TranslateProgressActivity implements View.OnClickListener, ViewSwitcher.ViewFactory
{
    GestureDetector gestureDetector;
    FindOnPageBar   findBar;
    /**
     * Stays false until the first article is loaded; while false, the find bar cannot be toggled
     * and canSlide refuses every swipe.
     */
    boolean         hasSearch;
    WordLookupController engine;
	TranslateImpl	translator;
	/**
	 * Read from the "mode" extra in onCreate; MORPHO hides the favourite, arrow, sound and search
	 * buttons and changes page backgrounds.
	 */
	ViewMode        viewMode = ViewMode.ARTICLE;
	ViewSwitcher    switcher;
	ArticleNavigator navigationPanel;
	Handler         handler = new Handler();
	private FavoritesTable favorites;
    private boolean hasSound = false;
    private ImageButton    morphoButton;
	private ImageButton    arrowLeftButton;
	private ImageButton    arrowRightButton;
	private ImageButton    favoriteButton;
	private ImageButton    soundButton;
	private ImageButton    collapseButton;
	private ImageButton    switchButton;
	private ImageButton    searchButton;
	private ImageButton[]  navButtons;
	private Bundle         savedState;
	/**
	 * Set once in onCreate from the current dictionary's word-list type and not changed
	 * afterwards.
	 */
	private boolean        regularSearchMode;

	/**
	 * List index the current dictionary had when the last article loaded; onResume moves the
	 * dictionary back to it, and -1 means nothing has loaded yet.
	 */
	private int         lastWordListIndex = -1;
    /**
     * Set together with linkedDictId by the link scan in updateControls and left as they were when
     * no link matches.
     */
    int                 linkedWordId = -1;
    int                 linkedDictId = -1;
    private boolean     fromDict;
    private ArticleSwipeListener fillingListener;
    /**
     * Maps an item index from getItemIndex to the HTML of that article; onArticleLoaded cuts it
     * back to at most two entries each time.
     */
    private HashMap<Integer,String> htmlCache = new HashMap<Integer,String>();
    /**
     * Index of the current word, taken in showWordAt, and one of the two keys onArticleLoaded
     * keeps in htmlCache; -1 until a current word resolves.
     */
    private int         currentKey = -1;

    /**
     * True only while onCreate restores after recreation, since onCreate nulls savedState once the
     * saved item has been requested.
     */
    private boolean hasItemState()
	{
	    return savedState!=null && savedState.containsKey("itemState"); 
	}
	
	/**
	 * Toggles the find bar once an article has been shown; it always returns true, so the request
	 * counts as handled even when nothing opens.
	 */
	public boolean onSearchRequested()
	{
	    if (hasSearch)
		{
		    if(!findBar.isShown())
		        findBar.show();
		    else
		        findBar.hide();
		}
		return true;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before any content view is set, and initViews sets
        // the content view further down.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("mode"))
            viewMode = (ViewMode) getIntent().getSerializableExtra("mode");
        else
            viewMode = ViewMode.ARTICLE;

	    engine = ((LaunchApplication) getApplication()).getEngine(this);
	    
	    // A morpho screen whose engine is not ready closes before any view or favourites table
	    // exists, which is why onDestroy checks favorites for null.
	    if (!engine.isReady() && viewMode==ViewMode.MORPHO)
	    {
	        finish();
	        return;
	    }
	        
	    // Kept so that hasItemState can read it while the activity starts.
	    savedState = savedInstanceState;
	    
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		gestureDetector = new GestureDetector(this, new GestureListener(this));
	    fillingListener = new ArticleSwipeListener(this);
		favorites = new FavoritesTable(this); 
		favorites.open();
		
		initViews();

	    showPurchaseDialog();   
		
        showPromoBanner();

		// Dictionaries are loaded only when the engine is not ready yet. The flag passed is true
		// only if the restored "dictRegMode" equals REGISTERED-1; without it, DEFAULT-1 is used
		// and compared.
		if (!engine.isReady()
		        &&!engine.initDictionaries(hasItemState() && savedState.getInt("dictRegMode", RegistrationMode.DEFAULT-1) == RegistrationMode.REGISTERED-1, false))
		{
		    finish();
		}
		else
		{   
			// The last argument is true only in article mode.
			translator = new TranslateImpl(this, engine, viewMode==ViewMode.ARTICLE);
			engine.attachActivity(this);
	        // setFactory makes both switcher pages right away, so the gesture detector and swipe
	        // listener used by makeView have to exist already.
	        switcher.setFactory(this);
			translator.setTranslationListener(new DictionaryListener(this));

            // Devices at API 16 or higher get one find-bar implementation, older ones the legacy
            // one.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                findBar = new FindOnPageBarApi16(this);
            else
                findBar = new FindOnPageBarLegacy(this);
            
            regularSearchMode = engine.getCurrentDictionary().getCurrentWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH;
            
			// The restored word replaces the launch intent as type 101, so showWordAt asks for
			// that item instead of the word from the original extras.
			if (hasItemState())
			{
			    WordItem item = (WordItem) savedState.getSerializable("itemState");
			    Intent intent = new Intent();
			    intent.putExtra("type", 101);
			    intent.putExtra("item", item);
			    setIntent(intent);
			    showWordAt(PageDirection.CURRENT);
			    savedState = null;
			}
			else 
			    showWordAt(PageDirection.CURRENT);     
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes an open find bar, and is swallowed while the engine's active
        // translation is busy; otherwise the result is set before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (findBar.isShown())	
            {
                findBar.hide();
                return true;
            }
            else if (engine.getActiveTranslation()!=null
                    && engine.getActiveTranslation()
                    .isBusy())
                return true;
            setResultWord(null,translator.getCurrentItem());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets the page the switcher will show next and flips to it at the end. If that page's web
     * view is tagged, by onArticleLoaded, with exactly the word that was asked for, it is shown
     * again without a new request. Otherwise loading stops and the engine is asked for the word.
     */
    private void showWordAt(int direction)
	{
		SwitcherLayout setTo = (SwitcherLayout) switcher.getNextView();
		if (findBar.isShown())
		    findBar.hide();
		
		WebView view = (WebView) setTo.findViewById(R.id.translate_web);
		
	    WordItem item = (WordItem) view.getTag();
	    translator.setWebView(view);

	    // An untagged page has never held an article, so its web view is set up once here and the
	    // page is stretched to fill the switcher.
	    if (item==null)
	    {
	        translator.setupWebView(view);
	        ViewGroup.LayoutParams lp = setTo.getLayoutParams();
	        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	        setTo.setLayoutParams(lp);
	    }
	    
	    setTo.setGestureDetector(gestureDetector);
	    
	    WordItem current = engine.resolveWordItem(AppSettings.getCurrentWord());
	    if (current!=null){
	        currentKey = getItemIndex(engine.resolveWordItem(AppSettings.getCurrentWord()));
	    }
	    	
	    // Example: the selected item has index 5 and direction is NEXT, so the adjacent index is
	    // 6; if the next page is tagged with an item of index 6, it is reused, and history and
	    // controls are updated here because no onArticleLoaded call will follow.
	    if (item!=null && getItemIndex(item)==getAdjacentIndex(direction))
	    {
            AppSettings.setCurrentWord(item);
            translator.pushHistory(item);
            translator.setSelectedItem(item);
            updateControls(item);
	    }
		else
		{
		    translator.stopLoading();
		    // Only CURRENT reads the launch intent; a missing "type" extra counts as 100.
		    if (direction==PageDirection.CURRENT)
		    {
		        Intent intent = getIntent();
		        int type = intent.getIntExtra("type", 100);
		        int dictId = intent.getIntExtra("dictId", -1);
		        int wordId = intent.getIntExtra("wordId", -1);
		        switch(type)
		        {
		        // Type 100 names the word as a string; the result is set first, so leaving with
		        // back returns this word.
		        case 100:
		            String word = intent.getStringExtra("word");
		            String label = intent.getStringExtra("label");
		            setResultWord(word, translator.getCurrentItem());
                    engine.sendWordMessage(word, dictId, wordId, label);
                    break;
		        // Type 101 carries a WordItem, and the title is set from it before the engine
		        // answers.
		        case 101:
		            WordItem wi = (WordItem) intent.getSerializableExtra("item");
		            updateTitle(wi);
                    engine.sendWordItem(wi);
                    break;

		        // Type 102 only plays the item's sound and sends no article request.
		        case 102:
		            WordItem item1 = (WordItem) intent.getSerializableExtra("item");
		            engine.playSound(item1.getRank(), item1.getOrder());
		            break;
		        default:
		            break;
		        }
		    }
		    else
		    {
	            // Swipes ask for the adjacent position in the selected item's list, which is the
	            // match index in regular search and the rank otherwise.
	            item = engine.resolveWordItem(translator.getSelectedItem());
                int idx = getAdjacentIndex(direction);
                engine.sendWordMessage(null, regularSearchMode?item.getMatchIndex():item.getRank(), idx, "");
		    }
		}
		// The flip happens whether or not the article is ready; onSlide sets the animations used
		// for it.
		switcher.showNext();
	}
	
	/**
	 * Returns result code 3 with the word and the item, and passes any "restore" extra of the
	 * launch intent through unchanged.
	 */
	private void setResultWord(
	        String word,
	        WordItem item)
	{
	    Intent result = new Intent().putExtra("word",word).putExtra("item", item);
	    if (getIntent().hasExtra("restore"))
	        result.putExtra("restore", getIntent().getSerializableExtra("restore"));
	    setResult(3,
	            result);
	}
	
	/**
	 * Enables or disables all navigation buttons and the morpho button together.
	 */
	private synchronized void setNavigationDisabled(boolean disabled)
	{
		morphoButton.setEnabled(!disabled);
		for (ImageButton btn : navButtons)
		    btn.setEnabled(!disabled);
	}

	// whether the article can be slid to the next (forward) or previous word of the list
	boolean canSlide(boolean forward)
	{
	    // Refuses while progress shows, before any article has loaded, or when the selected item's
	    // match index is not among the dictionary lists.
	    if (isProgressShown() || !hasSearch
	            || !engine.getDictionaries().getDictionaryLists().contains(translator.getSelectedItem().getMatchIndex()))
	        return false;
	    WordItem item = engine.resolveWordItem(translator.getSelectedItem());
	    int index = getItemIndex(item);
	    Dictionary dic = engine.getMainDictionary();
	    // This moves the main dictionary to the item's list so that getDictionarySize counts the
	    // words of the right list.
	    dic.setCurrentDictionary(item.getRank());
	    // Example: a list of 10 words allows forward only up to index 8 and backward only from
	    // index 1.
	    int count = dic.getDictionarySize();
	    if (forward)
	        return index < count - 1;
	    return index > 0;
	}
	
	/**
	 * Returns -1 when the selected item does not resolve; NEXT adds one to its index and every
	 * other direction, CURRENT included, subtracts one.
	 */
	private int getAdjacentIndex(int direction)
    {
	    int newPosition = -1;
        WordItem current = engine.resolveWordItem(translator.getSelectedItem());
	    if (current!=null)
	    {
            newPosition = getItemIndex(current);
	        if (direction == PageDirection.NEXT)
	            newPosition++;
	        else
	            newPosition--;
	    }
        return newPosition;
    }

    /**
     * Gives the same key used by htmlCache, currentKey and the adjacent-page checks, so the index
     * must be chosen the same way throughout.
     */
    private int getItemIndex(WordItem item)
    {
        return regularSearchMode ? item.getSense() : item.getOrder();
    }

    /**
     * The assignment stores the flag in the translator state and in the button tag at once;
     * onClick reads the tag back to toggle it.
     */
    private void setCollapsed(boolean collapsed)
	{
        collapseButton.setTag(translator.getState().collapsed = collapsed);
        if (collapsed)
        {   
            translator.hideBlocks();
            collapseButton.setImageResource(getExpandIcon());
            collapseButton.setContentDescription("expand");
        }
        else
        {   
            translator.showBlocks();
            collapseButton.setImageResource(getCollapseIcon());
            collapseButton.setContentDescription("collapse");
        }
	}
	
	/**
	 * Runs after an article is shown or reused and rebuilds the bar: progress off, navigation on,
	 * favourite, sound, arrows, morpho, block buttons, search, navigation panel and labels.
	 */
	private void updateControls(WordItem item)
	{
		setProgressBarIndeterminateVisibility(false);
		setNavigationDisabled(false);
		updateFavoriteButton();
		updateSoundButton();
		updateArrowButtons();

		// The morpho button is considered only when the product enables morphology, the item is
		// not stale and engine.isDictionaryAvailable returns false for the item's rank.
		if (BaseFlags.isMorphologyEnabled(LaunchApplication.getProduct()) && !translator
		        .getSelectedItem().stale
		        && !engine.isDictionaryAvailable(
		                engine.resolveWordItem(
		                        translator
		                        .getSelectedItem())
		                .getRank()))
		{
		    morphoButton.setVisibility(com.evrivo.dictionary.AppSettings.getInstance()
		            .hasForms(translator
		                    .getSelectedItem(),
		                    engine) ? View.VISIBLE :  View.GONE);

	        // When morphology lists exist, the visibility just set is replaced by the result of
	        // scanning the cached HTML for links.
	        if (hasWordList())
	        {
	            int key = getItemIndex(AppSettings.getCurrentWord());
	            String html = htmlCache.get(key);
	            boolean hasLink = false;

	            if (html != null)
	            {

	                // Matches an empty anchor whose onclick sets window.location to
	                // link:/<list>?id=<word>; group 1 is the list and group 2 the word id.
	                // Example: link:/4?id=120x with 4 among the morphology lists sets linkedDictId
	                // 4 and linkedWordId 120, and the loop stops at that first hit.
	                String patternS = "<a\\sshdd-onclick=\\\"window\\.location=\\'link:\\/(\\d+)\\?id=(\\d+)\\S+\\'\\\"><\\/a>";
	                Pattern pattern = Pattern.compile(patternS);
	                Matcher matcher = pattern.matcher(html);
	                List<?> indexes = engine.getDictionaries().getMorphologyLists();
	                while (matcher.find())
	                {
	                    int index = Integer.parseInt(matcher.group(1));
	                    if (indexes.contains(index))
	                    {
	                        linkedDictId = index;
	                        linkedWordId = Integer.parseInt(matcher.group(2));
	                        hasLink = true;
	                        break;
	                    }
	                }
	            }
	            morphoButton.setVisibility(hasLink && !isMorphoMode() ? View.VISIBLE : View.GONE);

	        }
		}
		else
            morphoButton.setVisibility(View.GONE);
		
		// Both block buttons start hidden, and at most one is shown; collapsible blocks take
		// precedence over switchable ones.
		collapseButton.setVisibility(View.GONE);
		switchButton.setVisibility(View.GONE);

		if (translator.getSelectedItem().hasCollapsibleBlocks())
		{
		    collapseButton.setVisibility(View.VISIBLE);
		    // A collapse state saved in the translator wins; otherwise the article starts
		    // collapsed when not all its blocks are expanded and the global hide setting is on.
		    setCollapsed(
		            translator.getState().collapsed != null? translator.getState().collapsed : 
		                (!translator.getSelectedItem().isAllExpanded() && AppSettings.getHideBlocks()));
		}
        else if (translator.getSelectedItem().hasSwitchableBlocks())	    
        {   
            switchButton.setVisibility(View.VISIBLE);
            // Per-article block states saved in the translator are used first, then the globally
            // stored states.
            if (!translator.getSelectedItem().isAllExpanded())
            {
                if (!TextUtils.isEmpty(translator.getState().blockStates))
                    applyExpandState(translator.getState().blockStates);
                else
                {
                    applyExpandState(AppSettings.getBlockStates());
                    setExpandLabel(AppSettings.hasDisabledBlock() ? "collapse" : "expand");
                }
            }
            else
                setExpandLabel("expand");
        }
        // Hidden in morpho mode and whenever the search-bar setting is off.
        searchButton.setVisibility(isMorphoMode()? View.GONE : !com.evrivo.dictionary.AppSettings.getInstance().showsSearchBar()? View.GONE : View.VISIBLE);
	    navigationPanel.update(engine.getDictionary(item.getMatchIndex()), getItemIndex(item), this);
	    AppHelper.scheduleWebViewFix(translator.getWebView());
	    showDemoBanner();
	    updateButtonLabels();
	}

	/** The word under each button of the bar shows and hides with its button. */
	private void updateButtonLabels()
	{
	    // Each child of the bar is a box whose first child is the button and second its label, so
	    // the label copies the button's visibility.
	    ViewGroup buttons = (ViewGroup) findViewById(R.id.buttons_layout);
	    for (int i = 0; i < buttons.getChildCount(); i++)
	    {
	        ViewGroup box = (ViewGroup) buttons.getChildAt(i);
	        box.getChildAt(1).setVisibility(box.getChildAt(0).getVisibility());
	    }
	}

    /**
     * The label comes from the translator state, defaulting to "collapse". An empty state, as the
     * switch button sends, flips it: "expand" becomes "collapse". A non-empty state keeps the
     * label.
     */
    private void applyExpandState(String state)
    {
        boolean isEmpty = TextUtils.isEmpty(state);
        String op = translator.getState().expandLabel;
        if (TextUtils.isEmpty(op))
            op = "collapse";
        if (isEmpty)
            op = TextUtils.equals(op, "collapse") ? "expand" : "collapse";
        setExpandLabel(op);
        translator.switchBlocks(state);
    }
	
	/**
	 * In regular search, an item with a headword or translation finds its dictionary through
	 * findDictionaryIndex; other items use their rank. The main dictionary is moved there before
	 * its label is read.
	 */
	private void updateTitle(WordItem item)
    {
		Dictionary dic = engine.getMainDictionary();
	    dic.setCurrentDictionary(item.getListType()==JNIEngine.eWordListType.REGULAR_SEARCH&&(item.getHeadword()!=null||item.getTranslation()!=null) ? engine.findDictionaryIndex(item) : item.getRank());
		setTitle(com.evrivo.dictionary.AppSettings.getInstance().getWordLabel(dic, this));
	}

	/**
	 * Shows no dialog: in the full version it restarts the app when the purchase check for the
	 * product fails.
	 */
	private void showPurchaseDialog()
	{
	    if (LaunchApplication.isFullVersion())
	    {
	        Product2 product = LaunchApplication.getProduct();
	        if (!BuyStateManager.checkPurchase(LaunchApplication.getInstance(), product))
	            AppHelper.restartApp(this);
	    }
	}

    private void initViews()
	{
	    // Read before the layout is set and not used again in this class.
	    fromDict = getIntent().getBooleanExtra("dict", false);
	    
		setContentView(R.layout.translate);
		
		favoriteButton = (ImageButton) findViewById(R.id.btn_add_to_favorite_id);
		morphoButton = (ImageButton) findViewById(R.id.btn_morphoforms);
        morphoButton.setOnClickListener(new MorphoClickListener(this));

		arrowLeftButton	= (ImageButton) findViewById(R.id.btn_arrow_left);
		arrowRightButton = (ImageButton) findViewById(R.id.btn_arrow_right);
		
		soundButton	= (ImageButton) findViewById(R.id.btn_sound);
		collapseButton	= (ImageButton) findViewById(R.id.btn_collapse);
		switchButton = (ImageButton) findViewById(R.id.btn_switch);
		searchButton = (ImageButton) findViewById(R.id.select_search);
		
		// Every button in this array gets this activity as click listener and is enabled or
		// disabled together by setNavigationDisabled.
		navButtons = new ImageButton[]{arrowLeftButton,arrowRightButton,soundButton,favoriteButton,collapseButton,switchButton,searchButton};
		
		for (ImageButton btn : navButtons)
		    btn.setOnClickListener(this);
		
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		navigationPanel = new ArticleNavigator(findViewById(R.id.navigation_panel));
		com.evrivo.dictionary.AppSettings.getInstance().setupLogo(this);
	}
    
    /**
     * Only the demo version shows this banner, and only while the current word is a demo entry.
     */
    private void showDemoBanner()
    {
        if (!LaunchApplication.isDemoVersion())
            return;
        Product2 product = LaunchApplication.getProduct();
        View demo = findViewById(R.id.demo);
        if (!AppSettings.getCurrentWord().isDemo())
            demo.setVisibility(View.GONE);
        else
        {
            ImageView iconView = (ImageView) demo.findViewById(R.id.icon);
            if (iconView != null)
            {
                int drawableResId = product.getIconResId(getResources(), getPackageName());
                iconView.setImageResource(drawableResId);
            }
            TextView nameView = (TextView) demo.findViewById(R.id.name);
            if (nameView != null)
            {
                nameView.setText(Html.fromHtml(product.getName()));
            }
            TextView messageView = (TextView) demo.findViewById(R.id.message);
            // getIdentifier returns 0 when no "message2" id exists; then the whole message goes
            // into one view, otherwise it is split over two.
            int id =getResources().getIdentifier("message2", "id", this.getPackageName());
            TextView messageView2 = id ==0?null:(TextView) demo.findViewById(id);
            if (messageView2==null)
                messageView.setText(getString(R.string.demo_entry_buy_info_part1, getString(R.string.in_app_buy))  + " " + getString(R.string.demo_entry_buy_info_part2));
            else
            {
                messageView.setText(getString(R.string.demo_entry_buy_info_part1, getString(R.string.in_app_buy)));
                messageView2.setText(getString(R.string.demo_entry_buy_info_part2));
            }
            
            PriceComparison price = BuyStateManager.getPriceComparison(this, product);
            {
                if (BaseFlags.isBuyEnabled(product))
                {
                    Button button = (Button) demo.findViewById(R.id.buy);
                    // A ZERO price shows the generic buy text instead of an amount.
                    button.setText(price.price == Price.ZERO? getString(R.string.in_app_buy): price.price.text);
                    demo.findViewById(R.id.buy).setOnClickListener(new DemoBuyClickListener(this, product));
                }
                else
                {
                    demo.findViewById(R.id.buy).setVisibility(View.GONE);
                }
                demo.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * In the promo version an expired trial restarts the app. Example: 8 days left shows the
     * free-until text for the trial end; 7 days left shows the days-left string with 7.
     */
    private void showPromoBanner()
	{
	    if (!LaunchApplication.isPromoVersion())
	        return;
	    Product2 product = LaunchApplication.getProduct();
	    if (!TrialManager.getInstance().isInTrialPeriod())
	        AppHelper.restartApp(this);
	    else
	    {
    	    View promo = findViewById(R.id.promo);
    	    TextView messageView = (TextView) promo.findViewById(R.id.message);
    	    messageView.setText(
    	            TrialManager.getInstance().getDaysLeft()>7?
    	                    com.evrivo.dictionary.AppSettings.getInstance().getFreeUntilSpecText(getResources(), TrialManager.getInstance().getTrialEnd()):
    	                        getString(R.string.free_days_left, TrialManager.getInstance().getDaysLeft()));
    	    
    	    PriceComparison price = BuyStateManager.getPriceComparison(this, product);
     	    {
    	        
    	        Button button = (Button) promo.findViewById(R.id.buy);
    	        button.setText(price.price == Price.ZERO? getString(R.string.in_app_buy): price.price.text);
    	        promo.findViewById(R.id.buy).setOnClickListener(new PromoBuyClickListener(this, product));
    	    }
    	    promo.setVisibility(View.VISIBLE);
	    }
	}
    
    /**
     * True when the engine lists at least one morphology list; null counts as none.
     */
    final boolean hasWordList()
	{
	    List<?> wilist = engine.getDictionaries().getMorphologyLists();
	    return wilist!=null&&wilist.size()>0;
	}

	private void updateFavoriteButton()
	{
		// Normalised so the lookup matches the item that the favourite click inserts.
		WordItem item = engine.normalizeWordItem(engine.resolveWordItem(translator.getSelectedItem()));
		boolean enabled = !translator.getSelectedItem().stale
		        && !favorites.contains(item);
		favoriteButton.setImageResource(enabled? R.drawable.btn_add_to_favorite: R.drawable.button_add_favourite_black);
		favoriteButton.setEnabled(enabled);
		favoriteButton.setVisibility(isMorphoMode()?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Sound shows only for a fresh, non-demo item whose rank gets false from
	 * isDictionaryAvailable, with sound not disabled. An item with a page and the flag set has
	 * sound; otherwise the cached HTML needs exactly one sound link. Example: two links give no
	 * button.
	 */
	private void updateSoundButton()
    {
        WordItem item = translator.getSelectedItem();
        if (!item.stale
                && !engine.isDictionaryAvailable(engine.resolveWordItem(item).getRank())
                && !com.evrivo.dictionary.AppSettings.getInstance().isSoundDisabled()
                && !item.isDemo())
        {
            boolean enable = item.getPage()!=-1 && item.isFlagged();
            if (!enable)
            {
                int key = getItemIndex(AppSettings.getCurrentWord());
                String html = htmlCache.get(key);
                // Group 1 is a single digit and group 2 the id; onClick parses the first such link
                // the same way.
                String patternS = "sound:/(\\d)\\?id=(\\d+)";
                Pattern pattern =Pattern.compile(patternS); 
                if (html!=null)
                {
                    Matcher matcher = pattern.matcher(html);
                    int matches = 0;
                    while (matcher.find()) matches++;
                    // Also read by onClick to choose between the link's sound and the item's own
                    // sound.
                    hasSound  = matches==1;
                }
                else
                    hasSound = false;
                enable = hasSound;
            }
            soundButton.setVisibility(!enable || isMorphoMode() ? View.GONE : View.VISIBLE );
        }
        else
            soundButton.setVisibility(View.GONE);
    }

    private void updateArrowButtons()
	{
	    // The translator decides which arrows are enabled; only the icons and visibility are set
	    // here.
	    translator.updateNavButtons(arrowLeftButton, arrowRightButton);
	    arrowLeftButton.setImageResource(arrowLeftButton.isEnabled()? R.drawable.btn_arrow_left: R.drawable.button_arrow_left_black);
	    arrowRightButton.setImageResource(arrowRightButton.isEnabled()? R.drawable.btn_arrow_right: R.drawable.button_arrow_right_black);
	    arrowLeftButton.setVisibility(isMorphoMode()? View.GONE: View.VISIBLE);
	    arrowRightButton.setVisibility(!isMorphoMode()? View.VISIBLE: View.GONE);
	}

    private WebView getCurrentWebView()
    {
        return translator!=null?translator.getWebView():null;
    }

    /**
     * The brand dictionary name picks one of two icon sets; setExpandLabel uses this and
     * getExpandIcon.
     */
    private int getCollapseIcon()
    {
        switch(DictionaryType.fromName(AppHelper.getBrandDictionaryName(getApplicationContext())))
        {
        case HARRAP:
            return R.drawable.button_collapse_all_harrap;
        default:
            return R.drawable.button_collapse_abc;
        }
    }

    private int getExpandIcon()
    {
        switch(DictionaryType.fromName(AppHelper.getBrandDictionaryName(getApplicationContext())))
        {
        case HARRAP:
            return R.drawable.button_expand_all_harrap;
        default:
            return R.drawable.button_expand_abc;
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 reattaches the engine to this screen, makes any "restore" item the current
        // word and passes any "url" to the translator.
        switch (requestCode)
        {
        case 201:
            if (engine != null)
                engine.attachActivity(this);
            if (data != null)
            {
                if (data.hasExtra("restore"))
                    AppSettings.setCurrentWord((WordItem) data.getSerializableExtra("restore"));
                if (data.getStringExtra("url")!=null && translator!=null)
                    translator.handleUrl(this, data.getStringExtra("url"));
            }
            break;
        default:
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        WebView view = getCurrentWebView();
        if (view!=null)
            try
            {
                // WebView.onPause is invoked by reflection, and any failure is ignored.
                Class.forName("android.webkit.WebView").getMethod("onPause",(Class<?>[])null).invoke(view, (Object[])null);
            }
            catch (Exception e)
            {
            }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Moves the current dictionary back to the list it had when the last article loaded, if it
        // differs now.
        if (lastWordListIndex != -1)
        {
            int currentIndex = engine.getCurrentDictionary().getCurrentIndex();
            if (lastWordListIndex != currentIndex)
            {
                engine.getCurrentDictionary().setCurrentDictionary(lastWordListIndex);
            }
        }
        engine.attachActivity(this);
        // Progress is shown until updateControls switches it off.
        setProgressBarIndeterminateVisibility(true);
        WebView view = getCurrentWebView();
        if (view!=null)
            try
            {
                Class.forName("android.webkit.WebView").getMethod("onResume",(Class<?>[])null).invoke(view, (Object[])null);
            }
            catch (Exception e)
            {
                // no-op
            }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A morpho screen that closed in onCreate built no views and opened no favourites.
        if (favorites == null)
            return;
        favorites.close();
        for (int i=0;i<switcher.getChildCount();i++)
        {
            View layout = switcher.getChildAt(i);
            if (layout instanceof SwitcherLayout)
            {
                SwitcherLayout swLayout = (SwitcherLayout) layout;
                View view = swLayout.findViewById(R.id.translate_web);
                if (view instanceof WebView)
                {
                    WebView child = (WebView) view;
                    child.stopLoading();
                    child.clearView();
                    // Each web view is stopped, detached from its page and then destroyed.
                    swLayout.removeView(child);
                    child.destroy();
                }
            }
        }
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys are read back by hasItemState and initDictionaries in onCreate.
        outState.putSerializable("itemState", translator.getSelectedItem());
        outState.putInt("dictRegMode", engine.getLastPosition());
    }
    
    /** The word asked for was not found: the article shown stays, with its controls back. */
    public final void refresh()
    {
        hideProgress();
        translator.enableTouch();
        updateControls(translator.getSelectedItem());
    }

    public final boolean isMorphoMode()
    {
        return viewMode == ViewMode.MORPHO;
    }

    /**
     * Re-enables navigation, turns translator touch off and refreshes the arrows.
     */
    public final void resetView()
    {
        setNavigationDisabled(false);
        translator.disableTouch();
        updateArrowButtons();
    }

    /**
     * Example: screen 1000 px wide, progress -400, NEXT: alpha is 0.4, the incoming page moves
     * from 0.6 to 0 of its width, the outgoing page from -0.4 to -1, and both take 500*0.6 = 300
     * ms. Alpha is capped at 1, giving a 0 ms flip.
     */
    public final void onSlide(
            int direction,
            float progress)
    {
        boolean left = direction==PageDirection.NEXT; 
        float pageWidth = getResources().getDisplayMetrics().widthPixels;
        float absOffset = Math.abs(progress);
        float alpha = absOffset/pageWidth;
        
        if (alpha>1)
            alpha = 1;
        
        float startX0,
        startX1,
        endX0,
        endX1;
        
        if (left)
        {
            startX0 = 1-alpha;
            startX1 = -1;
            endX0 = 0;
            endX1 = -alpha;
        }
        else
        {
            startX0 = alpha-1;
            startX1 = 1;
            endX0 = 0;
            endX1 = alpha;
        }
        
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,startX0,
                Animation.RELATIVE_TO_SELF,endX0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,endX1,
                Animation.RELATIVE_TO_SELF,startX1,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        
        long duration = (long) (500*(1-alpha));
        
        in.setDuration(duration);
        out.setDuration(duration);
        
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        
        showWordAt(direction);
    }

    @Override
    public View makeView()
    {
        // Called by the switcher for each page; every page gets the shared gesture detector and
        // swipe listener and a background by mode.
        SwitcherLayout layout = (SwitcherLayout) getLayoutInflater().inflate(R.layout.theme_web_view, null);
        layout.setGestureDetector(gestureDetector);
        layout.setFillingListener(fillingListener);
        com.evrivo.dictionary.AppSettings.getInstance().applyBackground(this, layout, isMorphoMode());
        return layout;
    }

    @Override
    public final void onWordItemReceived(WordItem item)
    {
        updateTitle(item); 
    }

    @Override
    public final void onArticleLoaded(String html)
    {
        
        // Remembered so onResume can move the current dictionary back to this list.
        lastWordListIndex = engine.getCurrentDictionary().getCurrentIndex();
        if (!isFinishing())
        {
            // Example: cache {3, 4}, currentKey 4, loaded word 5; after the put and trim only {4,
            // 5} remain.
            htmlCache.put(getItemIndex(AppSettings.getCurrentWord()), html);
            HashMap<Integer, String> tmpCache = new HashMap<Integer,String>(2);
            if (htmlCache.containsKey(currentKey))
                tmpCache.put(currentKey, htmlCache.get(currentKey));
            if (htmlCache.containsKey(getItemIndex(AppSettings.getCurrentWord())))
                tmpCache.put(getItemIndex(AppSettings.getCurrentWord()), htmlCache.get(getItemIndex(AppSettings.getCurrentWord())));
            htmlCache = tmpCache;
            translator.loadHtml(html);
            // The loaded word becomes the page's and the selected word, and a new entry of the
            // viewed words unless back/forward moved to it; the controls then follow it. A shown
            // article can be searched and swiped.
            hasSearch = true;
            WordItem loaded = AppSettings.getCurrentWord();
            translator.getWebView().setTag(loaded);
            if (translator.getState() == null || !loaded.equals(translator.getState().item))
                translator.pushHistory(loaded);
            translator.setSelectedItem(loaded);
            updateControls(loaded);
            updateSoundButton();
            // Each loaded article checks purchase and trial again, which may restart the app, and
            // refreshes both banners.
            showPurchaseDialog();
            showDemoBanner();
            showPromoBanner();
        }
    }
    

    @Override
    public final Handler getProgressHandler()
    {
        return translator.getHandler();
    }
	
    public void onClick(View v)
	{
	    switch (v.getId())
	    {
	    case R.id.select_search:
	        onSearchRequested();
	        break;
	    // The left arrow goes back in the translator; the right arrow only saves the scroll
	    // position.
	    case R.id.btn_arrow_left:
	        translator.goBack();
	        break;
	    case R.id.btn_arrow_right:
	        translator.saveScrollPosition();
	        break;
	    case R.id.btn_add_to_favorite_id:
	    {
	        // The item is normalised the same way as in updateFavoriteButton, which then disables
	        // the button for it.
	        WordItem item = engine.normalizeWordItem(engine.resolveWordItem(translator.getSelectedItem()));
	        favorites.insert(item);
	        AppHelper.showToast(this, getString(R.string.toast_info_favorites));
			updateFavoriteButton();
		    break;
	    }
	    case R.id.btn_sound:
	        // With a single sound link in the cached HTML, its list digit and id are played;
	        // otherwise the item's dictionary index, page and cached flag are used.
	        if (hasSound)
	        {
	            int key = getItemIndex(AppSettings.getCurrentWord());
	            String html = htmlCache.get(key);
	            String patternS = "sound:/(\\d)\\?id=(\\d+)";
	            Pattern pattern =Pattern.compile(patternS); 
	            Matcher matcher = pattern.matcher(html);
	            matcher.find();
	            engine.playSound(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)));
	        }
	        else
	        {
	            WordItem item = translator.getSelectedItem();
	            int d = engine.findDictionaryIndex(item);
	            int p = item.getPage();
	            boolean fromResearch = item.isCached();
	            
	            engine.playItemSound(d, p, fromResearch);
	        }
	        break;
		case R.id.btn_collapse:
    		// The tag written by setCollapsed is inverted, stored through
    		// AppSettings.setHideBlocks, and the returned value applied; an open find bar searches
    		// again because the visible text changed.
    		boolean isCollapsed = !((Boolean)collapseButton.getTag());
			setCollapsed(AppSettings.setHideBlocks(isCollapsed));
            if (findBar.isShown())
                findBar.onQueryChanged();
			break;
        case R.id.btn_switch:
        {
            // Null makes applyExpandState flip the label and pass null to switchBlocks.
            applyExpandState(null);
            if (findBar.isShown())
                findBar.onQueryChanged();
            break;
        }   
		default:
		    break;
	    }
	}           

    public final void setExpandLabel(String state)
    {
        // "expand" gets the collapse icon and any other label the expand icon; the label is stored
        // for applyExpandState.
        int drawable = TextUtils.equals(state, "expand")? getCollapseIcon() : getExpandIcon();
        translator.getState().expandLabel = state;
        switchButton.setImageResource(drawable);
        switchButton.setContentDescription(state);
    }

    @Override
    public final boolean isCancellable()
    {
        return false;
    }
    
    @Override
    public final boolean isBusy()
    {
        // The translator's handler is cast to ProgressHandler, so it must be one.
        return ((ProgressHandler) translator.getHandler()).isShowing();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The find-bar hint is refreshed before the base class handles the change.
        findBar.refreshHint();
        super.onConfigurationChanged(newConfig);
    }
}
