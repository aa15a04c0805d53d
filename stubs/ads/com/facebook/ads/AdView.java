// Stand-in for the Facebook Audience Network SDK: a banner that stays empty, as no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }
}
