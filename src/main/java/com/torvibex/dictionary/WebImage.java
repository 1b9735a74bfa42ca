/*
 * Displays a dictionary picture full screen in a zoomable WebView. The url from the intent is
 * wrapped in a small HTML page. Its viewport initial scale is computed from the picture's pixel
 * size, so an oversized picture first appears fitted to the screen.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.evrivo.core.Dictionary;

import de.welbevex.woerterbuecher.R;

public class WebImage extends Activity {
	
	WebView webView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_image);
        webView = (WebView)findViewById(R.id.webImage);
        // Built-in zoom and a wide viewport let the user zoom in and out from the computed initial
        // scale.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        Intent i = getIntent();
        if (i != null)
        {
            String tag = i.getStringExtra("tag");
            StringBuilder builder = new StringBuilder();
           	String url = i.getStringExtra("url");
           	// Only the img tag builds content; for table the page stays empty.
           	if (tag.equals("img"))
           	{
           		float scale = computeImageScale(url);
	            builder.append("<html>");
	            // The scale is expressed against device pixels, matching the screen pixel sizes
	            // used in computeImageScale.
	            builder.append("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, initial-scale=").append(scale).append("\">");
	            builder.append("<img style='width: auto; height:auto;' src=\"").append(url);
	            builder.append("\">");
	            builder.append("</html>");
           	}
           	else if (tag.equals("table"))
           	{
           		
           	}
            webView.loadDataWithBaseURL("evrivo:/translation", builder.toString(),
                    "text/html", "UTF-8", null);
        }
    }
    
    /**
     * Returns 1.0 unless the picture exceeds the screen in either dimension. The picture id is the
     * url path without its leading slash and optional .jpg suffix, and only the bounds are
     * decoded. Any parse or lookup exception is printed and leaves the scale at 1.0.
     */
    private float computeImageScale(String url)
    {
    	float scale = 1.0f;
		Dictionary dict = ((LaunchApplication)getApplicationContext()).getCurrentEngine().getCurrentDictionary(); 
    	if (dict != null)
        {
            try
            {
            	String path = Uri.parse(url).getPath();
            	if (!TextUtils.isEmpty(path))
            	{
            		if (path.startsWith("/"))
            		{
            			path = path.substring(1);
            		}
            		int imageId = Integer.parseInt(path.endsWith(".jpg") ? path.substring(0, path.length() - 4) : path);
                	if (imageId != -1)
                	{
                	
                		byte[] bytes = dict.getWordPicture(imageId);
                		if (bytes != null)
                    	{
                			BitmapFactory.Options opts = new BitmapFactory.Options();
                			opts.inJustDecodeBounds = true;
                			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                			
                			int availW = getResources().getDisplayMetrics().widthPixels;
                			int availH = getResources().getDisplayMetrics().heightPixels;
                			
                			// The picture is fitted by height when the height overshoot is at
                			// least the absolute width difference, and by width otherwise. For a
                			// 2000x1000 picture on a 1080x1920 screen, -920 is less than 920, so
                			// the width scale 1080/2000 = 0.54 is used.
                			boolean isFitVert = (opts.outHeight - availH) >= Math.abs(opts.outWidth - availW);
                			
                			if ((opts.outHeight > availH) || (opts.outWidth > availW))
                			{
                				scale = isFitVert ? (float)availH / (float) opts.outHeight: (float)availW / opts.outWidth;
                			}
                    	}
            		}
            	}
            }
            catch (Exception ignore)
            {
                ignore.printStackTrace();
            }
            
        }
        return scale;
    }
}
