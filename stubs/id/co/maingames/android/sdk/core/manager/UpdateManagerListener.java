// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.sdk.core.manager;

import id.co.maingames.android.common.TError;
import id.co.maingames.android.sdk.core.model.SUpdateInformation;

public interface UpdateManagerListener {
    void onUpdateInformationReceived(TError aError, SUpdateInformation aInfo);
}
