package resources;

import com.dramerix.naheedpk.R;

/**
 * The SDK's dialog layouts: the campaign popup's web view and the response text dialog.
 */
public final class Layouts {
    public static final int campaignView = R.layout.campaign_view;
    public static final int responseView = R.layout.response_view;

    private Layouts() {
    }
}
