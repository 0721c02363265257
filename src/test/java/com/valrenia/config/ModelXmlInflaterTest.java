/*
 * Runs under the plain Robolectric runner without the app test base. It sets the device model to
 * PTT-H1 and inflates the ptt_config resource, after which ModelConfig's static fields hold that
 * model's item. These cover PTT button visibility, action and keycode, whether back is allowed,
 * screen orientation and the amplifier.
 */
package com.valrenia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ModelXmlInflaterTest {

	@Test
	public void theItemOfThisModelFillsModelConfig() {
		ShadowBuild.setModel("PTT-H1");
		// inflate picks the item for the current Build model, so setModel must come first.
		new ModelXmlInflater(RuntimeEnvironment.getApplication()).inflate(R.menu.ptt_config);
		assertEquals("PTT-H1", ModelConfig.model);
		assertEquals(View.GONE, ModelConfig.pttButtonVisibility);
		assertEquals("android.intent.action.PTT", ModelConfig.pttAction);
		assertEquals(131, ModelConfig.pttKeycode);
		assertFalse(ModelConfig.isCanBack);
		assertEquals(1, ModelConfig.screenOrientation);
		assertTrue(ModelConfig.amplifierEnabled);
	}
}
