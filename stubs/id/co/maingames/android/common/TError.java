// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.common;

public enum TError {
    KErrNone, KErrCancel, KErrAlreadyExists, KErrNotFound
}
