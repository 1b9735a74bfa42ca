/*
 * Fills an HTML About page and shows it in a WebView with JavaScript enabled. onCreate picks the
 * template for the selected product and replaces its ${...} placeholders with the dictionary size,
 * app name, base version, engine description blocks and report texts. The result then goes through
 * AboutFragment.fillAboutTemplate before loading. Engine blocks are read from the dictionary's
 * current helper. For a paired dictionary the direction is toggled to read the second engine, then
 * toggled back.
 */
package com.torvibex.dictionary;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.AppSettings;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordLookupController;
import com.evrivo.engine.DictionaryHelper;
import com.evrivo.engine.EngineStatistics;

import de.welbevex.woerterbuecher.AboutFragment;
import de.welbevex.woerterbuecher.BillingProducts;
import de.welbevex.woerterbuecher.CatalogManager;
import de.welbevex.woerterbuecher.Product2;
import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;

public class AboutActivity extends ThemeActivity {

    /**
     * Appended after every description or details block, each time followed by a blank line.
     */
    private static String copyrightNotice = "\u00a9 Sample Vendor, 2015";
    WebView webView;
    private WordLookupController dictionaryHolder;

    /**
     * Returns null when the dictionary has no current helper. Both HTML builders turn null into an
     * empty string, so that engine then adds nothing to the page.
     */
    private static EngineStatistics getBaseInfo(Dictionary dictionary) {
        EngineStatistics firstEngineInfo = null;
        DictionaryHelper currentHelper = dictionary.getCurrentHelper();
        if (currentHelper != null) {
            firstEngineInfo =  currentHelper.getStatistics();
        }
        return firstEngineInfo;
    }

    private static String buildInfoHtml(EngineStatistics currentEngineInfo) {
        if (currentEngineInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(200);
        builder.append(currentEngineInfo.getDescription(AppSettings.getLocale().language) + "<br/>");
        builder.append(copyrightNotice + "<br/><br/>" );
        return builder.toString();
    }
    
    /**
     * Same layout as buildInfoHtml, but the app settings' morphology title takes the place of the
     * description. It needs the activity as a context, so it is an instance method.
     */
    private String buildDetailsHtml(EngineStatistics currentEngineInfo) {
        if (currentEngineInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(200);
        builder.append(com.evrivo.dictionary.AppSettings.getInstance().getMorphoTitle(this, currentEngineInfo) + "<br/>");
        builder.append(copyrightNotice + "<br/><br/>" );
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dictionaryHolder = ((LaunchApplication) getApplicationContext()).getCurrentEngine();
        // When the helper returns true, onCreate stops here before any layout is set or the web
        // view is touched.
        if (AppHelper.finishIfNotReady(this, dictionaryHolder)) { return; }
        setContentView(R.layout.about_activity);
        setTitle(com.evrivo.dictionary.AppSettings.getInstance().getAboutLabel(this));

        webView = (WebView) findViewById(R.id.translate_web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	webView.setVisibility(View.INVISIBLE);        	
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebClient(this));
        AppHelper.addJsEngine(this, webView);
        Dictionary dictionary = dictionaryHolder.getCurrentDictionary();
        int listIndex = AppSettings.getActiveListIndex();
        // A negative index keeps whichever dictionary is already current.
        if (listIndex >= 0) {
            dictionary.setCurrentDictionary(listIndex);
        }

        Product2 selectedProduct = LaunchApplication.getProduct();
        CatalogManager catalog = CatalogManager.getInstance();
        String aboutContainer = catalog.getProductEntry(selectedProduct);
        // Products without their own catalog entry use the catalog's default container.
        if(aboutContainer == null) aboutContainer = catalog.getContainer();

        String tmpl = AboutFragment.loadAboutHtml(this, aboutContainer);

        tmpl = tmpl.replaceAll("\\$\\{word_number\\}", String.valueOf(dictionary.getDictionarySize()));
        tmpl = tmpl.replaceAll("\\$\\{product_name\\}", Html.fromHtml(getString(R.string.app_name)).toString());
        tmpl = tmpl.replaceAll("\\$\\{base_version\\}", String.valueOf(dictionary.getVersion()));

        // Order of the blocks with details enabled and a paired dictionary: [first info], then
        // [first info, first details], then inserting at index 1 gives [first info, second info,
        // first details], and the second details are appended last. Without details only the two
        // info blocks remain, first then second.
        ArrayList<String> engineInfoHtmlArray = new ArrayList<String>();
        
        EngineStatistics firstEngineInfo = getBaseInfo(dictionary);
        String firstEngineInfoHtml = buildInfoHtml(firstEngineInfo);
 	   	
        engineInfoHtmlArray.add(firstEngineInfoHtml);        
        if (com.evrivo.dictionary.AppSettings.getInstance().isEngineDetailsEnabled()) {
        	engineInfoHtmlArray.add(buildDetailsHtml(dictionary.getEngineInfo()));
        }
        
 	   	if (dictionary.hasPairedDictionary()) {
 	   		// switch to the paired dictionary and back again afterwards
 	   		dictionary.toggleDirection();
            EngineStatistics secondEngineInfo = getBaseInfo(dictionary);
            String secondDictionaryInfoHtml = buildInfoHtml(secondEngineInfo);
            engineInfoHtmlArray.add(1, secondDictionaryInfoHtml);
        	if (com.evrivo.dictionary.AppSettings.getInstance().isEngineDetailsEnabled()) {
        		engineInfoHtmlArray.add(buildDetailsHtml(dictionary.getEngineInfo()));
        	}
            // The second toggle must come after both reads so the dictionary is left in its
            // original direction.
            dictionary.toggleDirection();
        }
 	   	
 	   	StringBuilder dictDetailsHtmlBuilder = new StringBuilder();
 	   	for (String str : engineInfoHtmlArray) {
 	   		dictDetailsHtmlBuilder.append(str);
 	   	}	
 	   	
 	   	String dictDetailsHtml = dictDetailsHtmlBuilder.toString();
            
        // Blocks are concatenated in list order and have their quotes escaped before substitution.
        tmpl = tmpl.replaceAll("\\$\\{dict_info\\}", BillingProducts.escapeQuotes(dictDetailsHtml));
        tmpl = tmpl.replaceAll("\\$\\{product_report_subject\\}", AppHelper.buildAboutText(this));
        tmpl = tmpl.replaceAll("\\$\\{provided_base_brand\\}", BillingProducts.escapeQuotes(dictionary.getEngineStats().getLocalizedName(AppHelper.getCurrentLanguageCode(), 12)));

        String html = AboutFragment.fillAboutTemplate(this, tmpl);
                
        webView.loadDataWithBaseURL("about:///", html, "text/html", "UTF-8", null);

        com.evrivo.dictionary.AppSettings.getInstance().onAboutShown(this);
    }
}
