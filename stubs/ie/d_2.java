// Stand-in for the rate-this-app dialog library (not served): supplies the store intent opened by "Rate now".
package ie;

import android.content.Intent;

public interface d_2 {
    Intent getIntent();
}
