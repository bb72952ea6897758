package resources;

import com.dramerix.naheedpk.R;

/**
 * The view ids of the SDK's dialog layouts (campaign_view.xml, response_view.xml).
 */
public final class Ids {
    public static final int webView = R.id.webView;
    public static final int responseText = R.id.responseText;
    public static final int closeButton = R.id.closeButton;

    private Ids() {
    }
}
