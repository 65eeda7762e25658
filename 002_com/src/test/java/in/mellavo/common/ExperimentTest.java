/*
 * Checks that Experiment reads each chosen variant from the experiments file saved in local
 * storage.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;

import in.mellavo.GameSpecific;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {
	/** Variants come from the saved experiments; an unknown experiment, or one after a bad entry, is "0". */
	@Test
	public void chosenVariants() throws Exception {
		GameRun.start();
		GameSpecific.saveToLocalStorage("solitaire_experiments.json", "{\"arr\":[{\"expName\":\"x7a\",\"chosenVariant\":\"2\"},"
				+ "{\"expName\":\"x7b\",\"chosenVariant\":\"1\"},{\"expName\":\"x7c\"},{\"expName\":\"x7d\",\"chosenVariant\":\"3\"}]}");
		// get reads the JSON saved above. The x7c entry has no chosenVariant, and x7d after it
		// also comes back "0" although it has one, so reading stops at the first bad entry.
		Experiment.get();
		assertEquals("2 1 0 0 0", String.join(" ", Experiment.getChosenVariant("x7a"), Experiment.getChosenVariant("x7b"),
				Experiment.getChosenVariant("x7c"), Experiment.getChosenVariant("x7d"), Experiment.getChosenVariant("x7none")));
	}
}
