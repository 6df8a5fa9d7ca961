// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.sdk.core.model;

public class SMember {
    private final long id;
    private final String username;
    private final String fullname;

    public SMember(long id, String username, String fullname) {
        this.id = id;
        this.username = username;
        this.fullname = fullname;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }
}
