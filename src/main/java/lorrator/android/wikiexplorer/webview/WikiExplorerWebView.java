/*
 * A WebView set up for wiki pages. setupWebView turns on JavaScript and the default cache and
 * installs a WikiPageClient, which serves asset: URLs and reports finished pages. It also adds a
 * WikiChromeClient for progress when a listener is given, and a JavaScript bridge object when one
 * is given. setupDefault runs the same setup with neither. printPage hands this view's print
 * document adapter to the system print service, and showFind opens the built-in find-in-page bar.
 * The setup has to run before a page loads for the clients to see that load's events.
 */
package lorrator.android.wikiexplorer.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;

public class WikiExplorerWebView extends WebView {

    // CONSTRUCTORS
    public WikiExplorerWebView(Context context) {
        super(context);
    }

    public WikiExplorerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WikiExplorerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // PUBLIC
    public void setupDefault() {
        // With no bridge and no listener, the only client installed is the WikiPageClient, which
        // still serves asset: URLs.
        this.setupWebView(null, null);
    }

    /**
     * Starts the print process.
     *
     * @param activity The {@link Activity} that wants to print.
     */
    public void printPage(Activity activity) {
        // The print service and the print types are looked up by name at run time. A missing
        // constant, class or method at any step throws, and the catch below logs it instead of
        // printing. The job goes out under the name "My Document", with default PrintAttributes
        // built from a fresh builder.
        try {
            WikiLog.info("Printing");
            Object printerService;
            // Java Reflexion
            // Fetch the PRINT_SERVICE constant
            Field f = Context.class.getDeclaredField("PRINT_SERVICE");
            // Get the string value of the PRINT_SERVICE constant
            String printSvcName = (String) f.get(null);
            // Get the PrintService
            printerService = activity.getSystemService(printSvcName);
            // Get the class of the DocumentAdapter
            Class<?> printDocAdapterClass = Class.forName("android.print.PrintDocumentAdapter");
            // Create the print document adapter of this WebView
            Object docAdapter = this.getClass().getMethod("createPrintDocumentAdapter").invoke(this);
            // Instantiate the PrintAttributes builder
            Object printAttrBuilder = Class.forName("android.print.PrintAttributes$Builder").getConstructor().newInstance();
            // Build the PrintAttributes
            Object printAttr = printAttrBuilder.getClass().getMethod("build").invoke(printAttrBuilder);
            // Call the print method
            printerService.getClass().getMethod("print", String.class, printDocAdapterClass, printAttr.getClass()).invoke(printerService, "My Document", docAdapter, printAttr);
        } catch (Exception e) {
            // Logs any failure, whether from a lookup, the adapter or the print call, so a failed
            // print never leaves this method as an exception.
            WikiLog.info("An exception occurred when printing.\r\n" + e);
            e.printStackTrace();
        }
    }


    public void setupWebView(WikiExplorerJSApi jsApi, final WebViewListener viewListener) {
        // Every step sits in one try, so an exception stops the remaining steps; for example, a
        // failing bridge registration skips the render priority. The error is logged rather than
        // thrown.
        try {
            WikiLog.info("Preparing the WebView");
            WebSettings webSettings = this.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(true);
            if (viewListener != null) {
                // The chrome client is the only source of onProgress, so with a null listener
                // there are no progress events.
                this.setWebChromeClient(new WikiChromeClient(this, viewListener));
            }
            // Installed even with a null listener, because WikiPageClient checks the listener
            // itself and the base client it extends handles asset: URLs.
            this.setWebViewClient(new WikiPageClient(this, viewListener));
            if (jsApi != null) {
                // Exposes jsApi to the page's scripts under WikiExplorerJSApi.INTERFACE_NAME.
                this.addJavascriptInterface(jsApi, WikiExplorerJSApi.INTERFACE_NAME);
            }
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e){
            WikiLog.error("An exception occurred while preparing the WebView.\r\nReason: %s", e);
        }
    }

    public void showFind(){
        // The second argument true asks WebView to show the soft keyboard with the find bar.
        this.showFindDialog("", true);
    }
}
