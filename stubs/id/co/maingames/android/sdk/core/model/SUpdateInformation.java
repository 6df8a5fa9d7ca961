// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.sdk.core.model;

public class SUpdateInformation {
}
