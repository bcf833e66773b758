// Stand-in for the Facebook Audience Network SDK's banner view, which no registry serves. It never
// fills: it stays an empty view in its container.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
