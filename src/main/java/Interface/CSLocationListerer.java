/*
 * Callback interface that hands one android Location to its implementer.
 */
package Interface;

import android.location.Location;

public interface CSLocationListerer {
    public void locationDidTake(Location location);
}
