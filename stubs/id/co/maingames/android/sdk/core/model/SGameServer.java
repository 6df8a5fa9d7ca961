// Stand-in for the Maingames SDK (sign-in, billing and analytics services are not rebuilt here).
package id.co.maingames.android.sdk.core.model;

public class SGameServer {
    private final long id;
    private final String name;
    private final String address;
    private final String baseAddress;

    public SGameServer(long id, String name, String address, String baseAddress) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.baseAddress = baseAddress;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getBaseAddress() {
        return baseAddress;
    }
}
