/*
 * One test sends 21 shares through InfoWrapper's counter and records each share at which the
 * rating dialog may show. It expects shares 4, 12 and 20, which is the fourth share and then every
 * eighth. After the test writes the rated flag and a count of 27 through P, one more share must
 * not allow the dialog.
 */
package io.selrinia.selrinia.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoWrapperTest {

    @Test
    public void theRatingDialogComesAtTheFourthShareAndEveryEighthAfterUntilRated() {
        List<Integer> asked = new ArrayList<>();
        for (int share = 1; share <= 21; share++) {
            InfoWrapper.iterateShareEvent();
            if (InfoWrapper.canShowRateDialog())
                asked.add(share);
        }
        assertEquals(Arrays.asList(4, 12, 20), asked);
        P.s("prf_user_have_rated", true);
        P.s("rate_count", 27);
        InfoWrapper.iterateShareEvent();
        assertEquals(false, InfoWrapper.canShowRateDialog());
    }
}
