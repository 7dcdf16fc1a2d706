// Stand-in for the geocoding service: every Geocoder answers getFromLocation with the addresses
// that a test or the start hands to setAddresses (none by default). Compiled with the tests and
// named in robolectric.properties.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderService {
    private static List<Address> sAddresses = new ArrayList<>();

    public static void setAddresses(List<Address> addresses) {
        sAddresses = addresses;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(sAddresses.subList(0, Math.min(maxResults, sAddresses.size())));
    }
}
