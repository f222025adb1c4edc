/*
 * Callback interface that receives a View together with its integer position.
 */
package com.ellalio.flashmobile.delegates;

import android.view.View;

public interface MFRecycledViewOnClick {
    void onClick(View v, int position);
}
