/*
 * Builds the about page in a WebView. An HTML template named by the catalog's container is read
 * from the abouts asset folder. Each ${...} placeholder in it is then replaced with a string
 * resource or a catalog value, and the filled page is loaded under an about base URL. Both static
 * helpers work without a fragment instance; fillAboutTemplate expects the text that loadAboutHtml
 * returns.
 */
package de.welbevex.woerterbuecher;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrivo.core.AppHelper;
import com.evrivo.jni.engine.Native;

import java.io.IOException;
import java.io.InputStream;

/**
 * AboutFragment does its best to fill appropriate "about" container
 */
public class AboutFragment extends Fragment {
    public AboutFragment() {
    }

    public static String loadAboutHtml(Context context, String aboutContainer) {
        AssetManager assetManager = context.getAssets();
        String htmlAsString;
        try {
            InputStream fileAbout = assetManager.open("abouts/" + aboutContainer);
            htmlAsString = BillingProducts.readStream(fileAbout);
        } catch (IOException e1) {
            // An unreadable asset becomes an unchecked exception, so onCreateView fails instead of
            // showing an empty page.
            throw new IllegalStateException("Cant load about for container");
        }
        return htmlAsString;
    }

    public static String fillAboutTemplate(Context context, String htmlAsString) {
        final CatalogManager catalog = CatalogManager.getInstance();
        String version = BillingProducts.getAppVersionName(context);
        String yearLastRelease = "2015";
        // Each replaceAll rescans the whole string, and placeholders absent from the template are
        // simply skipped. The replacement is a regex replacement string, so a value containing a
        // dollar sign or backslash is read as a group reference or escape rather than copied
        // literally.
        htmlAsString = htmlAsString.replaceAll("\\$\\{about_name\\}", catalog.getName());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_version\\}", context.getString(R.string.version));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_sofware\\}", context.getString(R.string.software));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_rate_this_app\\}", context.getString(R.string.rate_this_app));
        htmlAsString = htmlAsString.replaceAll("\\$\\{version\\}", version);
        htmlAsString = htmlAsString.replaceAll("\\$\\{copyright\\}", catalog.getCopyright());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_web\\}", context.getString(R.string.web));
        htmlAsString = htmlAsString.replaceAll("\\$\\{web\\}", catalog.getWebUrl());
        htmlAsString = htmlAsString.replaceAll("\\$\\{deloper_web\\}", catalog.getDeveloperWebUrl());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_support\\}", context.getString(R.string.support));
        htmlAsString = htmlAsString.replaceAll("\\$\\{support\\}", catalog.getSupportUrl());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_provide_feedback\\}", context.getString(R.string.provide_feedback));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_report_problem\\}", context.getString(R.string.report_problem));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_more\\}", context.getString(R.string.more_from_brand, catalog.getBrand()));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_faq\\}", context.getString(R.string.faq));
        htmlAsString = htmlAsString.replaceAll("\\$\\{faq\\}", catalog.getFaqUrl());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_entries_number\\}", context.getString(R.string.entries_number));
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_provided_by\\}", context.getString(R.string.provided_by));
        htmlAsString = htmlAsString.replaceAll("\\$\\{provided\\}", catalog.getProvided());
        htmlAsString = htmlAsString.replaceAll("\\$\\{label_search_engine\\}", context.getString(R.string.search_engine));
        // The engine version number is turned into text with String.valueOf before substitution.
        htmlAsString = htmlAsString.replaceAll("\\$\\{engine_version\\}", String.valueOf(Native.getEngineVersion()));
        htmlAsString = htmlAsString.replaceAll("\\$\\{year\\}", yearLastRelease);
        return htmlAsString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mabout = inflater.inflate(R.layout.mabout_view, null);

        WebView web = (WebView) mabout.findViewById(R.id.web);
        // JavaScript is switched on before the JS bridge is added and before the page loads.
        web.getSettings().setJavaScriptEnabled(true);
        AppHelper.addJsEngine(getActivity(), web);

        // On Lollipop and later the WebView starts out invisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.setVisibility(View.INVISIBLE);
        }

        // The client is given this fragment and is set before loading, so it sees the first page
        // load.
        web.setWebViewClient(new AboutPageClient(this));
        String htmlAsString = loadAboutHtml(getActivity(), CatalogManager.getInstance().getContainer());
        htmlAsString = fillAboutTemplate(getActivity(), htmlAsString);
        // The base URL gives the filled HTML an origin for relative links; the final null means no
        // history URL is recorded.
        web.loadDataWithBaseURL("about:///", htmlAsString, "text/html", "utf-8", null);

        return mabout;
    }

}
