/*
 * Callback an implementer provides to receive a popup click together with the clicked View.
 */
package sydaNor.digitalLocker.utils;

import android.view.View;

public interface IFragment {
    public void onPopupClick(View view);

}
