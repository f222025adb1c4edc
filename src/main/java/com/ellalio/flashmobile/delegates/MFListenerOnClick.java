/*
 * Callback interface that receives the MFMenu entry passed to onClick.
 */
package com.ellalio.flashmobile.delegates;

import com.ellalio.flashmobile.models.MFMenu;

public interface MFListenerOnClick {
    void onClick(MFMenu menu);
}
